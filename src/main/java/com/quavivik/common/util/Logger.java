/*
 * Every public method funnels into debug, info, verbose, warn or error. Each of these swaps a
 * missing tag for the default and passes String.valueOf of the message to android.util.Log. The
 * volatile debug flag is the only shared state. It starts on, and one setDebug call switches every
 * debug, info, verbose and trace line in the process.
 */
package com.quavivik.common.util;

import android.util.Log;

/**
 * The app's static logger. Every call goes to android.util.Log under the tag "Quavivik"
 * (or the given tag). Debug, info, verbose and trace lines are written only while the debug
 * switch is on; errors are always written.
 */
public class Logger {

    public static final String DEFAULT_TAG = "Quavivik";

    /**
     * Volatile, so a setDebug call on one thread is seen by every logging thread without locking;
     * output flows until setDebug(false) is called.
     */
    private static volatile boolean debug = true;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void log(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logDefault(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void logWithTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void print(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void debug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null message into the text "null" rather than handing null to
            // Log.
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag(tag), String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void verbose(String tag, String msg) {
        if (debug) {
            Log.v(tag(tag), String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        warn(DEFAULT_TAG, msg);
    }

    public static void warn(String tag, String msg) {
        // Warnings, like errors, ignore the debug switch.
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void error(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void e(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String msg) {
        error(DEFAULT_TAG, msg);
    }

    /** Logs the class, method and line of the caller. */
    public static void trace() {
        if (debug) {
            // A fresh Throwable's stack has trace itself at index 0 and its direct caller at index
            // 1, so calling trace through another helper reports that helper instead; the length
            // check covers a runtime that returns a short or empty stack.
            StackTraceElement[] stack = new Throwable().getStackTrace();
            if (stack.length > 1) {
                StackTraceElement caller = stack[1];
                Log.d(DEFAULT_TAG, caller.getClassName() + "." + caller.getMethodName()
                        + "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")");
            }
        }
    }

    public static void logBindSuccess() {
        // Goes through info, so nothing is written while debug is off.
        info(DEFAULT_TAG, "bind success");
    }

    private static String tag(String tag) {
        // Only null and "" fall back, e.g. tag(null) gives "Quavivik"; a blank " " tag is passed
        // on as it is.
        return tag == null || tag.length() == 0 ? DEFAULT_TAG : tag;
    }
}
