package com.quavivik.common.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar arithmetic on dates in the device's time zone.
 */
public class DateHelper {

    /** The date moved by the given number of calendar days (negative moves back). */
    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
