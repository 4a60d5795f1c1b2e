/*
 * Builds the path of the "doraemon" directory inside the app's internal files directory, either as
 * an absolute path or relative to that directory, each ending in a separator.
 */
package com.quavivik.doraemon.model;

import android.content.Context;

import com.quavivik.common.util.Logger;

import java.io.File;

public class DoraemonPaths {
    public static final String DIR_NAME = "doraemon";

    public static String getDoraemonPath(Context context) {
        // Logs both the absolute and the plain form of the files directory before the result is
        // built.
        Logger.log("a_path:" + context.getApplicationContext().getFilesDir().getAbsolutePath() + ",b_path:" + context.getApplicationContext().getFilesDir().getPath());
        // Always goes through the application context, so any context gives the same result; a
        // files directory of /x/files yields /x/files/doraemon/.
        return context.getApplicationContext().getFilesDir().getPath() + File.separator + DIR_NAME + File.separator;
    }

    // Path relative to the app's files directory; the context is not needed.
    public static String getRelativeDoraemonPath(Context context) {
        return DIR_NAME + File.separator;
    }
}
