/*
 * Converts text to int, long or float for callers that want 0 instead of an exception, and turns
 * numbers back into decimal text.
 */
package com.quavivik.common.util;

/**
 * Number parsing that never throws: text that is null, empty or not a number gives 0.
 * Surrounding blanks are ignored.
 */
public class NumberUtils {

    public static int toInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            // Trimming lets " 42 " parse as 42; a value outside int range, such as "3000000000",
            // throws and so gives 0, just like bad text.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long parseLong(String text) {
        if (text == null) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static float parseDecimal(String text) {
        if (text == null) {
            return 0f;
        }
        try {
            // parseFloat also accepts forms such as "1e3" or "NaN", which come back as 1000.0 and
            // NaN rather than 0.
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    public static String longToString(long value) {
        return String.valueOf(value);
    }
}
