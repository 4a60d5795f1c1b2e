package com.quavivik.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats and parses times with SimpleDateFormat in the device's time zone. A new formatter is
 * made for every call, so no formatter is shared between threads.
 */
public class TimeUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

    /** Formats milliseconds since the epoch, e.g. formatMillis(0, "yyyy") in UTC gives "1970". */
    public static String formatMillis(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Formats milliseconds since the epoch as "yyyy-MM-dd HH:mm". */
    public static String formatTime(long millis) {
        return formatMillis(millis, DEFAULT_PATTERN);
    }

    /** Formats a time as formatTime(millis) does; with isMillis false the time is in seconds since the epoch. */
    public static String formatTime(long time, boolean isMillis) {
        return formatTime(isMillis ? time : time * 1000L);
    }

    /**
     * Formats a time the server wrote as text: a number as formatTime(long, isMillis) does, else its
     * local "yyyy-MM-dd HH:mm:ss" in the device's time zone.
     */
    public static String formatTime(String time, boolean isMillis) {
        if (time != null && time.matches("\\d+")) {
            return formatTime(Long.parseLong(time), isMillis);
        }
        return formatTime(parseMillis(time, "yyyy-MM-dd HH:mm:ss"));
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Parses the text with the pattern; text that is null or does not match gives 0. */
    public static long parseMillis(String text, String pattern) {
        if (text == null) {
            return 0L;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /**
     * The local time as the server counts it. No offset between the two is known here, so the
     * device clock is taken as the server's.
     */
    public static long toServerTime(long millis) {
        return millis;
    }
}
