package com.quavivik.common.file;

import android.content.Context;

import com.quavivik.common.storage.StorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Directory and file-name helpers for files the app writes.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The audio player's cache: a folder of its own under the app's cache directory, so that
     * clearing it leaves the other caches there.
     */
    public static String getAppCacheDirectory(Context context) {
        return StorageUtils.getCacheRootPath(context) + File.separator + "audio";
    }

    public static String getStorageDirectory(Context context) {
        return StorageUtils.getStorageDir(context).getAbsolutePath();
    }

    /**
     * A new file name made of the prefix, the current time and the extension, e.g.
     * image_20240101_120000_123.jpg.
     */
    public static String makeFileName(String prefix, String extension) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return prefix + "_" + time + "." + extension;
    }
}
