package com.quavivik.common.util;

import android.os.Build;

/**
 * Platform checks for threading features.
 */
public class ThreadUtils {

    /** True from Android 3.0 (API 11), where AsyncTask.executeOnExecutor is available. */
    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
