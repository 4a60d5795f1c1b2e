package com.quavivik.common.utils;

import android.content.Context;

import java.io.File;

/**
 * Helpers for installing downloaded packages.
 */
public class ApkUtils {

    /**
     * Makes a downloaded APK readable by the system installer: the file becomes world-readable
     * and the folders inside the app's own storage become passable.
     */
    public static boolean prepareInstall(Context context, String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        if (!file.isFile()) {
            return false;
        }
        String filesRoot = context.getFilesDir().getParent();
        File parent = file.getParentFile();
        while (parent != null && filesRoot != null && parent.getAbsolutePath().startsWith(filesRoot)
                && !parent.getAbsolutePath().equals(filesRoot)) {
            parent.setExecutable(true, false);
            parent = parent.getParentFile();
        }
        return file.setReadable(true, false);
    }
}
