/*
 * Builds the app's storage paths: a root folder on external storage named after the package's last
 * segment, and a cache directory with image, object, data, audio and video subfolders. The path
 * getters only build strings, while each Dir getter also creates the folder.
 */
package com.quavivik.js.device.audio;

import android.content.Context;
import android.os.Environment;

import com.quavivik.common.storage.StorageUtils;

import java.io.File;
import java.io.IOException;

public class StorageDirs {

    /**
     * Read once, when the class loads.
     */
    private static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    private static String appDirName = "/HJApp";

    public static String getAppRootPath(Context context) {
        String packageName = context.getPackageName();
        // Keeps the text after the last dot, so com.example.demo becomes externalRoot +
        // /HJApp/demo; a name without dots is used whole.
        int pos = packageName.lastIndexOf('.');
        if (pos >= 0) {
            packageName = packageName.substring(pos + 1);
        }
        return externalRoot + appDirName + "/" + packageName;
    }

    public static File getAppRootDir(Context context) {
        File dir = new File(getAppRootPath(context));
        dir.mkdirs();
        return dir;
    }

    /**
     * Prefers the app's external cache directory and otherwise uses /Android/data/<package> under
     * the external root.
     */
    public static File getCacheDir(Context context) {
        File cacheDir = null;
        if (StorageUtils.isExternalStorageAvailable()) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            String cacheDirPath = "/Android/data/" + context.getPackageName();
            cacheDir = new File(externalRoot + cacheDirPath);
        }
        cacheDir.mkdirs();
        // An empty .nomedia file keeps media scanners from indexing the cached images, audio and
        // video.
        File noMedia = new File(cacheDir.getAbsolutePath() + "/.nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns null when the chosen directory could not be created.
        if (!cacheDir.exists()) {
            return null;
        }
        return cacheDir;
    }

    public static String getCachePath(Context context) {
        File dir = getCacheDir(context);
        // Without an external cache dir, the sub-paths below fall back to the internal cache dir.
        if (dir == null) {
            return context.getCacheDir().getAbsolutePath();
        }
        return dir.getAbsolutePath();
    }

    public static String getImagePath(Context context) {
        return getCachePath(context) + File.separator + "image";
    }

    public static File getImageDir(Context context) {
        File dir = new File(getImagePath(context));
        dir.mkdirs();
        return dir;
    }

    public static String getObjectPath(Context context) {
        return getCachePath(context) + File.separator + "object";
    }

    public static File getObjectDir(Context context) {
        File dir = new File(getObjectPath(context));
        dir.mkdirs();
        return dir;
    }

    public static String getDataPath(Context context) {
        return getCachePath(context) + File.separator + "data";
    }

    public static File getDataDir(Context context) {
        File dir = new File(getDataPath(context));
        dir.mkdirs();
        return dir;
    }

    public static String getAudioPath(Context context) {
        return getCachePath(context) + File.separator + "audio";
    }

    /**
     * AudioPlayer2's constructor uses this directory as the root for its URL cache files.
     */
    public static File getAudioDir(Context context) {
        File dir = new File(getAudioPath(context));
        dir.mkdirs();
        return dir;
    }

    public static String getVideoPath(Context context) {
        return getCachePath(context) + File.separator + "video";
    }

    public static File getVideoDir(Context context) {
        File dir = new File(getVideoPath(context));
        dir.mkdirs();
        return dir;
    }
}
