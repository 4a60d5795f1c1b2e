package com.quavivik.common.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files: the external storage when it is mounted, else the app's
 * internal directories.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The external storage root when mounted, else the app's files directory.
     */
    public static String getRootPath(Context context) {
        if (isExternalStorageAvailable()) {
            return getExternalStoragePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * The app's own files directory, on the external storage when mounted.
     */
    public static File getStorageDir(Context context) {
        File dir = null;
        if (isExternalStorageAvailable()) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The app's cache directory, on the external storage when mounted.
     */
    public static File getCacheDirectory(Context context) {
        File dir = null;
        if (isExternalStorageAvailable()) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getCacheRootPath(Context context) {
        return getCacheDirectory(context).getAbsolutePath();
    }

    /**
     * True when the directory can't be created or written to.
     */
    public static boolean isPathUnavailable(String path) {
        if (path == null) {
            return true;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return !(dir.isDirectory() && dir.canWrite());
    }
}
