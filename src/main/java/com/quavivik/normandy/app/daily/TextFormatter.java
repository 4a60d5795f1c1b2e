/*
 * Cleans server text for display. Null or empty input gives an empty string; otherwise literal
 * backslash-n sequences become line breaks and the result is trimmed.
 */
package com.quavivik.normandy.app.daily;

import android.text.TextUtils;

/**
 * 文本内容格式化器
 */
public class TextFormatter {

    public static String normalizeNewlines(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }

        return input.replace("\\n", "\n").trim();
    }

    public static String cleanSentence(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }

        // Example: "[x][y]" becomes "[x y]" after the join step, then "x y" once the remaining
        // brackets are dropped.
        return normalizeNewlines(input).replace(" ][", " ")
                .replace("][ ", " ")
                .replace("][", " ")
                .replace("[", "")
                .replace("]", "")
                .trim();
    }
}
