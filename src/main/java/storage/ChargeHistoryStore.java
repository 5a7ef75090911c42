package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The charge history: one row per plug-in with the level and time at connect, completed with the
 * level and time at disconnect. Kept in its own database file, apart from PinStore's Battery.db.
 */
public class ChargeHistoryStore extends SQLiteOpenHelper {

    public static final String TABLE = "chargeHistory";
    private static final String[] COLUMNS = {"initialPercent", "finalPercent", "date", "connectTime", "diconnectTime", "isCharging"};

    public ChargeHistoryStore(Context context) {
        super(context, "ChargeHistory.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " initialPercent TEXT, finalPercent TEXT, date TEXT, connectTime TEXT, diconnectTime TEXT, isCharging TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertChargeRecord(String initialPercent, String date, String connectTime, String isCharging) {
        ContentValues values = new ContentValues();
        values.put("initialPercent", initialPercent);
        values.put("date", date);
        values.put("connectTime", connectTime);
        values.put("isCharging", isCharging);
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE, null, values);
        db.close();
    }

    /**
     * Every row, newest first, as maps keyed by column name. Open rows have null final values.
     */
    public ArrayList<HashMap<String, String>> getAllRecords() {
        ArrayList<HashMap<String, String>> records = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE, COLUMNS, null, null, null, null, "id DESC");
        while (cursor.moveToNext()) {
            HashMap<String, String> record = new HashMap<>();
            for (int i = 0; i < COLUMNS.length; i++) {
                record.put(COLUMNS[i], cursor.getString(i));
            }
            records.add(record);
        }
        cursor.close();
        db.close();
        return records;
    }

    public void clearAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE, null, null);
        db.close();
    }
}
