/*
 * Plain string constants: bracketed crash and title markers, a record file name and a digest
 * algorithm name; the class has no behaviour of its own.
 */
package com.dallarix;

/**
 * Crash标记tag
 */
public class CrashTags {

    public static final String CRASH_HEAD = "[CRASH_HEAD]";
    public static final String CRASH_TITLE = "[CRASH_TITLE]";
    public static final String CRASH_END = "[CRASH_END]";

    public static final String USER_TITLE = "[USER_TITLE]";
    public static final String EXCEPTION_TITLE = "[EXCEPTION_TITLE]";
    public static final String ANR_TITLE = "[ANR_TITLE]";

    public static final String RECORD_FILE_NAME = "uba_record";

    public static final String MD5_ALGORITHM = "md5";
}
