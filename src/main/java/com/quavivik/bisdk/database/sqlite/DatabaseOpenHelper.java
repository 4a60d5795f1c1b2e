package com.quavivik.bisdk.database.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * Follows the platform open-helper lifecycle, but puts a named database file under external
 * storage when it is mounted. Without mounted storage, a named database falls back to a fresh
 * in-memory one, so its data is not kept between opens.
 */
public abstract class DatabaseOpenHelper {
    private final Context context;
    private final String name;
    private final SQLiteDatabase.CursorFactory factory;
    private final int version;
    private SQLiteDatabase cachedDatabase = null;
    private boolean initializing = false;

    /**
     * Create a helper object to create, open, and/or manage a database. 
     * The database is not actually created or opened until one of 
     * {@link #getWritableDatabase} or {@link #getReadableDatabase} is called.
     *
     * @param context to use to open or create the database
     * @param name of the database file, or null for an in-memory database
     * @param factory to use for creating cursor objects, or null for the default
     * @param version number of the database (starting at 1); if the database is older,
     *     {@link #onUpgrade} will be used to upgrade the database
     */
    public DatabaseOpenHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        // An empty SQLite file reports version 0, which is read below as "not created yet".
        // Allowing 0 here would mean onCreate never runs.
        if (version < 1) throw new IllegalArgumentException("Version must be >= 1, was " + version);

        this.context = context;
        this.name = name;
        this.factory = factory;
        this.version = version;
    }

    /**
     * 获得可写的数据库
     * @return 返回可写数据库
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = null;
        // Reuse the cached handle only when it is open and writable. A read-only cached handle is
        // replaced by a fresh writable one below.
        if (cachedDatabase != null && cachedDatabase.isOpen() && !cachedDatabase.isReadOnly()) {
            db = cachedDatabase;
        }
        else {
            // Stops onCreate, onUpgrade or onOpen from calling back into this helper while it is
            // still setting the database up.
            if (initializing) throw new IllegalStateException("getWritableDatabase called recursively");
            
            boolean success = false;
            
            try {
                initializing = true;
                // A null name gives an in-memory database, created without the cursor factory.
                if (name == null) {
                    db = SQLiteDatabase.create(null);
                } else if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    String fileName = getDatabaseFile(name).getAbsolutePath();
                    Log.d("db", fileName + "");
                    db = SQLiteDatabase.openOrCreateDatabase(fileName, factory);
                } else {
                    db = SQLiteDatabase.create(factory);
                }
                // Create or upgrade runs in one transaction with setVersion. If it fails, the
                // stored version stays unchanged and the same step runs again on the next open.
                int version = db.getVersion();
                if (version != this.version) {
                    db.beginTransaction();
                    try {
                        if (version == 0) {
                            onCreate(db);
                        } else {
                            onUpgrade(db, version, this.version);
                        }
                        db.setVersion(this.version);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
                // Runs only after the schema matches this.version.
                onOpen(db);
                success = true;
                return db;
            } finally {
                // On success the new handle replaces the cached one and any previous handle is
                // closed. On failure the half-opened handle is closed.
                initializing = false;
                if (success) {
                    if (cachedDatabase != null) {
                        try { 
                            cachedDatabase.close();
                        } catch (Exception e) { }
                    }
                    cachedDatabase = db;
                } else {
                    if (db != null) db.close();
                }
            }
        }
        // Reached only when the cached handle was reused; the else branch always returns or throws
        // inside its try.
        return db;
    }

    /**
     * 获得可读的数据库
     * @return  返回获得的可读数据库
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Any open handle serves a read, whether it is writable or read-only.
        if (cachedDatabase != null && cachedDatabase.isOpen()) {
            return cachedDatabase;
        }
        
        if (initializing) throw new IllegalStateException("getReadableDatabase called recursively");

        // A writable handle is preferred. Only a SQLiteException falls through to the fallback
        // below; any other exception propagates.
        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            if (name == null) throw e;  // Can't open a temp database read-only!
        }
        
        SQLiteDatabase db = null;
        try {
            initializing = true;
            // The fallback opens an existing file without running onCreate or onUpgrade, so a
            // version mismatch is an error rather than a migration.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String fileName = getDatabaseFile(name).getPath();
                db = SQLiteDatabase.openDatabase(fileName, factory, SQLiteDatabase.OPEN_READONLY);
                if (db.getVersion() != version) {
                    throw new SQLiteException("Can't upgrade read-only database from version " +
                            db.getVersion() + " to " + version + ": " + fileName);
                }
            } else {
                db = SQLiteDatabase.openDatabase(name, factory, SQLiteDatabase.OPEN_READONLY);
                if (db.getVersion() != version) {
                    throw new SQLiteException("Can't upgrade read-only database from version " +
                            db.getVersion() + " to " + version + ": " + name);
                }
            }
            onOpen(db);
            cachedDatabase = db;
            return cachedDatabase;
        } finally {
            initializing = false;
            // Closes the handle only if it did not become the cached one, that is, when opening,
            // the version check or onOpen failed.
            if (db != null && db != cachedDatabase) db.close();
        }
    }

    /**
     * Close any open database object.
     */
    public synchronized void close() {
        // Closing while a handle is still being set up is rejected.
        if (initializing) throw new IllegalStateException("Closed during initialization");

        if (cachedDatabase != null && cachedDatabase.isOpen()) {
            cachedDatabase.close();
            cachedDatabase = null;
        }
    }

    /**
     * 创建数据库文件
     * @param name 获得数据库文件的名字
     * @return 得到的数据库文件
     */
    private File getDatabaseFile(String name) {
        // The directory value is appended straight after the external root, so it needs a leading
        // slash. mkdir creates only the last level. If that fails, the bare name is used as a
        // relative path. Example: directory "/bi" and name "a.db" give <root>/bi/a.db.
        File file;
        String path = Environment.getExternalStorageDirectory().toString();
        if (!TextUtils.isEmpty(getDatabaseDirectory())) {
            file = new File(path + getDatabaseDirectory());
            if (file.exists() || file.mkdir()) {
                file = new File(file.getAbsoluteFile() + "/" + name);
            } else {
                file = new File(name);
            }
        } else {
            file = new File(path + "/" + name);
        }
        return file;
    }

    /**
     * Called when the database is created for the first time. This is where the
     * creation of tables and the initial population of the tables should happen.
     *
     * @param db The database.
     */
    public abstract void onCreate(SQLiteDatabase db);

    /**
     * Called when the database needs to be upgraded. The implementation
     * should use this method to drop tables, add tables, or do anything else it
     * needs to upgrade to the new schema version.
     *
     * @param db The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    
    /**
     * Called when the database has been opened.  The implementation
     * should check {@link SQLiteDatabase#isReadOnly} before updating the
     * database.
     * <p>
     * This method is called after the database schema has been created or
     * upgraded as necessary.
     * </p>
     *
     * @param db The database.
     */
    public void onOpen(SQLiteDatabase db) {
    }

    /**
     * 数据库目录
     * @return 当前数据库目录，相对于外部存储根目录；若为空则数据库文件直接位于外部存储根目录
     */
    public abstract String getDatabaseDirectory();
}
