package com.quavivik.common.utils;

import java.util.regex.Pattern;

/**
 * Regular expression checks.
 */
public class PatternUtils {

    /** True when the whole content matches the regex; a null content or regex gives false. */
    public static boolean matches(String content, String regex) {
        return content != null && regex != null && Pattern.matches(regex, content);
    }
}
