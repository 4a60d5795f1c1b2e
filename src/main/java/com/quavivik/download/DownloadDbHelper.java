/*
 * Stores download records in the SQLite table "downloads" and reads them back as DownloadInfo
 * objects. Every public read and write goes through the helper's own database inside a block
 * synchronized on one lock object, so calls made on one instance run one at a time. Reads return
 * arrays or single objects built from cursors that are closed before returning. Multi-row inserts,
 * deletes and updates run in one transaction each. Single-column updates write only the columns
 * they name and match rows by the auto-increment _id column.
 */
package com.quavivik.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.quavivik.common.db.DbQuery;
import com.quavivik.common.util.StringUtils;
import com.quavivik.download.model.DownloadColumns;
import com.quavivik.download.model.DownloadInfo;

/**
 * 类描述：下载数据库帮助类
 */
public class DownloadDbHelper extends SQLiteOpenHelper {
    @SuppressWarnings("unused")
    private static final String TAG = "DownloadDBHelper";
    /**
     * 数据库版本1
     */
    private static final int VERSION_1 = 1;
    /**
     * 数据库版本2
     */
    private static final int VERSION_2 = 2;
    /**
     * 数据库版本3
     */
    private static final int VERSION_3 = 3;
    /**
     * 数据库版本4
     */
    private static final int VERSION_4 = 4;
    /**
     * 数据库版本
     */
    private static final int DATABASE_VERSION = VERSION_4;
    /**
     * 数据库名称
     */
    private static final String DATABASE_NAME = "downloads.db";
    /**
     * 表名
     */
    private static final String TABLE_NAME = "downloads";
    /**
     * 同步锁
     */
    private final Object lock = new Object();
    /**
     * 数据库
     */
    private SQLiteDatabase database = null;

    /**
     * 带参数的构造函数
     *
     * @param context 上下文
     */
    public DownloadDbHelper(Context context) {
        // Opens "downloads.db" at schema version 4. SQLiteOpenHelper calls onCreate for a new file
        // and onUpgrade when the stored version is lower.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 带参数的构造函数
     *
     * @param context      上下文
     * @param databaseName 数据库名称，为空时使用默认名称
     */
    public DownloadDbHelper(Context context, String databaseName) {
        // A null or empty name falls back to "downloads.db", so only a non-empty name gives an
        // instance its own file.
        super(context, TextUtils.isEmpty(databaseName) ? DATABASE_NAME : databaseName, null, DATABASE_VERSION);
    }

    /**
     * The handle passed in is kept in database so that close() can close it as well.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        database = db;
        createTable(db);
    }

    /**
     * Each branch takes one older version straight to version 4 by adding only the columns it
     * lacks. For example, a version 2 file gets http_status and _md5, and a version 3 file gets
     * only _md5.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any other old version, including 4, falls through every branch and the schema is left
        // unchanged.
        if (oldVersion == VERSION_1) {
            upgradeFromVersion1(db);
        } else if (oldVersion == VERSION_2) {
            upgradeFromVersion2(db);
        } else if (oldVersion == VERSION_3) {
            upgradeFromVersion3(db);
        }
    }

    /**
     * 数据库添加列添加
     *
     * @param db       数据库
     * @param name     列名
     * @param type     类型
     * @param defValue 默认值
     */
    private void addColumn(SQLiteDatabase db, String name, String type, String defValue) {
        StringBuilder sqlBuilder = new StringBuilder();
        // For ("http_status", "INTEGER", "0") this builds "ALTER TABLE downloads ADD http_status
        // INTEGER DEFAULT 0;". A null or empty default drops the DEFAULT clause, so existing rows
        // get NULL in the new column.
        sqlBuilder.append("ALTER TABLE ").append(TABLE_NAME).append(" ADD ").append(name).append(" ").append(type).append(TextUtils.isEmpty(defValue) ? "" : " DEFAULT " + defValue).append(";");
        db.execSQL(sqlBuilder.toString());
    }

    /**
     * 从数据库版本1升级到当前版本
     *
     * @param db 数据库
     */
    private void upgradeFromVersion1(SQLiteDatabase db) {
        // Version 1 files lack all three later columns. mime_type is added with no default because
        // its default value is empty.
        addColumn(db, "mime_type", "VARCHAR", "");
        addColumn(db, "http_status", "INTEGER", "0");
        addColumn(db, "_md5", "TEXT", null);
    }

    /**
     * 从数据库版本2升级到当前版本
     *
     * @param db 数据库
     */
    private void upgradeFromVersion2(SQLiteDatabase db) {
        addColumn(db, "http_status", "INTEGER", "0");
        addColumn(db, "_md5", "TEXT", null);
    }

    /**
     * 从数据库版本3升级到当前版本
     *
     * @param db 数据库
     */
    private void upgradeFromVersion3(SQLiteDatabase db) {
        addColumn(db, "_md5", "TEXT", null);
    }

    /**
     * 创建downloads表
     *
     * @param db 数据库
     */
    private void createTable(SQLiteDatabase db) {
        // Any SQLException from the drop or the create is caught and printed, so onCreate returns
        // normally even when the table could not be built.
        try {
            // The table is dropped first, so any rows already stored under this name are lost when
            // it is created again.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            // The task_status default of 190 equals DownloadStatus.STATUS_PENDING, and
            // task_priority starts at 10. The last three columns, mime_type, http_status and _md5,
            // are the same ones that the upgrade paths add to older files.
            db.execSQL("CREATE TABLE " + TABLE_NAME + "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "task_id VARCHAR, " +
                    "task_url TEXT, " +
                    "task_priority INTEGER DEFAULT 10, " +
                    "task_status INTEGER DEFAULT 190, " +
                    "total_bytes INTEGER DEFAULT 0, " +
                    "downloaded_bytes INTEGER DEFAULT 0, " +
                    "file_path TEXT, " +
                    "target_name VARCHAR, " +
                    "task_filename TEXT, " +
                    "task_timestamp INTEGER DEFAULT 0, " +
                    "plus_info_1 VARCHAR, " +
                    "plus_info_2 VARCHAR, " +
                    "plus_info_3 VARCHAR, " +
                    "error_code INTEGER DEFAULT 0, " +
                    "mime_type VARCHAR, " +
                    "task_modify_time INTEGER DEFAULT 0, " +
                    "http_status INTEGER DEFAULT 0, " +
                    "_md5 TEXT" +
                    ");");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the handle kept by onCreate, if any, and then lets SQLiteOpenHelper close its own
     * database.
     */
    @Override
    public void close() {
        // This closes the handle kept in onCreate, if any, and then the helper's own database.
        if (database != null) {
            database.close();
        }
        super.close();
    }

    /**
     * 根据查询构建器查询下载信息
     *
     * @param query 查询构建器
     * @return 下载信息
     */
    public DownloadInfo[] queryByQuery(DbQuery query) {
        // A null query returns every row, whereas deleteByQuery treats a null query as deleting
        // nothing.
        if (query == null) {
            return queryAll();
        }

        DownloadInfo[] infos;
        synchronized (lock) {
            // Selection, arguments, grouping, having and order all come from the DbQuery. The
            // cursor is closed inside cursorToInfos.
            infos = cursorToInfos(getReadableDatabase().query(TABLE_NAME, DownloadColumns.ALL_COLUMNS,
                    query.getSelection(), query.getSelectionArgs(), query.getGroupBy(), query.getHaving(), query.getOrderBy()));
        }
        return infos;
    }

    /**
     * 查询所有的下载信息
     *
     * @return 下载信息
     */
    public DownloadInfo[] queryAll() {
        synchronized (lock) {
            return cursorToInfos(getReadableDatabase().query(TABLE_NAME, DownloadColumns.ALL_COLUMNS, null, null, null, null, null));
        }
    }

    /**
     * ID查询
     *
     * @param id 下载ID
     * @return 下载信息
     */
    public DownloadInfo queryById(long id) {
        synchronized (lock) {
            // Returns null when no row has this _id, because cursorToInfo only builds an object
            // when the count is above zero.
            return cursorToInfo(getReadableDatabase().query(TABLE_NAME, DownloadColumns.ALL_COLUMNS,
                    "_id=?", new String[]{StringUtils.valueOf(id)}, null, null, null));
        }
    }

    /**
     * Cursor转换为DownloadInfo
     *
     * @param cursor Cursor
     * @return DownloadInfo set
     */
    private DownloadInfo[] cursorToInfos(Cursor cursor) {
        DownloadInfo[] infos = null;
        // A null cursor gives a null result. A cursor with no rows gives an empty array of length
        // 0, and the count > 0 guard skips the loop.
        if (cursor != null) {
            cursor.moveToFirst();
            int count = cursor.getCount();
            infos = new DownloadInfo[count];
            int i = 0;
            while (count > 0 && !cursor.isAfterLast()) {
                // Each DownloadInfo reads the cursor's current row. The array is sized to
                // getCount(), so i stays inside its bounds.
                infos[i] = new DownloadInfo(cursor);
                cursor.moveToNext();
                ++i;
            }
            // Closing here means callers receive plain objects and never hold a cursor.
            cursor.close();
        }
        return infos;
    }

    /**
     * Cursor转换为DownloadInfo
     *
     * @param cursor Cursor
     * @return DownloadInfo
     */
    private DownloadInfo cursorToInfo(Cursor cursor) {
        DownloadInfo info = null;
        if (cursor != null) {
            // Only the first row is read, and any further rows are ignored.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                info = new DownloadInfo(cursor);
            }
            cursor.close();
        }
        return info;
    }

    /**
     * 查询下载完成的信息
     *
     * @return 下载信息
     */
    public DownloadInfo[] queryCompleted() {
        synchronized (lock) {
            // Matches only status 197 (STATUS_COMPLETED).
            return cursorToInfos(getReadableDatabase().query(TABLE_NAME, DownloadColumns.ALL_COLUMNS,
                    "task_status=?", new String[]{StringUtils.valueOf(DownloadStatus.STATUS_COMPLETED)}, null, null, null));
        }
    }

    /**
     * 查询未完成的下载任务
     *
     * @return 下载信息
     */
    public DownloadInfo[] queryNotCompleted() {
        synchronized (lock) {
            // Matches every status other than 197, so failed (196), canceled (204) and pending
            // (190) rows are all included.
            return cursorToInfos(getReadableDatabase().query(TABLE_NAME, DownloadColumns.ALL_COLUMNS,
                    "task_status<>?", new String[]{StringUtils.valueOf(DownloadStatus.STATUS_COMPLETED)}, null, null, null));
        }
    }

    /**
     * 查询正在下载的任务
     *
     * @return 下载信息
     */
    public DownloadInfo[] queryRunning() {
        synchronized (lock) {
            // Matches only status 192, so preparing (191) and waiting (193) rows are not returned.
            return cursorToInfos(getReadableDatabase().query(TABLE_NAME, DownloadColumns.ALL_COLUMNS,
                    "task_status=?", new String[]{StringUtils.valueOf(DownloadStatus.STATUS_RUNNING)}, null, null, null));
        }
    }

    /**
     * 批量插入下载
     *
     * @param infos 下载信息
     * @return 返回插入的下载集合
     */
    public DownloadInfo[] insertAll(DownloadInfo... infos) {
        // Null or empty input returns null, not an empty array.
        if (infos == null || infos.length <= 0) {
            return null;
        }

        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            // All rows go into one transaction. Marking it successful before endTransaction
            // commits it; without that call, endTransaction rolls the inserts back.
            db.beginTransaction();
            for (DownloadInfo info : infos) {
                // The object's timestamps are set here, but toContentValues reads the clock again
                // for the stored values, so the two can differ by a few milliseconds.
                long now = System.currentTimeMillis();
                info.setTimestamp(now);
                info.setModifyTime(now);
                // SQLiteDatabase.insert returns -1 when the insert fails, and that value is stored
                // as the row id.
                long rowId = db.insert(TABLE_NAME, null, toContentValues(info));
                info.setRowId(rowId);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return infos;
    }

    /**
     * 创建并插入下载
     *
     * @param taskId     下载ID
     * @param taskUrl    下载URL
     * @param filePath   存储路径
     * @param targetName 目标名称
     * @param plusInfo   附加信息
     * @return 下载信息
     */
    public DownloadInfo createAndInsert(String taskId, String taskUrl, String filePath, String targetName, String plusInfo) {
        // Timestamps set here exist only on the object. The stored values come from the clock
        // reading inside toContentValues.
        DownloadInfo info = new DownloadInfo(taskId, taskUrl, filePath, targetName, plusInfo);
        long now = System.currentTimeMillis();
        info.setTimestamp(now);
        info.setModifyTime(now);
        return insert(info);
    }

    /**
     * 插入一条下载信息
     *
     * @param info 下载信息
     * @return 插入后的下载信息
     */
    public DownloadInfo insert(DownloadInfo info) {
        if (info == null) {
            return null;
        }
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            // The returned row id becomes the key that updateInfo and the id-based methods match
            // on. A value of -1 means the insert failed.
            long rowId = db.insert(TABLE_NAME, null, toContentValues(info));
            info.setRowId(rowId);
        }
        return info;
    }


    /**
     * DownloadInfo转换为ContentValues
     *
     * @param info 下载信息
     * @return 构建之后的内容值
     */
    private ContentValues toContentValues(DownloadInfo info) {
        // Only these columns are written on insert. Status, bytes, error code, HTTP status,
        // priority, task_filename and _md5 take the table defaults or NULL.
        ContentValues values = new ContentValues();
        values.put("task_id", info.getTaskId());
        values.put("task_url", info.getTaskUrl());
        values.put("file_path", info.getFilePath());
        values.put("target_name", info.getTargetName());
        values.put("mime_type", info.getMimeType());
        // Both stored times come from the clock at the moment of conversion, not from the info's
        // own timestamp or modify time.
        long now = System.currentTimeMillis();
        values.put("task_timestamp", now);
        values.put("task_modify_time", now);
        values.put("plus_info_1", info.getPlusInfo1());
        values.put("plus_info_2", info.getPlusInfo2());
        values.put("plus_info_3", info.getPlusInfo3());
        return values;
    }

    /**
     * 根据下载ID删除
     *
     * @param id 下载ID
     * @return 删除的行数
     */
    public int deleteById(long id) {
        synchronized (lock) {
            // Returns 0 or 1, because _id is the primary key.
            return getWritableDatabase().delete(TABLE_NAME, "_id=?", new String[]{StringUtils.valueOf(id)});
        }
    }

    /**
     * 根据ID删除多个
     *
     * @param ids IDs
     * @return 删除的行数
     */
    public int deleteAllByIds(long... ids) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            // An empty ids array commits an empty transaction and returns 0.
            db.beginTransaction();
            int rows = 0;
            for (long id : ids) {
                rows += db.delete(TABLE_NAME, "_id=?", new String[]{StringUtils.valueOf(id)});
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            return rows;
        }
    }

    /**
     * 根据查询来删除
     *
     * @param query 查询
     * @return 删除的行数
     */
    public int deleteByQuery(DbQuery query) {
        // A null query deletes nothing and returns 0, rather than clearing the table.
        if (query == null) {
            return 0;
        }

        synchronized (lock) {
            return getWritableDatabase().delete(TABLE_NAME, query.getSelection(), query.getSelectionArgs());
        }
    }

    /**
     * 更新下载信息
     *
     * @param info 下载信息
     * @return 更新的行数
     */
    public int updateInfo(DownloadInfo info) {
        // A row id of zero or less, such as the -1 from a failed insert, means there is no stored
        // row, so the method returns 0 without touching the database.
        if (info == null || info.getRowId() <= 0) {
            return 0;
        }

        synchronized (lock) {
            // The columns written are chosen by DownloadInfo.toContentValues, not by this helper's
            // private toContentValues.
            return getWritableDatabase().update(TABLE_NAME, info.toContentValues(),
                    "_id=?", new String[]{StringUtils.valueOf(info.getRowId())});
        }
    }

    /**
     * 更新多个
     *
     * @param infos 下载信息
     * @return 更新的行数
     */
    public int updateAllInfos(DownloadInfo... infos) {
        if (infos == null || infos.length <= 0) {
            return 0;
        }
        int rows = 0;

        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            for (DownloadInfo info : infos) {
                // The row id is not checked here, so an info whose id matches no row adds 0 to the
                // count.
                rows += db.update(TABLE_NAME, info.toContentValues(),
                        "_id=?", new String[]{StringUtils.valueOf(info.getRowId())});
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return rows;
    }

    /**
     * 可以更新部分值
     *
     * @param values 值，须包含_id
     * @return 更新的行数
     */
    public int updateValues(ContentValues values) {
        int rows = 0;
        // The values must contain _id, as the comment above says. Only an id above zero leads to
        // an update, and every key in values, _id included, is written to that row.
        long id = values.getAsLong("_id");
        if (id > 0) {
            synchronized (lock) {
                rows += getWritableDatabase().update(TABLE_NAME, values,
                        "_id=?", new String[]{StringUtils.valueOf(id)});
            }
        }
        return rows;
    }

    /**
     * 根据查询更新值
     *
     * @param values 值
     * @param query  查询构建器
     * @return 更新的行数
     */
    public int updateValuesByQuery(ContentValues values, DbQuery query) {
        int rows = 0;
        // With no query, the row is found through the _id inside values, as in updateValues.
        if (query == null) {
            return updateValues(values);
        } else {
            synchronized (lock) {
                rows += getWritableDatabase().update(TABLE_NAME, values,
                        query.getSelection(), query.getSelectionArgs());
            }
        }
        return rows;
    }

    /**
     * 更新多个
     *
     * @param allValues 值，每项须包含_id
     * @return 更新的行数
     */
    public int updateAllValues(ContentValues... allValues) {
        if (allValues == null || allValues.length <= 0) {
            return 0;
        }
        int rows = 0;

        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            for (ContentValues values : allValues) {
                // Each entry must carry its own _id, which selects the row it updates.
                long rowId = values.getAsLong("_id");
                rows += db.update(TABLE_NAME, values,
                        "_id=?", new String[]{StringUtils.valueOf(rowId)});
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return rows;
    }

    /**
     * 更新下载状态
     *
     * @param id     下载ID
     * @param status 下载状态
     * @return 更新的行数
     */
    public int updateStatus(long id, int status) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            // Only task_status changes; every other column keeps its stored value.
            values.put("task_status", status);
            return db.update(TABLE_NAME, values, "_id=?", new String[]{StringUtils.valueOf(id)});
        }
    }

    /**
     * 更新下载错误码
     *
     * @param id        下载ID
     * @param errorCode 错误码
     * @param httpCode  HTTP CODE
     * @return 更新的行数
     */
    public int updateErrorAndHttpStatus(long id, int errorCode, int httpCode) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("error_code", errorCode);
            // Error code and HTTP status are written together in one update.
            values.put("http_status", httpCode);
            return db.update(TABLE_NAME, values, "_id=?", new String[]{StringUtils.valueOf(id)});
        }
    }

    /**
     * 更新下载进度
     *
     * @param id              下载ID
     * @param downloadedBytes 已下载大小
     * @param totalBytes      总大小
     * @return 更新的行数
     */
    public int updateProgress(long id, long downloadedBytes, long totalBytes) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            // Only the two byte counters change, so status and times keep their stored values.
            values.put("downloaded_bytes", downloadedBytes);
            values.put("total_bytes", totalBytes);
            return db.update(TABLE_NAME, values, "_id=?", new String[]{StringUtils.valueOf(id)});
        }
    }

    /**
     * 更新最后更新时间
     *
     * @param id         下载ID
     * @param modifyTime 更新时间
     * @return 被更新的行数
     */
    public int updateModifyTime(long id, long modifyTime) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            // Only task_modify_time changes.
            values.put("task_modify_time", modifyTime);
            return db.update(TABLE_NAME, values, "_id=?", new String[]{StringUtils.valueOf(id)});
        }
    }

    /**
     * 更新下载状态
     *
     * @param id              下载ID
     * @param status          下载状态码
     * @param errorCode       下载错误码
     * @param downloadedBytes 已下载大小
     * @param totalTypes      总大小
     * @param modifyTime      更新时间
     * @param httpCode        HTTP CODE
     * @return 更新的行数
     */
    public int updateState(long id, int status, int errorCode, long downloadedBytes, long totalTypes, long modifyTime, int httpCode) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("task_status", status);
            values.put("error_code", errorCode);
            values.put("http_status", httpCode);
            values.put("downloaded_bytes", downloadedBytes);
            // The totalTypes parameter is the value stored in total_bytes.
            values.put("total_bytes", totalTypes);
            values.put("task_modify_time", modifyTime);
            return db.update(TABLE_NAME, values, "_id=?", new String[]{StringUtils.valueOf(id)});
        }
    }

    /**
     * 判断下载是否存在
     *
     * @param taskId 下载ID
     * @return 是否存在
     */
    private boolean exists(long taskId) {
        synchronized (lock) {
            Cursor c = getReadableDatabase().query(TABLE_NAME, new String[]{"_id"}, "_id=?", new String[]{StringUtils.valueOf(taskId)}, null, null, null);
            long id = 0;

            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    id = c.getLong(c.getColumnIndexOrThrow("_id"));
                }
                c.close();
            }
            return id > 0;
        }
    }

}
