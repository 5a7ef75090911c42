package app.cache;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

/**
 * Pooled query that records bound arguments and replays them onto a program.
 *
 * <p>Instances are reused via {@link #obtain} / {@link #release}. The pool is keyed by
 * parameter-count capacity; when it holds more than {@code BUCKET_OVERFLOW_THRESHOLD} entries,
 * it is pruned back to {@code BUCKET_RETAIN_TARGET} entries by dropping the largest-capacity
 * instances.</p>
 *
 * <h3>Thread-safety</h3>
 * All access to the shared {@code pool} TreeMap is synchronized on the map itself
 * inside {@link #obtain} and {@link #release}. Instance fields (SQL, parameter count, binding
 * arrays) are <strong>not</strong> synchronized.
 */
public class PooledStatement implements SupportSQLiteQuery, SupportSQLiteProgram{

    /**
     * Once the pool holds more than 15 capacities, release trims it back to 10 by dropping the
     * largest. For example, 16 entries means 6 removals.
     */
    private static final int BUCKET_OVERFLOW_THRESHOLD = 15;
    private static final int BUCKET_RETAIN_TARGET = 10;

    private static final int TYPE_NULL   = 1;
    private static final int TYPE_LONG   = 2;
    private static final int TYPE_DOUBLE = 3;
    private static final int TYPE_STRING = 4;
    private static final int TYPE_BLOB   = 5;

    /** capacity (parameter slots) -> pooled statement */
    static final TreeMap<Integer, PooledStatement> pool = new TreeMap<>();

    final int capacity;
    private final int[] types;
    final long[] longValues;
    final double[] doubleValues;
    final String[] stringValues;
    final byte[][] blobValues;

    private volatile String sql;
    int paramCount;

    /**
     * Arrays get paramCount + 1 slots because binding indexes start at 1. Slot 0 is never read by
     * bindTo.
     */
    private PooledStatement(int paramCount) {
        this.capacity = paramCount;
        int size = paramCount + 1;
        types        = new int[size];
        longValues   = new long[size];
        doubleValues = new double[size];
        stringValues = new String[size];
        blobValues   = new byte[size][];
    }

    // --- Factory ---

    public static PooledStatement obtain(String sql, int paramCount) {
        synchronized (pool) {
            // Find the smallest capacity bucket that can accommodate paramCount
            final Map.Entry<Integer, PooledStatement> entry = pool.ceilingEntry(paramCount);
            if (entry != null) {
                pool.remove(entry.getKey());
                PooledStatement stmt = entry.getValue();
                stmt.reset(sql, paramCount);
                return stmt;
            }
        }

        // No pooled instance is large enough. The new one joins the pool only when release is
        // called.
        PooledStatement stmt = new PooledStatement(paramCount);
        stmt.reset(sql, paramCount);
        return stmt;
    }
    /**
     * Callers must hold the pool lock; release is the only caller.
     */
    private static void trimPool() {
        if (pool.size() > BUCKET_OVERFLOW_THRESHOLD) {
            int remove = pool.size() - BUCKET_RETAIN_TARGET;
            Iterator<Integer> it = pool.descendingKeySet().iterator();
            while (remove-- > 0) {
                it.next();
                it.remove();
            }
        }
    }

    // --- SupportSQLiteProgram ---

    @Override
    public void bindString(int index, String value) {
        types[index] = TYPE_STRING;
        stringValues[index] = value;
    }

    @Override
    public void bindLong(int index, long value) {
        types[index] = TYPE_LONG;
        longValues[index] = value;
    }

    @Override
    public void bindDouble(int index, double value) {
        types[index] = TYPE_DOUBLE;
        doubleValues[index] = value;
    }

    @Override
    public void bindNull(int index) {
        types[index] = TYPE_NULL;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        types[index] = TYPE_BLOB;
        blobValues[index] = value;
    }

    @Override
    public void clearBindings() {
        Arrays.fill(types, TYPE_NULL);
        Arrays.fill(stringValues, null);
        Arrays.fill(blobValues, null);
    }

    @Override
    public void close() {

    }


    @Override
    public void bindTo(SupportSQLiteProgram target) {
        // Only slots 1..paramCount are replayed. reset leaves types and values untouched, so an
        // index not bound since reuse replays the earlier binding. An index never bound has type
        // 0, which matches no case and is skipped.
        for (int i = 1; i <= this.paramCount; i++) {
            switch (types[i]) {
                case TYPE_NULL:   target.bindNull(i); break;
                case TYPE_LONG:   target.bindLong(i, longValues[i]); break;
                case TYPE_DOUBLE: target.bindDouble(i, doubleValues[i]); break;
                case TYPE_STRING: target.bindString(i, stringValues[i]); break;
                case TYPE_BLOB:   target.bindBlob(i, blobValues[i]); break;
            }
        }
    }


    // --- Lifecycle ---

    public void release() {
        synchronized (pool) {
            // Stored under capacity, not paramCount, so a reused instance keeps its larger arrays.
            pool.put(capacity, this);
            trimPool();
        }
    }

    /**
     * Only the SQL and count change here; earlier bindings stay in the arrays.
     */
    void reset(String sql, int paramCount) {
        this.sql = sql;
        this.paramCount = paramCount;
    }


    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public int getArgCount() {
        return paramCount;
    }

}
