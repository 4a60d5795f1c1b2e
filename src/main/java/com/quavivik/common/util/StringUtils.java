package com.quavivik.common.util;

import java.util.Collection;

/**
 * String helpers.
 */
public class StringUtils {

    public static String valueOf(Object value) {
        return String.valueOf(value);
    }

    /** Joins the parts with the separator between them: join("/", "a", "b") gives "a/b". */
    public static String join(String separator, String... parts) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(parts[i]);
        }
        return builder.toString();
    }

    /** Joins the items with the separator between them; a null or empty collection gives "". */
    public static String join(Collection<?> items, String separator) {
        StringBuilder builder = new StringBuilder();
        if (items != null) {
            boolean first = true;
            for (Object item : items) {
                if (!first) {
                    builder.append(separator);
                }
                builder.append(item);
                first = false;
            }
        }
        return builder.toString();
    }

    /** True for null, "" and text made only of whitespace. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
