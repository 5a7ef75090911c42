/*
 * Keeps PIN and email pairs in the tablePin table of Battery.db, which the nested helper creates
 * on first open. savePin and deletePin each open a writable database, run one statement and close
 * it, while readPin returns the pin of the first row the query yields.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PinStore {

    public final Context context;
    public SQLiteDatabase sqLiteDatabase;
    public DatabaseHelper sqLiteOpenHelper;

    public PinStore(Context context) {
        this.context = context;
        sqLiteOpenHelper = new DatabaseHelper(context);
    }

    /**
     * Both values are joined to an empty string, so a null argument is stored as the text null;
     * because pin is the primary key, inserting a pin that already exists adds no row.
     */
    public void savePin(String pin, String email) {
        sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("pin", "" + pin);
        contentValues.put("email", "" + email);
        sqLiteDatabase.insert("tablePin", null, contentValues);
        sqLiteDatabase.close();
    }

    /**
     * Returns an empty string when the table has no rows and null if the query throws.
     */
    public String readPin() {
        try (Cursor cursor = sqLiteOpenHelper.getReadableDatabase().rawQuery("select * from tablePin", null)) {
            cursor.moveToFirst();
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("pin")) : "";
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public void deletePin(String email) {
        sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
        sqLiteDatabase.execSQL("DELETE FROM tablePin WHERE email=?", new Object[]{email});
        sqLiteDatabase.close();
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, "Battery.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS tablePin (pin TEXT PRIMARY KEY,email TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}
