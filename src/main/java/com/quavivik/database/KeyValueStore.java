/*
 * Keeps string, int and boolean values under string keys in one SQLite table through a single
 * shared instance. init must run before getInstance returns anything. Each typed put turns its
 * value into text with String.valueOf, and each typed get reads that text through getString and
 * parses it back.
 */
package com.quavivik.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A small key-value table in its own SQLite database. Values are kept as text and read back in
 * the type the caller asks for.
 */
public final class KeyValueStore {

    /**
     * Database file used when init is given a null name.
     */
    private static final String DEFAULT_DATABASE_NAME = "key_value_store.db";
    private static final String TABLE = "key_value";
    private static final String COLUMN_KEY = "k";
    private static final String COLUMN_VALUE = "v";

    /**
     * Volatile so that a thread calling getInstance, which is not synchronized, sees the store
     * built inside synchronized init.
     */
    private static volatile KeyValueStore instance;

    private final SQLiteOpenHelper helper;

    private KeyValueStore(Context context, String databaseName) {
        // Schema version 1 with no cursor factory; onCreate runs when the database file is first
        // opened by getWritableDatabase or getReadableDatabase, not here.
        helper = new SQLiteOpenHelper(context, databaseName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The key is the primary key, so each key has at most one row, which lets
                // putString overwrite it.
                db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_KEY + " TEXT PRIMARY KEY, "
                        + COLUMN_VALUE + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Opens the store; databaseName null means the default database. Later calls keep the
     * store opened first.
     */
    public static synchronized void init(Context context, String databaseName) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold on to an Activity.
            instance = new KeyValueStore(context.getApplicationContext(),
                    databaseName == null ? DEFAULT_DATABASE_NAME : databaseName);
        }
    }

    /**
     * Returns null until init has run.
     */
    public static KeyValueStore getInstance() {
        return instance;
    }

    public void putString(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_VALUE, value);
        // CONFLICT_REPLACE swaps out an existing row with the same key. A null value is stored as
        // SQL NULL, which getString later returns as null rather than as the default.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void put(String key, int value) {
        putString(key, String.valueOf(value));
    }

    public void put(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    public String getString(String key, String defaultValue) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[] { COLUMN_VALUE },
                COLUMN_KEY + " = ?", new String[] { key }, null, null, null);
        try {
            // When no row matches, the default is returned. The finally block closes the cursor
            // even if reading throws.
            return cursor.moveToFirst() ? cursor.getString(0) : defaultValue;
        } finally {
            cursor.close();
        }
    }

    public int get(String key, int defaultValue) {
        String value = getString(key, null);
        // For example, put("n", 5) stores "5" and this returns 5. A stored "true" makes parseInt
        // throw NumberFormatException.
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public boolean get(String key, boolean defaultValue) {
        String value = getString(key, null);
        // parseBoolean gives true only for "true" in any case; other text such as "1" gives false,
        // not the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
