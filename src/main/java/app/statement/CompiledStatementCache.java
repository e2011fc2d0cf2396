/*
 * Keeps one compiled statement for the SQL a subclass returns from sql(), compiling it the first
 * time it is needed. acquire hands out that shared statement when inUse can be flipped from false
 * to true, and otherwise compiles a fresh one. release marks the shared statement free only when
 * given that same instance.
 */
package app.statement;

import android.database.sqlite.SQLiteDatabase;

import sqlitedb.CompiledStatement;
import sqlitedb.StatementBinder;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CompiledStatementCache {

    /**
     * Compiled on the first acquire that finds the shared slot free; reused after that.
     */
    public volatile CompiledStatement statement;
    /**
     * Guards the shared statement; compareAndSet lets only one caller hold it at a time.
     */
    public final AtomicBoolean inUse = new AtomicBoolean(false);
    public final DatabaseHolder database;

    public CompiledStatementCache(final DatabaseHolder database) {
        this.database = database;
    }

    public final CompiledStatement acquire() {
        database.assertNotMainThread();
        // Thread checks come first, so a disallowed call fails before anything is compiled.
        if (inUse.compareAndSet(false, true)) {
            if (statement == null) {
                final String sql = sql();
                database.assertNotMainThread();
                database.assertNotSuspendingTransaction();
                final StatementBinder binder;
                binder = database.openHelper.getWritableDatabase();
                statement = new CompiledStatement(((SQLiteDatabase) binder.delegate).compileStatement(sql));
            }
            return statement;
        } else {
            // The shared statement is busy, so this caller gets a separately compiled statement
            // that release will not mark.
            final String sql = sql();
            database.assertNotMainThread();
            database.assertNotSuspendingTransaction();
            final StatementBinder binder;
            binder = database.openHelper.getWritableDatabase();
            return new CompiledStatement(((SQLiteDatabase) binder.delegate).compileStatement(sql));
        }
    }

    public abstract String sql();

    public final void release(final CompiledStatement statement) {
        // Passing any other statement leaves inUse unchanged.
        if (statement == this.statement) {
            inUse.set(false);
        }
    }
}
