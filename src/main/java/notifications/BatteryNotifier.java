package notifications;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import storage.ChargeHistoryStore;

/**
 * Completes the open charge-history row when the charger is pulled.
 */
public class BatteryNotifier {

    private final ChargeHistoryStore store;

    public BatteryNotifier(Context context) {
        store = new ChargeHistoryStore(context);
    }

    /**
     * Writes the final level and disconnect time into the newest row that has none yet.
     */
    public void completeChargeRecord(String finalPercent, String disconnectTime) {
        ContentValues values = new ContentValues();
        values.put("finalPercent", finalPercent);
        values.put("diconnectTime", disconnectTime);
        SQLiteDatabase db = store.getWritableDatabase();
        db.update(ChargeHistoryStore.TABLE, values,
                "id = (SELECT MAX(id) FROM " + ChargeHistoryStore.TABLE + " WHERE finalPercent IS NULL)", null);
        db.close();
    }
}
