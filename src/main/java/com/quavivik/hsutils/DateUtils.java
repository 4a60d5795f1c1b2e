package com.quavivik.hsutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Calendar-day arithmetic and formatting in the device's time zone.
 */
public class DateUtils {

    /**
     * The same time of day, days later (earlier when negative).
     */
    public static long addDays(long timeInMillis, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    /**
     * Whole calendar days from the base day to the target day: negative when the target is earlier
     * (DailySentenceActivity adds it to today's page index).
     */
    public static int daysBetween(long targetInMillis, long baseInMillis) {
        return (int) Math.floor((startOfDay(targetInMillis) - startOfDay(baseInMillis)
                + TimeUnit.HOURS.toMillis(12)) / (double) TimeUnit.DAYS.toMillis(1));
    }

    public static String formatDate(long timeInMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeInMillis));
    }

    /**
     * The date the text names, or today when the text does not fit the pattern.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return new Date();
        }
    }

    private static long startOfDay(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
