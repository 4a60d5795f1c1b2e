/*
 * Creates and migrates a local SQLite database with one ApiCache table, and hands out database
 * handles cached in static fields shared by every instance. Building a helper opens the writable
 * database at once, so the framework runs onCreate on a new file, or onUpgrade when the stored
 * version is below DATABASE_VERSION. Upgrades replay SQL scripts from raw resources, one statement
 * per run of lines ending in a semicolon.
 */
package com.quavivik.hshttp.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.common.util.Logger;
import com.quavivik.hshttp.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CacheOpenHelper extends SQLiteOpenHelper {

    private static final int VERSION_1 = 1;
    private static final int VERSION_2 = 2;
    private static final int VERSION_3 = 3;
    private static final int VERSION_4 = 4;
    private static final int VERSION_5 = 5;

    /**
     * An oldVersion of 5 or more matches neither branch in onUpgrade, so no script runs for it.
     */
    private static final int DATABASE_VERSION = VERSION_5;

    private static final String DATABASE_NAME = "HJNormandy.db";

    // ApiCache 表的结构
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS ApiCache (ID integer NOT NULL PRIMARY KEY,url text,filepath text,lastmodify date,expires date,contentlength integer);";

    /**
     * Static: once any instance opens a handle, every later instance returns that same one.
     */
    private static SQLiteDatabase writeDatabase;
    private static SQLiteDatabase readDatabase;
    private Context context;

    public CacheOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        getWritable();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.log("DatabaseOpenHelper onCreate");
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.log(String.format("DatabaseOpenHelper onUpgrade version from %s to %s", oldVersion, newVersion));

        // A database at version 2 runs the v4 script and then the v5 script; one at version 4 runs
        // only v5.
        if (oldVersion <= VERSION_3) {
            executeScript(db, R.raw.updatedbv4);
            executeScript(db, R.raw.updatedbv5);
        } else if (oldVersion == VERSION_4) {
            executeScript(db, R.raw.updatedbv5);
        }
    }

    /**
     * 执行多行 SQL 命令
     *
     * @param db DB 操作对象
     * @param id SQL 脚本文件 RawId
     */
    private void executeScript(SQLiteDatabase db, int id) {
        try {
            InputStream insertsStream = context.getResources().openRawResource(id);
            BufferedReader insertReader = new BufferedReader(new InputStreamReader(insertsStream, "UTF-8"));
            String insertStmt;
            StringBuffer execSql = new StringBuffer();
            while ((insertStmt = insertReader.readLine()) != null) {
                insertStmt = insertStmt.trim();

                if (insertStmt.startsWith("//"))
                    continue;

                // Trimmed lines gather in execSql until one ends with a semicolon, so 'CREATE
                // TABLE t (' and 'a int);' run as 'CREATE TABLE t ( a int);'. Text after the last
                // semicolon never runs.
                if (insertStmt.endsWith(";")) {
                    execSql.append(" " + insertStmt);
                    try {
                        // A failing statement is skipped and later ones still run, so a script can
                        // apply in part.
                        db.execSQL(execSql.toString().trim());
                    } catch (Exception ex) {
                        // 继续运行
                    }
                    execSql.delete(0, execSql.length());
                } else {
                    execSql.append(" " + insertStmt);
                }

            }
            insertReader.close();
            insertsStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取写入数据库
     */
    public SQLiteDatabase getWritable() {
        if (writeDatabase == null) {
            writeDatabase = getWritableDatabase();
        }

        return writeDatabase;
    }

    /**
     * 获取读数据库
     */
    public SQLiteDatabase getReadable() {
        if (readDatabase == null) {
            readDatabase = getReadableDatabase();
        }

        return readDatabase;
    }
}
