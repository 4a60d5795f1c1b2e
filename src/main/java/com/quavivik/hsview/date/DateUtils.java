/*
 * Formats epoch times and durations as strings, parses date strings and derives calendar values
 * such as weekdays, week starts and day differences. Most formatting methods convert seconds to
 * milliseconds and pass into formatInZone. That method builds a fresh formatter per call in the
 * default locale and applies the given zone, or the default zone when the zone is null. The two
 * shared formatters and DEFAULT_ZONE take the default zone and locale once, when the class loads,
 * while toLocalMillis and the Calendar-based methods read the default at each call.
 */
package com.quavivik.hsview.date;

import android.text.TextUtils;

import com.quavivik.common.util.DateHelper;
import com.quavivik.common.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@Deprecated
public class DateUtils {
    public static final TimeZone UTC_ZONE = TimeZone.getTimeZone("UTC");
    /**
     * Read when the class loads, so formatDefaultZone keeps this zone even if the process default
     * changes later.
     */
    public static final TimeZone DEFAULT_ZONE = TimeZone.getDefault();
    /**
     * Built with no explicit locale or zone, so it uses the defaults in force at class load;
     * formatDateTime and formatDate reuse these instances on every call.
     */
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    public static String formatUtc(long timeInMillis, String format) {
        return formatInZone(timeInMillis, format, UTC_ZONE);
    }

    public static String formatUtcSeconds(long timeInSeconds, String format) {
        // TimeUnit multiplies by 1000 and saturates at Long.MAX_VALUE or Long.MIN_VALUE on
        // overflow instead of wrapping.
        return formatUtc(TimeUnit.SECONDS.toMillis(timeInSeconds), format);
    }

    public static long toLocalMillis(long utcTimeInMillis) {
        // Adds only the default zone's raw offset, so daylight saving is not included; with a raw
        // offset of +8 hours, 0 becomes 28,800,000.
        return TimeZone.getDefault().getRawOffset() + utcTimeInMillis;
    }

    public static String formatDefaultZone(long timeInMillis, String format) {
        return formatInZone(timeInMillis, format, DEFAULT_ZONE);
    }

    public static String formatDefaultZoneSeconds(long timeInSeconds, String format) {
        return formatDefaultZone(TimeUnit.SECONDS.toMillis(timeInSeconds), format);
    }

    /***
     * 给定时间戳，指定输出格式
     *
     * @param timeInSeconds
     * @param format
     * @return
     */
    public static String formatSeconds(long timeInSeconds, String format) {
        return formatMillis(TimeUnit.SECONDS.toMillis(timeInSeconds), format);
    }

    public static String formatMillis(long timeInMillis, String format) {
        return formatInZone(timeInMillis, format, null);
    }

    public static String formatInZone(long timeInMillis, String format, TimeZone zone) {
        SimpleDateFormat smf = new SimpleDateFormat(format, Locale.getDefault());
        // A null zone leaves the formatter on the default zone, which is how formatMillis and
        // formatSeconds produce local time.
        if (zone != null) {
            smf.setTimeZone(zone);
        }
        Date date = new Date(timeInMillis);
        String timeStr = smf.format(date);
        Logger.log("formatSeconds:" + timeStr);
        return timeStr;
    }

    public static String formatSecondsInZone(long time, String format, TimeZone zone) {
        return formatInZone(TimeUnit.SECONDS.toMillis(time), format, zone);
    }

    public static String formatDateTime(long timeInMills) {
        return DATE_TIME_FORMAT.format(new Date(timeInMills));
    }

    public static String formatDate(long timeInMills) {
        return DATE_FORMAT.format(new Date(timeInMills));
    }

    /**
     * duration is in seconds. Hours carry a trailing space, minutes appear only when non-zero, and
     * seconds appear only when there are no hours: 3725 gives "1h 2m", 3600 gives "1h ", 125 gives
     * "2m5s" and 0 gives "0s".
     */
    public static String formatDuration(long duration) {
        long hour = duration / 3600;
        long minute = (duration % 3600) / 60;
        long second = duration % 60;
        StringBuilder sb = new StringBuilder();
        if (hour > 0) {
            sb.append(hour).append("h ");
        }
        if (minute > 0) {
            sb.append(minute).append("m");
        }

        if (hour == 0) {
            sb.append(second).append("s");
        }
        return sb.toString();
    }

    /***
     * 获取当前的时间戳
     *
     * @return
     */
    public static String currentTimeKey() {
        // Calendar months are zero-based, hence the +1; no field is zero-padded, so the key's
        // length varies with the current values.
        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String day = String.valueOf(calendar.get(Calendar.DATE));
        String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        String minute = String.valueOf(calendar.get(Calendar.MINUTE));
        String second = String.valueOf(calendar.get(Calendar.SECOND));
        return year + month + day + hour + minute + second;
    }

    /***
     * 格式化ISO日期
     *
     * @param isoDate
     * @param format
     * @return
     */
    public static String convertIsoDate(String isoDate, String format) {
        SimpleDateFormat isoformatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Keeps only the first 19 characters, the length of the pattern literal, so fractional
        // seconds or a zone suffix are dropped and not applied. Parsing and formatting both use
        // the default zone, so the wall-clock time passes through unchanged. If parsing throws,
        // the input is returned as it stood after that cut.
        if (isoDate != null && isoDate.length() >= "yyyy-MM-DDTHH:mm:ss".length()) {
            isoDate = isoDate.substring(0, "yyyy-MM-DDTHH:mm:ss".length());
        }
        try {
            Date date = isoformatter.parse(isoDate);
            isoDate = formatMillis(date.getTime(), format);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isoDate;
    }

    /**
     * 给定日期，在其基础上增长不同的天数后的日期
     *
     * @param time
     * @return
     */
    public static long addDays(long time, int days) {

        Date date = DateHelper.addDays(new Date(time), days);
        return date.getTime();
    }

    /***
     * 相差的天数
     *
     * @param targetTime
     * @param baseTime
     * @return
     */
    public static int daysBetween(long targetTime, long baseTime) {
        long time = targetTime - baseTime;
        // Truncates toward zero to whole days: 36 hours apart gives 1, and -36 hours gives -1.
        return (int) (time / 1000 / (24 * 3600));
    }

    /***
     * 按照一定的格式转换时间戳为date实体
     *
     * @param strDate
     * @param format
     * @return
     */
    public static Date parseDate(String strDate, String format) {
        Date date;
        // An empty input and a failed parse both fall back to the current time rather than null.
        if (TextUtils.isEmpty(strDate)) {
            date = new Date();
        } else {
            SimpleDateFormat smf = new SimpleDateFormat(format);
            try {
                date = smf.parse(strDate);
            } catch (Exception e) {
                e.printStackTrace();
                date = new Date();
            }
        }
        return date;
    }

    /***
     * 返回给定的毫秒对应的日期的指定的类型
     *
     * @param time
     * @param type
     * @return
     */
    public static int getCalendarField(long time, int type) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(type);
    }

    /***
     * 返回星期的第一天的时间戳
     *
     * @param offsetWeek
     * @return
     */
    public static long getWeekStartMillis(long time, int offsetWeek) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // First moves by whole weeks, then jumps to that week's Monday with Monday as first day;
        // the input's time of day is kept, not reset to midnight.
        calendar.add(Calendar.DATE, offsetWeek * 7);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);// 设置为一周的第一天
        Date firstDay = calendar.getTime();
        return firstDay.getTime();
    }

    /***
     * 返回给定时间的星期名称
     *
     * @param time
     * @return
     */
    public static String getWeekdayName(long time) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; any other value leaves the name
        // empty.
        int day = getCalendarField(time, Calendar.DAY_OF_WEEK);
        String weekName = "";
        if (day == 1) {
            weekName = "SUN";
        } else if (day == 2) {
            weekName = "MON";
        } else if (day == 3) {
            weekName = "TUE";
        } else if (day == 4) {
            weekName = "WED";
        } else if (day == 5) {
            weekName = "THU";
        } else if (day == 6) {
            weekName = "FRI";
        } else if (day == 7) {
            weekName = "SAT";
        }
        return weekName;
    }

    public static String getMonthName(long timeInMillis, Locale locale) {
        // MMMM yields the full month name in the given locale, computed in the default zone.
        String pattern = "MMMM";
        SimpleDateFormat smf = new SimpleDateFormat(pattern, locale);
        Date date = new Date(timeInMillis);
        return smf.format(date);
    }
}
