/*
 * Formats timestamps as relative Chinese phrases, durations as Chinese month, day, hour, minute
 * and second text, and instants through SimpleDateFormat patterns. formatTimeAgo and formatIsoTime
 * both compute elapsed milliseconds and pass them to formatElapsed. formatElapsed gives minutes,
 * hours or days ago up to ten days, and an absolute date through formatSeconds beyond that. The
 * format helpers differ only in time zone: format and formatSeconds use the zone captured when the
 * class loads, while the Local variants use the default zone at call time.
 */
package com.quavivik.league.utils;

import com.quavivik.common.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeFormatUtils {
    private static final long MINUTE_MS = 60 * 1000;
    private static final long HOUR_MS = MINUTE_MS * 60;
    private static final long DAY_MS = HOUR_MS * 24;
    private static final long TEN_DAYS_MS = DAY_MS * 10;
    private static final long MONTH_MS = DAY_MS * 30;

    public static String formatTimeAgo(long ts, boolean precise) {
        // ts is in seconds and is scaled to milliseconds. A future ts gives a negative duration,
        // which formatElapsed reports as just now.
        long duration = System.currentTimeMillis() - ts * 1000;
        Logger.debug("UTC getRawOffset = " + TimeZone.getDefault().getRawOffset());
        return formatElapsed(ts, precise, duration);
    }

    // ts is in seconds, duration in milliseconds.
    private static String formatElapsed(long ts, boolean precise, long duration) {
        // Each bound is inclusive and counts are truncated: 90 minutes is 5400000 ms, within a
        // day, so it prints 1小时前.
        if (duration <= MINUTE_MS) {
            return "刚刚";
        } else if (duration <= HOUR_MS) {
            return String.format("%d分钟前", (int)(duration / MINUTE_MS));
        } else if (duration <= DAY_MS) {
            return String.format("%d小时前", (int)(duration / HOUR_MS));
        } else if (duration <= TEN_DAYS_MS) {
            return String.format("%d天前", (int)(duration / DAY_MS));
        } else {
            // Past ten days an absolute date is shown. The year is dropped when it matches the
            // current year, and HH:mm is appended only when precise is false.
            String pattern = "yyyy-MM-dd";
            Date then = new Date(ts * 1000);
            Date today = new Date();
            if (then.getYear() == today.getYear()){
                pattern = "MM-dd";
            }
            if (!precise) {
                pattern = pattern + " HH:mm";
            }
            return formatSeconds(ts, pattern);
        }
    }

    public static String formatDuration(long seconds, boolean simplex) {
        long duration = seconds * 1000;
        String pattern = "";
        // Each band shows its unit plus the next smaller unit, omitting a zero remainder. 90
        // seconds gives 1分钟30秒; exactly 3600 seconds stays in the minute band as 60分钟; 45 days,
        // past the 30-day month, gives 1月15天.
        if (duration <= MINUTE_MS) {
            pattern = "%d秒";
            return String.format(pattern, (int)(duration / 1000));
        } else if (duration <= HOUR_MS) {
            return (int)(duration % MINUTE_MS / 1000) > 0 ?
                    String.format("%d分钟%d秒", (int)(duration / MINUTE_MS), (int)(duration % MINUTE_MS / 1000)) :
                    String.format("%d分钟", (int)(duration / MINUTE_MS));
        } else if (duration <= DAY_MS) {
            return (int)(duration % HOUR_MS / MINUTE_MS) > 0 ?
                    String.format("%d小时%d分", (int)(duration / HOUR_MS), (int)(duration % HOUR_MS / MINUTE_MS)) :
                    String.format("%d小时", (int)(duration / HOUR_MS));
        } else if (duration < MONTH_MS) {
            return (int)(duration % DAY_MS / HOUR_MS) > 0 ?
                    String.format("%d天%d小时", (int)(duration / DAY_MS), (int)(duration % DAY_MS / HOUR_MS)) :
                    String.format("%d天", (int)(duration / DAY_MS));
        } else {
            return (int)(duration % MONTH_MS / DAY_MS) > 0 ?
                    String.format("%d月%d天", (int)(duration / MONTH_MS), (int)(duration % MONTH_MS / DAY_MS)) :
                    String.format("%d月", (int)(duration / MONTH_MS));
        }
    }

    public static String formatIsoTime(String iso, boolean precise) {
        // The pattern has no zone field and the zone is set to UTC, so the text is read as UTC;
        // parse(String) ignores any text after the seconds. Any parse failure leaves the result as
        // "unknown".
        SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        iso8601Format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = "unknown";
        try {
            Date d = iso8601Format.parse(iso);
            date = formatElapsed(d.getTime() / 1000, precise, System.currentTimeMillis() - d.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Captured once at class load, so later changes to the default zone do not affect format or
     * formatSeconds.
     */
    public static final TimeZone DEFAULT_TIME_ZONE = TimeZone.getDefault();

    public static String format(long millis, String pattern) {
        return formatInZone(millis, pattern, DEFAULT_TIME_ZONE);
    }

    public static String formatSeconds(long secs, String pattern) {
        long millis = TimeUnit.SECONDS.toMillis(secs);
        return format(millis, pattern);
    }

    public static String formatSecondsLocal(long secs, String pattern) {
        long millis = TimeUnit.SECONDS.toMillis(secs);
        return formatMillisLocal(millis, pattern);
    }

    public static String formatMillisLocal(long millis, String pattern) {
        return formatInZone(millis, pattern, null);
    }

    public static String formatInZone(long millis, String pattern, TimeZone zone) {
        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // threads. A null zone keeps the formatter's own default zone.
        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
        if (zone != null) {
            df.setTimeZone(zone);
        }
        String format = df.format(millis);
        Logger.info("formatSeconds:" + format);
        return format;
    }
}
