/*
 * Checks PinStore against its SQLite table: the pin is empty before any save, saving twice leaves
 * one row, and deleting empties it again.
 */
package app.storage;

import static org.junit.Assert.assertEquals;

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
        // A pin that was never set reads as an empty string, not null.
        assertEquals("", store.readPin());
        store.savePin("1234", "a@b.c");
        store.savePin("1234", "a@b.c");
        assertEquals("1234", store.readPin());
        // Counting the table rows directly shows that saving the same pin twice does not add a
        // second row.
        try (Cursor rows = store.sqLiteOpenHelper.getReadableDatabase().rawQuery("select * from tablePin", null)) {
            assertEquals(1, rows.getCount());
        }
        store.deletePin("a@b.c");
        assertEquals("", store.readPin());
    }
}
