/*
 * Holds typed SQLite arguments in a pooled object. obtain reuses a pooled instance whose capacity
 * is at least the requested count, or builds a new one; the bind methods record values by 1-based
 * index; bindTo replays them onto a StatementBinder; release returns the instance to a shared
 * pool, trimming the pool when it grows past 15 entries. POOL is guarded by synchronizing on it.
 */
package app.statement;

import android.database.sqlite.SQLiteProgram;

import sqlite.SqlBindable;
import sqlitedb.StatementBinder;

import java.io.Closeable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class BoundStatement implements SqlBindable, Closeable {
    /**
     * Keyed by capacity, so putting a second instance of the same capacity replaces the first.
     */
    public static final TreeMap POOL = new TreeMap();
    public final double[] doubles;
    public final int capacity;
    public final long[] longs;
    public volatile String sql;
    public final int[] types;
    public int argCount;
    public final String[] strings;
    public final byte[][] blobs;

    public BoundStatement(int capacity) {
        this.capacity = capacity;
        // Arrays get capacity + 1 slots because SQLite argument indexes start at 1; slot 0 is
        // never used.
        final int length = capacity + 1;
        types = new int[length];
        longs = new long[length];
        doubles = new double[length];
        strings = new String[length];
        blobs = new byte[length][];
    }

    public static BoundStatement obtain(int capacity, String sql) {
        final TreeMap pool = POOL;
        synchronized (pool) {
            // ceilingEntry picks the smallest pooled capacity not below the request: with pool {4,
            // 8}, a request for 5 returns the 8-slot instance.
            final Map.Entry<Integer, BoundStatement> entry = pool.ceilingEntry(capacity);
            if (entry != null) {
                pool.remove(entry.getKey());
                final BoundStatement bound = entry.getValue();
                bound.sql = sql;
                // argCount, not capacity, limits binding, so an 8-slot instance reused for 5
                // arguments binds only indexes 1 to 5.
                bound.argCount = capacity;
                return bound;
            }
        }
        final BoundStatement bound = new BoundStatement(capacity);
        bound.sql = sql;
        bound.argCount = capacity;
        return bound;
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void close() {}

    @Override
    public void bindTo(final StatementBinder program) {
        // A type of 0 (never set) matches no case and that index is skipped.
        for (int index = 1; index <= argCount; ++index) {
            switch (types[index]) {
                case N:
                    program.bindNull(index);
                    continue;
                case L:
                    program.bindLong(longs[index], index);
                    continue;
                // Doubles are bound through the binder's delegate, cast to SQLiteProgram.
                case D:
                    ((SQLiteProgram) program.delegate).bindDouble(index, doubles[index]);
                    continue;
                case S:
                    program.bindString(index, strings[index]);
                    continue;
                case B:
                    program.bindBlob(index, blobs[index]);
                    continue;
            }
        }
    }

    public void bindLong(long value, int index) {
        types[index] = L;
        longs[index] = value;
    }

    public void bindNull(int index) {
        types[index] = N;
    }

    public void bindString(int index, String value) {
        types[index] = S;
        strings[index] = value;
    }

    public void release() {
        final TreeMap pool = POOL;
        synchronized (pool) {
            pool.put(capacity, this);
            // Past 15 entries the largest capacities are dropped until 10 remain: 16 entries lose
            // 6.
            if (pool.size() > 15) {
                int excess = pool.size() - 10;
                final Iterator<Integer> iterator = pool.descendingKeySet().iterator();
                while (excess-- > 0) {
                    iterator.next();
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Type tags stored in types; 0 means no value has been bound.
     */
    private static final int N = 1;
    private static final int L = 2;
    private static final int D = 3;
    private static final int B = 5;
    private static final int S = 4;
}
