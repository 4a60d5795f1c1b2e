/*
 * Names the HSDownload table and its columns as string constants, so the SQL that creates and
 * reads download records spells each column the same way. It implements BaseColumns, which adds
 * the standard _id and _count names.
 */
package com.quavivik.hsdownload.database;

import android.provider.BaseColumns;

/**
 * 下载管理数据表字段
 */

public class DownloadColumns implements BaseColumns {
    public static final String TABLE_NAME = "HSDownload";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_SUBTITLE = "subtitle";
    /**
     * taskId together with subtaskId forms the table's primary key in the create statement, so one
     * task can hold many subtask rows.
     */
    public static final String COLUMN_TASK_ID = "taskId";
    public static final String COLUMN_SUBTASK_ID = "subtaskId";
    public static final String COLUMN_TASK_IMAGE_URL = "taskImageUrl";
    public static final String COLUMN_SECTION_ID = "sectionId";
    public static final String COLUMN_SCHEME = "scheme";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_DOWNLOADED_SIZE = "downloadedSize";
    public static final String COLUMN_TOTAL_SIZE = "totalSize";
    public static final String COLUMN_FILE_PROGRESS = "fileProgress";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_EXTRA = "extra";
    public static final String COLUMN_CREATE_AT = "createAt";
    public static final String COLUMN_UPDATE_AT = "updateAt";

}
