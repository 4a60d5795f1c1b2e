/*
 * Opens the on-device download database by creating the HSDownload table and then running SQL
 * statements read from a raw resource file. The constructor opens a writable handle right away,
 * which makes the platform run onCreate or onUpgrade before the helper is used. Both onCreate and
 * an upgrade from version 1 run the same update file, so fresh and upgraded installs go through
 * the same statements. Opened handles are kept in static fields and handed back on later calls.
 */
package com.quavivik.hsdownload.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.common.util.Logger;
import com.quavivik.hsdownload.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 下载管理表SQLiteOpenHelper
 */

public class DownloadDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "HSDownload.db";
    private static final int VERSION_1 = 1;
    private static final int VERSION_2 = 2;
    private static final int DATABASE_VERSION = VERSION_2;
    /**
     * Rows are keyed by the task and subtask id pair, so SQLite rejects a second row with the same
     * pair.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE " + DownloadColumns.TABLE_NAME + " (" +
            DownloadColumns.COLUMN_TASK_ID + " VARCHAR," +
            DownloadColumns.COLUMN_SUBTASK_ID + " VARCHAR," +
            DownloadColumns.COLUMN_SECTION_ID + " VARCHAR," +
            DownloadColumns.COLUMN_TITLE + " VARCHAR," +
            DownloadColumns.COLUMN_SUBTITLE + " VARCHAR," +
            DownloadColumns.COLUMN_URL + " VARCHAR," +
            DownloadColumns.COLUMN_SCHEME + " VARCHAR," +
            DownloadColumns.COLUMN_TYPE + " VARCHAR," +
            DownloadColumns.COLUMN_DOWNLOADED_SIZE + " INTEGER DEFAULT 0," +
            DownloadColumns.COLUMN_TOTAL_SIZE + " INTEGER DEFAULT 0," +
            DownloadColumns.COLUMN_FILE_PROGRESS + " VARCHAR," +
            DownloadColumns.COLUMN_STATUS + " INTEGER DEFAULT 0," +
            DownloadColumns.COLUMN_EXTRA + " TEXT," +
            DownloadColumns.COLUMN_CREATE_AT + " VARCHAR," +
            DownloadColumns.COLUMN_UPDATE_AT + " VARCHAR," +
            "CONSTRAINT uk PRIMARY KEY (" +
            DownloadColumns.COLUMN_TASK_ID + "," +
            DownloadColumns.COLUMN_SUBTASK_ID +
            ") );";


    /**
     * Static, so every helper instance shares the first handle opened in the process; later calls
     * return it instead of opening again.
     */
    private static SQLiteDatabase writableDb;
    private static SQLiteDatabase readableDb;

    private Context context;

    public DownloadDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // context must be set before openWritableDb, because opening can call onCreate or
        // onUpgrade, and both read the raw SQL file through this context.
        this.context = context;
        openWritableDb();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.debug("create sql = " + CREATE_TABLE_SQL);
        db.execSQL(CREATE_TABLE_SQL);
        // New databases also run the update file, so their schema ends up the same as an upgraded
        // version 1 database.
        executeSqlFile(db, R.raw.download_db_updated_1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug(oldVersion + " to " + newVersion);
        // Only databases at version 1 or lower need the update file; any other old version runs
        // nothing here.
        if (oldVersion <= VERSION_1) {
            executeSqlFile(db, R.raw.download_db_updated_1);
        }
    }

    /**
     * 执行raw资源中的SQL语句, 以";"结尾为一条语句, "//"开头的行忽略
     */
    private void executeSqlFile(SQLiteDatabase db, int rawId) {

        // Lines are trimmed and joined with a space until one ends with ';', and the joined text
        // then runs as one statement: 'ALTER TABLE t' followed by 'ADD COLUMN c;' runs as 'ALTER
        // TABLE t ADD COLUMN c;'. A '//' line is skipped even inside a statement, and text after
        // the last ';' never runs.
        try {
            InputStream is = context.getResources().openRawResource(rawId);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuffer finalsql = new StringBuffer();
            String s;

            while ((s = reader.readLine()) != null) {
                s = s.trim();
                if (!s.startsWith("//")) {
                    if (s.endsWith(";")) {
                        finalsql.append(" " + s);
                        try {
                            String trimedSql = finalsql.toString().trim();
                            // A failing statement is dropped and the loop goes on with the next
                            // one.
                            db.execSQL(trimedSql);
                        } catch (Exception e) {
                        }
                        // Clearing the buffer starts the next statement fresh whether or not this
                        // one ran.
                        finalsql.delete(0, finalsql.length());
                    } else {
                        finalsql.append(" " + s);
                    }
                }
            }

            reader.close();
            is.close();
        } catch (Exception e) {
            // An error opening or reading the resource ends the loop; statements already run are
            // kept.
            e.printStackTrace();
        }
    }

    public SQLiteDatabase openWritableDb() {
        if (writableDb == null) {
            writableDb = getWritableDatabase();
        }
        return writableDb;
    }

    public SQLiteDatabase openReadableDb() {
        if (readableDb == null) {
            readableDb = getReadableDatabase();
        }
        return readableDb;
    }
}
