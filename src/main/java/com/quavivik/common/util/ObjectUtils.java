/*
 * Compares objects without null checks at the call site, and boxes int and long arrays into object
 * arrays of the same length and order.
 */
package com.quavivik.common.util;

/**
 * Object helpers.
 */
public class ObjectUtils {

    /** Null-safe equality: two nulls are equal. */
    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static Integer[] toObjectArray(int[] array) {
        if (array == null) {
            // A null array gives null, not an empty array, so callers must still check.
            return null;
        }
        Integer[] result = new Integer[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i];
        }
        return result;
    }

    public static Long[] toObjectArray(long[] array) {
        if (array == null) {
            return null;
        }
        Long[] result = new Long[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i];
        }
        return result;
    }
}
