/*
 * Stateless helpers for building a month grid: the count of blank cells before day one, Chinese
 * month and weekday labels, and month stepping. The month-stepping helpers work on copies, so the
 * caller's Calendar is left unchanged.
 */
package com.quavivik.hsview.calendar;

import java.util.Calendar;

public class CalendarUtils {
    /**
     * 得到该月第一个星期几，也就是某周几偏移了多少
     */
    public static int getFirstWeekdayOffset(Calendar cal) {
        // Works on a clone so the caller's day of month is kept.
        Calendar first = (Calendar) cal.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. A month starting on Wednesday
        // therefore gives 4 - 1 = 3 leading cells in a Sunday-first row.
        return first.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static String getChineseMonthName(Calendar cal) {
        String monthName = "";
        // Calendar.MONTH is zero-based, so 1 is added before matching months 1 to 12.
        switch (cal.get(Calendar.MONTH) + 1) {
            case 1:
                monthName = "一月";
                break;
            case 2:
                monthName = "二月";
                break;
            case 3:
                monthName = "三月";
                break;
            case 4:
                monthName = "四月";
                break;
            case 5:
                monthName = "五月";
                break;
            case 6:
                monthName = "六月";
                break;
            case 7:
                monthName = "七月";
                break;
            case 8:
                monthName = "八月";
                break;
            case 9:
                monthName = "九月";
                break;
            case 10:
                monthName = "十月";
                break;
            case 11:
                monthName = "十一月";
                break;
            case 12:
                monthName = "十二月";
                break;
            default:
                break;
        }
        return monthName;
    }

    public static String getChineseWeekdayName(int weekday) {
        String[] names = new String[]{"日", "一", "二", "三", "四", "五", "六"};
        // The index is clamped into 0..6, so -2 yields the Sunday label and 9 the Saturday one.
        // Index 0 is Sunday, which matches the offset above.
        weekday = weekday >= 0 ? weekday : 0;
        weekday = weekday < names.length ? weekday : names.length - 1;
        return names[weekday];
    }

    public static Calendar getPreviousMonth(Calendar cal) {
        return addMonths(cal, -1);
    }

    public static Calendar getNextMonth(Calendar cal) {
        return addMonths(cal, 1);
    }

    public static Calendar addMonths(Calendar cal, int delta) {
        Calendar res = (Calendar) cal.clone();
        // Calendar.add carries into the year and pins an overflowing day, so January 31 plus one
        // month yields the last day of February.
        res.add(Calendar.MONTH, delta);
        return res;
    }
}
