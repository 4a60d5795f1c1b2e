/*
 * Static helpers that convert between strings and primitives and strip non-digits from a string.
 * Every parse method catches any exception, prints its stack trace and returns its default of 0 or
 * false.
 */
package com.quavivik.imagerequest.util;

import android.text.TextUtils;

/**
 * 数据转换工具类
 */
public class ParseUtils {

    /**
     * string转换成int
     */
    public static int parseInt(String digitalString) {
        // A null, empty or malformed string, or one out of int range such as "2147483648", leaves
        // num at 0. A failed parse therefore cannot be told apart from a real "0".
        int num = 0;
        try {
            num = Integer.parseInt(digitalString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * string转成long
     */
    public static long parseLong(String digitalString) {
        long num = 0;
        try {
            num = Long.parseLong(digitalString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    public static float parseFloat(String fString) {
        float num = 0;
        try {
            num = Float.parseFloat(fString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    public static boolean parseBoolean(String fString) {
        boolean bool = false;
        try {
            // Boolean.parseBoolean returns true only for "true" in any letter case; anything else,
            // null included, gives false without throwing.
            bool = Boolean.parseBoolean(fString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bool;
    }


    public static String intToString(int i) {
        return String.valueOf(i);
    }

    public static String floatToString(float i) {
        return String.valueOf(i);
    }

    public static String booleanToString(boolean b) {
        return String.valueOf(b);
    }

    public static String longToString(long l) {
        return String.valueOf(l);
    }

    /**
     * 从字符串中获取数字
     */
    public static String extractDigits(String numericStr) {
        // Null or empty input is returned unchanged; otherwise only ASCII 0 to 9 are kept, e.g.
        // "a1-b23" gives "123" and "abc" gives an empty string.
        String str = numericStr;
        if (!TextUtils.isEmpty(str)) {
            StringBuilder sb = new StringBuilder();
            char[] cc = str.toCharArray();
            for (char c : cc) {
                if (c >= '0' && c <= '9')
                    sb.append(c);
            }
            str = sb.toString();
        }
        return str;
    }

}
