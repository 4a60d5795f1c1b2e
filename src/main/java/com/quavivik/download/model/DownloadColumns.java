/*
 * Defines the column names of one download-record table as string constants and gathers them in a
 * single array. DownloadInfo reads and writes every column through these names, both for
 * ContentValues and for Cursor rows, so changing a constant's value changes the column used in
 * both directions.
 */
package com.quavivik.download.model;

public class DownloadColumns {

    /**
     * Uses "_id", the name that Android's Cursor-based adapters expect for the row key.
     */
    public static final String ROW_ID = "_id";

    public static final String TASK_ID = "task_id";

    public static final String TASK_URL = "task_url";

    public static final String TASK_PRIORITY = "task_priority";

    public static final String TASK_STATUS = "task_status";

    public static final String TOTAL_BYTES = "total_bytes";

    public static final String DOWNLOADED_BYTES = "downloaded_bytes";

    public static final String FILE_PATH = "file_path";

    public static final String TARGET_NAME = "target_name";

    public static final String ERROR_CODE = "error_code";

    public static final String TASK_FILENAME = "task_filename";

    public static final String TASK_TIMESTAMP = "task_timestamp";

    public static final String TASK_MODIFY_TIME = "task_modify_time";

    public static final String PLUS_INFO_1 = "plus_info_1";

    public static final String PLUS_INFO_2 = "plus_info_2";

    public static final String PLUS_INFO_3 = "plus_info_3";


    public static final String MIME_TYPE = "mime_type";

    public static final String HTTP_STATUS = "http_status";

    public static final String MD5 = "_md5";


    /**
     * Lists each of the nineteen column names once, in declaration order. A query projected with
     * it supplies every column that the DownloadInfo Cursor constructor looks up with
     * getColumnIndexOrThrow.
     */
    public static final String[] ALL_COLUMNS = {
            ROW_ID,
            TASK_ID,
            TASK_URL,
            TASK_PRIORITY,
            TASK_STATUS,
            TOTAL_BYTES,
            DOWNLOADED_BYTES,
            FILE_PATH,
            TARGET_NAME,
            ERROR_CODE,
            TASK_FILENAME,
            TASK_TIMESTAMP,
            TASK_MODIFY_TIME,
            PLUS_INFO_1,
            PLUS_INFO_2,
            PLUS_INFO_3,
            MIME_TYPE,
            HTTP_STATUS,
            MD5
    };
}
