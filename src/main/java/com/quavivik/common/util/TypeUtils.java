package com.quavivik.common.util;

/**
 * Reads text values as typed values.
 */
public class TypeUtils {

    /** "true" (any case, blanks ignored) and "1" give true; anything else, null included, false. */
    public static boolean toBoolean(String value) {
        if (value == null) {
            return false;
        }
        String text = value.trim();
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }
}
