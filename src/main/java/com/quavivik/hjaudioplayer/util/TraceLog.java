/*
 * Wraps android.util.Log so each message carries the caller's class, method and line, and can be
 * silenced through enabled. Both formatting helpers walk a fresh stack trace and take the first
 * frame that is neither in TraceLog nor named like any TraceLog method. The tagged overloads
 * prefix the message with that location. The untagged overloads use the caller's short class name
 * as the tag instead. The static block fills the method-name list once at class load.
 */
package com.quavivik.hjaudioplayer.util;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class TraceLog {

    public static boolean enabled = true;
    private static String ownClassName = TraceLog.class.getName();
    /**
     * Frames from other classes whose method shares a name with a TraceLog method, such as debug
     * or error, are skipped too, so such a caller is reported as the next frame up.
     */
    private static ArrayList<String> excludedMethods = new ArrayList<String>();

    static {
        // 初始化过滤方法
        Method[] methods = TraceLog.class.getDeclaredMethods();
        for (int i = 0, c = methods.length; i < c; i++) {
            excludedMethods.add(methods[i].getName());
        }
    }

    public static void setEnabled(boolean enabled) {
        TraceLog.enabled = enabled;
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, formatWithCaller(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, formatWithCaller(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, formatWithCaller(msg));
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, formatWithCaller(msg));
        }
    }

    public static void verbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, formatWithCaller(msg));
        }
    }

    public static void debug(String msg) {
        if (enabled) {
            String[] tags = callerTag(msg);
            Log.d(tags[0], tags[1]);
        }
    }

    public static void error(String msg) {
        if (enabled) {
            String[] tags = callerTag(msg);
            Log.e(tags[0], tags[1]);
        }
    }

    public static void error(String tag, String msg, Throwable e) {
        if (enabled) {
            Log.e(tag, formatWithCaller(msg), e);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            String[] tags = callerTag(msg);
            Log.i(tags[0], tags[1]);
        }
    }

    /**
     * Logs only the caller location, with an empty message.
     */
    public static void info() {
        if (enabled) {
            String[] tags = callerTag("");
            Log.i(tags[0], tags[1]);
        }
    }

    public static void warn(String msg) {
        if (enabled) {
            String[] tags = callerTag(msg);
            Log.w(tags[0], tags[1]);
        }
    }

    public static void verbose(String msg) {
        if (enabled) {
            String[] tags = callerTag(msg);
            Log.v(tags[0], tags[1]);
        }
    }

    public static String formatWithCaller(String msg) {
        // Any exception while reading the stack leaves msg unchanged.
        try {
            StackTraceElement[] stacks = new Throwable().getStackTrace();

            for (StackTraceElement e : stacks) {
                if (!TraceLog.ownClassName.equals(e.getClassName()) && !TraceLog.excludedMethods.contains(e.getMethodName())) {
                    int dotIndex = e.getClassName().lastIndexOf(".");
                    String shortName = e.getClassName().substring(dotIndex + 1);
                    StringBuilder sb = new StringBuilder();
                    sb.append(shortName).append("->").append(e.getMethodName()).append("():")
                            .append(e.getLineNumber()).append(msg);
                    msg = sb.toString();
                    break;
                }
            }
        } catch (Exception e) {
        }

        return msg;
    }

    public static String[] callerTag(String msg) {
        try {
            StackTraceElement[] stacks = new Throwable().getStackTrace();
            for (StackTraceElement e : stacks) {
                if (!TraceLog.ownClassName.equals(e.getClassName()) && !TraceLog.excludedMethods.contains(e.getMethodName())) {
                    int dotIndex = e.getClassName().lastIndexOf(".");
                    String shortName = e.getClassName().substring(dotIndex + 1);
                    // Returns the tag first and the text second, such as "Player" and
                    // "play():42->msg".
                    return new String[]{shortName, e.getMethodName() + "():" + e.getLineNumber() + "->" + msg};
                }
            }
        } catch (Exception e) {
        }
        // When no frame qualifies, the fixed tag "universal tag" is used with the bare message.
        return new String[]{"universal tag", msg};
    }
}
