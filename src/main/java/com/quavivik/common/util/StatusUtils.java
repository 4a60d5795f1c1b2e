package com.quavivik.common.util;

/**
 * Status codes as the text that SQL arguments take.
 */
public class StatusUtils {

    /** The code as decimal text, e.g. 192 gives "192". */
    public static String toName(long status) {
        return String.valueOf(status);
    }
}
