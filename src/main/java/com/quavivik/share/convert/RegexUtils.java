/*
 * Removes every match of a regular expression from a string, and checks whether a string matches a
 * pattern by handing that check to PatternUtils. Removal collects the pieces that lie between
 * matches and joins them back in their original order.
 */
package com.quavivik.share.convert;

import android.text.TextUtils;

import com.quavivik.common.utils.PatternUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {
    public static boolean isMatch(String content, String regex) {
        return PatternUtils.matches(content, regex);
    }

    public static String removeRegexMatches(String content, String regex) {
        int lastIndex = 0;
        String ret = "";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        List<String> delRegexList = new ArrayList();
        // Each step keeps the text before the match and then restarts the matcher on the text
        // after it, so lastIndex stays 0. Example: "a[!--x#1--]b" gives the pieces "a" and "b" and
        // returns "ab".
        while (matcher.find()) {
            int startIndex = matcher.start();
            int endIndex = matcher.end();
            String startReg = content.substring(lastIndex, startIndex);
            if (!TextUtils.isEmpty(startReg)) {
                delRegexList.add(startReg);
            }
            String endReg = content.substring(endIndex, content.length());
            content = endReg;
            // 在剩余内容上重新匹配
            matcher = pattern.matcher(content);
        }
        if (!TextUtils.isEmpty(content)) {
            delRegexList.add(content);
        }
        for (int i = 0; i < delRegexList.size(); ++i) {
            ret += delRegexList.get(i);
        }
        return ret;
    }
}
