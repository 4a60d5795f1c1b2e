/*
 * Sorts a single char into a CharType and maps a language code to the number the dictionary app
 * takes. getCharType tests whitespace first, then digits, then the Unicode script, so a char that
 * fits more than one test gets the first match.
 */
package com.quavivik.hsview.util;

/**
 * 查词时的字符分类与语种编号
 */
public class WordSearchCharUtils {

    /**
     * Examples traced through getCharType: 'é' is Latin script and gives LETTER, '中' gives CJK,
     * '3' gives DIGIT, and '，' gives OTHER.
     */
    public enum CharType {
        /** 拉丁字母(含带音标的字母) */
        LETTER,
        /** 数字 */
        DIGIT,
        /** 中日韩文字 */
        CJK,
        /** 空白 */
        SPACE,
        /** 标点等其他字符 */
        OTHER
    }

    /** 传给词典应用的语种编号 */
    public static final int LANGUAGE_EN = 1;
    public static final int LANGUAGE_JP = 2;
    public static final int LANGUAGE_KR = 3;
    public static final int LANGUAGE_CN = 4;

    public static CharType getCharType(char c) {
        if (Character.isWhitespace(c)) {
            return CharType.SPACE;
        }
        if (Character.isDigit(c)) {
            return CharType.DIGIT;
        }
        // Only chars that are neither whitespace nor digits reach the script check, so a digit is
        // never classed as LATIN here.
        Character.UnicodeScript script = Character.UnicodeScript.of(c);
        if (script == Character.UnicodeScript.LATIN) {
            return CharType.LETTER;
        }
        if (script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                || script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.HANGUL) {
            return CharType.CJK;
        }
        return CharType.OTHER;
    }

    /**
     * "en"/"jp"/"kr"/"cn"的编号, 其他语种按英语处理
     */
    public static int getLanguageType(String language) {
        // The match is exact and case-sensitive: null, "JP" or "en" all fall through to
        // LANGUAGE_EN.
        if ("jp".equals(language)) {
            return LANGUAGE_JP;
        }
        if ("kr".equals(language)) {
            return LANGUAGE_KR;
        }
        if ("cn".equals(language)) {
            return LANGUAGE_CN;
        }
        return LANGUAGE_EN;
    }
}
