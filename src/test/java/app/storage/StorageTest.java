package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pinStoreSavesReadsAndDeletesOnePin() {
        PinStore store = new PinStore(context);
        assertEquals("", store.readPin());
        store.savePin("1234", "a@b.c");
        store.savePin("1234", "a@b.c");
        assertEquals("1234", store.readPin());
        try (Cursor rows = store.sqLiteOpenHelper.getReadableDatabase().rawQuery("select * from tablePin", null)) {
            assertEquals(1, rows.getCount());
        }
        store.deletePin("a@b.c");
        assertEquals("", store.readPin());
    }

    @Test
    public void settingsStoreKeepsValuesAndRefusesNullKey() {
        SettingsStore store = new SettingsStore(context);
        assertFalse(store.getBoolean("flag"));
        assertTrue(store.getBooleanOrDefault("flag", true));
        store.putBoolean2("flag", true);
        store.putInt2("count", 7);
        store.putString2("name", "bell");
        assertTrue(store.getBoolean("flag"));
        assertEquals(7, store.getInt("count"));
        assertEquals("bell", store.getString("name"));
        assertEquals("", store.getString("missing"));
        assertThrows(NullPointerException.class, () -> store.putInt2(null, 1));
        assertThrows(NullPointerException.class, () -> store.putString2("name", null));
    }
}
