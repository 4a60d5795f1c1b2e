/*
 * Column names of the ApiCache table, matching CREATE_TABLE_SQL in CacheOpenHelper.
 */
package com.quavivik.hshttp.cache.schema;

import android.provider.BaseColumns;

/**
 * 本地缓存的项目
 */
public class ApiCacheColumns implements BaseColumns {

    public static final String TABLE_NAME = "ApiCache";

    /**
     * The table's key is ID, not the _id inherited from BaseColumns.
     */
    public static final String COLUMN_ID = "ID";

    public static final String COLUMN_URL = "url";

    public static final String COLUMN_FILEPATH = "filepath";

    public static final String COLUMN_LAST_MODIFY = "lastmodify";

    public static final String COLUMN_EXPIRES = "expires";

    public static final String COLUMN_CONTENT_LENGTH = "contentlength";
}
