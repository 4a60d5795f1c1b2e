package com.quavivik.common.util;

/**
 * Suffixes for preference keys.
 */
public class KeyUtils {

    /** The suffix of a "was shown" flag key: "_shown" followed by the given qualifier. */
    public static String keySuffix(String qualifier) {
        return "_shown" + (qualifier == null ? "" : qualifier);
    }
}
