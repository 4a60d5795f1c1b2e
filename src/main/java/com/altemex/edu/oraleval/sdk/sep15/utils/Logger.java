/*
 * Routes the SDK's messages to android.util.Log at five levels through one shared instance.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils;

import android.util.Log;

/**
 * The SDK's log, written to logcat under "OralEval/" tags.
 */
public class Logger {

    public static final Logger instance = new Logger();

    /**
     * Prepended to each tag, so "Arbitrator" logs under "OralEval/Arbitrator".
     */
    private static final String PREFIX = "OralEval/";

    public void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    /**
     * Writes at verbose level, below debug.
     */
    public void log(String tag, String msg) {
        Log.v(PREFIX + tag, msg);
    }

    public void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public void error(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, msg, t);
    }
}
