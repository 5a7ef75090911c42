/*
 * Obtains a PooledStatement and binds five typed arguments to it. bindTo copies them into a
 * compiled SQLite insert, and the inserted row is read back to check each value. After release,
 * the next obtain must hand back the same instance, reset to the new SQL and argument count.
 */
package app.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PooledStatementTest {

    /** The framework statement seen through the androidx.sqlite program interface. */
    private static SupportSQLiteProgram program(final SQLiteStatement statement) {
        // An anonymous adapter that forwards each SupportSQLiteProgram call to the framework
        // statement. This lets bindTo run against a real database without an androidx open helper.
        return new SupportSQLiteProgram() {
            public void bindNull(int index) { statement.bindNull(index); }
            public void bindLong(int index, long value) { statement.bindLong(index, value); }
            public void bindDouble(int index, double value) { statement.bindDouble(index, value); }
            public void bindString(int index, String value) { statement.bindString(index, value); }
            public void bindBlob(int index, byte[] value) { statement.bindBlob(index, value); }
            public void clearBindings() { statement.clearBindings(); }
            public void close() { statement.close(); }
        };
    }

    @Test
    public void bindsItsArgumentsToAProgramAndIsReusedAfterRelease() {
        // A null path makes an in-memory database, so nothing is left on disk.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t (s TEXT, l INTEGER, d REAL, n TEXT, b BLOB)");
        String sql = "INSERT INTO t VALUES (?, ?, ?, ?, ?)";
        // The argument count of 5 matches the five placeholders, and the binds below use SQLite's
        // 1-based indexes.
        PooledStatement query = PooledStatement.obtain(sql, 5);
        query.bindString(1, "a");
        query.bindLong(2, 7);
        query.bindDouble(3, 1.5);
        query.bindNull(4);
        query.bindBlob(5, new byte[]{1, 2});
        SQLiteStatement insert = db.compileStatement(query.getSql());
        query.bindTo(program(insert));
        insert.executeInsert();

        // Reading each column with its own getter shows that every bind kind, null and blob
        // included, reached the right placeholder.
        try (Cursor row = db.rawQuery("SELECT * FROM t", null)) {
            assertTrue(row.moveToFirst());
            assertEquals("a", row.getString(0));
            assertEquals(7, row.getLong(1));
            assertEquals(1.5, row.getDouble(2), 0);
            assertTrue(row.isNull(3));
            assertArrayEquals(new byte[]{1, 2}, row.getBlob(4));
        }

        query.release();
        PooledStatement reused = PooledStatement.obtain("SELECT ?", 1);
        // assertSame shows that release gave the object back to the pool obtain draws from,
        // instead of obtain making a new one.
        assertSame(query, reused);
        assertEquals("SELECT ?", reused.getSql());
        assertEquals(1, reused.getArgCount());
        db.close();
    }
}
