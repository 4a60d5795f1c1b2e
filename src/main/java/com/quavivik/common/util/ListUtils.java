package com.quavivik.common.util;

import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

    /** The items joined by ",", e.g. ["8.8.8.8", "1.1.1.1"] gives "8.8.8.8,1.1.1.1"; null gives "". */
    public static String listToString(List<?> list) {
        return StringUtils.join(list, ",");
    }
}
