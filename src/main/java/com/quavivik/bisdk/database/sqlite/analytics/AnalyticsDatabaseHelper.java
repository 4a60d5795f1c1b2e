/*
 * Process-wide `SQLiteOpenHelper` for the analytics database. The first `getInstance` call fixes
 * the context and file name. After that, the static `getDatabase` hands out the helper's readable
 * database. When the framework first creates the file, `onCreate` delegates schema creation to the
 * `AnalyticsTable` singleton.
 */
package com.quavivik.bisdk.database.sqlite.analytics;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AnalyticsDatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "database_analytics";
    public static final int DATABASE_VERSION = 1;

    private static AnalyticsDatabaseHelper instance;

    private AnalyticsDatabaseHelper(Context context, String name) {
        super(context,name, null, DATABASE_VERSION);
    }


    /**
     * Later calls return the first instance and ignore the context and name they pass.
     */
    public static AnalyticsDatabaseHelper getInstance(Context context, String name) {
        if (instance == null) {
            instance = new AnalyticsDatabaseHelper(context, name);
        }

        return instance;
    }

    
    /**
     * `getInstance` must have been called before this; otherwise it throws.
     */
    public static SQLiteDatabase getDatabase() {
        if(instance == null){
            throw new NullPointerException("BISdk SQLite can't to be initialed");
        }
        return instance.getReadableDatabase();
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e("DataBase", "onCreate");

        // SQL errors during table creation are printed rather than rethrown.
        try {
            AnalyticsTable.getInstance().onCreate(db);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }



}
