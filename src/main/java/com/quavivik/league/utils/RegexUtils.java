/*
 * Strips every match of a regular expression from a string by collecting the text between matches
 * and concatenating it.
 */
package com.quavivik.league.utils;

import android.text.TextUtils;

import com.quavivik.common.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {
    public static boolean isEqual(String s1, String s2) {
        return ObjectUtils.equals(s1, s2);
    }

    /**
     * Each pass builds a fresh matcher on the remaining text, so anchors such as ^ apply to each
     * remainder. With "a1b22c" and \d+ it keeps "a", then "b", then the leftover "c", giving
     * "abc".
     */
    public static String removeRegex(String originStr, String regexStr) {
        Pattern pattern = Pattern.compile(regexStr);
        Matcher matcher = pattern.matcher(originStr);
        List<String> regions = new ArrayList<>();
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String sub = originStr.substring(0, start);
            // A zero-length match would not shorten the string, so one character is kept and
            // skipped to make progress. At the end of the string the loop stops.
            if (start == end) {
                if (end == originStr.length()) {
                    break;
                }
                end++;
                sub = originStr.substring(0, end);
            }
            if (!TextUtils.isEmpty(sub)) {
                regions.add(sub);
            }
            originStr = originStr.substring(end, originStr.length());
            matcher = pattern.matcher(originStr);
        }

        if (!TextUtils.isEmpty(originStr)) {
            regions.add(originStr);
        }

        String removedStr = "";
        for (int i = 0; i < regions.size(); i++) {
            removedStr += regions.get(i);
        }
        return removedStr;
    }
}
