/*
 * Caches GET responses on disk, one file per request, and records each file in an ApiCache table
 * with its url, file name and expiry time. The file name is a hash of the url plus the text of the
 * request parameters, so the same url with other parameters gets its own entry. A read returns the
 * file's text only while the row's expires value, in seconds, is later than now. Each write queues
 * a background check that removes old files and rows once the cache folder reaches its size limit.
 */
package com.quavivik.hshttp;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.common.storage.StorageUtils;
import com.quavivik.common.util.FileUtil;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.SecurityUtils;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hshttp.cache.CacheStore;
import com.quavivik.hsinterface.common.http.GetRequest;
import com.quavivik.hsinterface.http.HSHttpHammer;
import com.quavivik.hsinterface.http.IApiCache;
import com.quavivik.hsutils.FileCleaner;

import java.io.File;

/**
 * DESC 通过数据库缓存接口数据
 */
public class ApiCacheImpl implements IApiCache {

    /**
     * Added to the current time in seconds to give each entry's expires value, and used as the age
     * limit when cleanup runs.
     */
    private static final long CACHE_MAX_AGE = 1471228928L;
    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes; cleanup runs only when the folder is at least this
     * big.
     */
    private static final long MAX_CACHE_SIZE = 500 * 1024 * 1024;
    private static final String TAG = "ApiCacheImpl";

    /**
     * Static and replaced by every constructor call, so all instances use the store made by the
     * latest one.
     */
    private static CacheStore database;

    public ApiCacheImpl() {
        database = new CacheStore();
    }

    @Override
    public void saveApiCache(final GetRequest request, final String content) {
        if (request != null) {
            // A null request stores nothing; the hash serves both as the file name and as the
            // filepath column.
            writeCache(request.getUrl(), SecurityUtils.HashUtil.hash(request.getUrl() + request.getParams().toString()), CACHE_MAX_AGE, content);
        }
    }



    @Override
    public String getApiCache(GetRequest request) {
        return readCache(request.getUrl(), SecurityUtils.HashUtil.hash(request.getUrl() + request.getParams().toString()));
    }

    @Override
    public void clearApiCache() {
        database.delete("ApiCache", null, null);
        FileUtil.deleteDirectory(getCachePath());
    }

    @Override
    public String getCachePath() {
        return StorageUtils.getRootPath(AppEnvironment.getInstance().getContext()) + File.separator + "ApiCache";
    }

    @Override
    public long getCacheSize() {
        String path = getCachePath();
        long size = 0;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            size += FileUtil.getFolderSize(file);
        }
        return size;
    }

    /**
     * The file is written before its row, so if writing throws, no row is saved for it; any error
     * is only logged.
     */
    private void writeCache(String url, String filePath, long maxAge, String content) {
        try {
            String cachePath = getCachePath();
            if (TextUtils.isEmpty(cachePath)) {
                Logger.error(TAG, "cachePath is null unexcept !!! ");
                return;
            }

            FileUtil.writeString(new StringBuilder(cachePath).
                    append(File.separator).append(filePath).toString(), content);
            saveCacheEntry(url, filePath, maxAge, content);
            scheduleCacheCleanup();
        } catch (Exception e) {
            Logger.error(TAG, "write cache failed ...");
        }
    }

    private void scheduleCacheCleanup() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a TaskExecutor thread, so walking the folder does not block the caller;
                // below the limit nothing is removed.
                if (getCacheSize() >= MAX_CACHE_SIZE) {
                    FileCleaner.deleteExpired(new File(HSHttpHammer.INSTANCE.getCachePath()), CACHE_MAX_AGE);

                    long maxAge = CACHE_MAX_AGE;
                    long now = System.currentTimeMillis() / 1000;

                    // Rows last modified more than CACHE_MAX_AGE seconds before now are deleted;
                    // with now = 2000000000 the cutoff is 2000000000 - 1471228928 = 528771072.
                    String[] whereArgs = new String[]{String.valueOf(now - maxAge)};
                    String whereString = "lastmodify < ? ";
                    database.delete("ApiCache",
                            whereString, whereArgs);
                }
            }
        });

    }


    private String readCache(String url, String filePath) {
        // Times are compared in whole seconds, matching how saveCacheEntry stores lastmodify and
        // expires.
        String[] selectionArgs = {url, filePath, String.valueOf(System.currentTimeMillis() / 1000)};
        String selectStr = "url = ? AND filepath = ? AND expires > ? ";
        Cursor cursor = database.query("ApiCache", null, selectStr, selectionArgs, null);

        String cacheContent = null;
        if (cursor != null) {
            // One matching unexpired row is enough; the file is then read by name, and an
            // unreadable file gives null just like a miss.
            if (cursor.getCount() > 0) {
                try {
                    StringBuilder json = FileUtil.readFile(new StringBuilder(getCachePath()).
                            append(File.separator).
                            append(filePath).toString(), "UTF-8");
                    if (json != null) {
                        cacheContent = json.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return cacheContent;
    }


    /**
     * 保存缓存信息到数据库中
     *
     * @param request 请求
     */
    public void saveCacheEntry(String request, String fileContent, long maxAge, String content) {
        String query = "url = ? AND filepath = ?";
        String[] whereArgs = {request, fileContent};

        // Looks the row up by url and file name first, then updates it or inserts a new one, so
        // one request keeps a single row; if the query returns no cursor, nothing is saved.
        Cursor cursor = database.query("ApiCache", null, query, whereArgs, null);
        if (cursor != null) {
            boolean isInsert = cursor.getCount() <= 0;
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("url", request);
            values.put("filepath", fileContent);
            values.put("lastmodify", System.currentTimeMillis() / 1000);
            values.put("expires", System.currentTimeMillis() / 1000 + maxAge);
            // String length in chars, not bytes.
            values.put("contentlength", content.length());
            if (isInsert) {
                database.insert("ApiCache", values);
            } else {
                database.update("ApiCache", values, query, whereArgs);
            }
        }

    }
}
