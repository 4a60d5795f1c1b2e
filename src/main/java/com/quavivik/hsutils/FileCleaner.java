package com.quavivik.hsutils;

import java.io.File;

/**
 * Clears old files out of a folder.
 */
public class FileCleaner {

    /**
     * Deletes every file under dir (sub-folders included) last modified more than maxAgeSeconds
     * ago; folders left empty are removed too, dir itself stays.
     */
    public static void deleteExpired(File dir, long maxAgeSeconds) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        long oldest = System.currentTimeMillis() - maxAgeSeconds * 1000;
        deleteOlderThan(dir, oldest);
    }

    private static void deleteOlderThan(File dir, long oldestMillis) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteOlderThan(file, oldestMillis);
                String[] left = file.list();
                if (left != null && left.length == 0) {
                    file.delete();
                }
            } else if (file.lastModified() < oldestMillis) {
                file.delete();
            }
        }
    }
}
