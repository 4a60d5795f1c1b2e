/*
 * Runs queries and writes against the cache database under a lock held by this instance, so calls
 * through one CacheStore never overlap; separate instances each have their own lock. Every
 * operation uses the shared writable handle from CacheOpenHelper, and a null table name does
 * nothing.
 */
package com.quavivik.hshttp.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivik.framework.app.AppEnvironment;

public class CacheStore {

    /**
     * 操作 database 时使用的锁对象
     */
    private final Object lock = new Object();

    private CacheOpenHelper helper;

    public CacheStore() {
        helper = new CacheOpenHelper(AppEnvironment.getInstance().getContext());
    }

    public Cursor query(String table, String[] projections, String where, String[] arguments, String sort) {
        Cursor cursor = null;

        if (table != null) {
            synchronized (lock) {
                // A new helper here still yields the same static writable handle once any helper
                // has opened it.
                SQLiteDatabase database = new CacheOpenHelper(AppEnvironment.getInstance().getContext()).getWritable();
                cursor = database.query(table, projections, where, arguments, null, null, sort);
            }
        }

        // Null when table is null; otherwise the caller owns the cursor and must close it.
        return cursor;
    }

    public void insert(String table, ContentValues contentValues) {
        if (table != null) {
            synchronized (lock) {
                // CONFLICT_IGNORE drops a row whose ID already exists, without an error.
                helper.getWritable().insertWithOnConflict(table, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
    }

    public int delete(String table, String where, String[] arguments) {
        int count = -1;

        if (table != null) {
            synchronized (lock) {
                count = helper.getWritable().delete(table, where, arguments);
            }
        }

        return count;
    }

    public int update(String table, ContentValues contentValues, String where, String[] arguments) {
        int count = -1;

        if (table != null) {
            synchronized (lock) {
                count = helper.getWritable().update(table, contentValues, where, arguments);
            }
        }

        return count;
    }

}
