/*
 * Holds one cell of a month grid: a date plus the display flags that the day adapter reads when
 * binding a cell. The month is compared directly with Calendar.MONTH elsewhere, so it is expected
 * to be zero-based.
 */
package com.quavivik.hsview.calendar;

public class CalendarDay {
    private boolean highlighted;// 是否高亮

    private boolean inMonth;// 是否是当月的

    private boolean checked;// 是否选中

    private int year;

    private int month;

    private int day;

    private boolean done;// 是否完成

    public CalendarDay() {

    }

    /**
     * Leaves year and month at 0 and every flag false, and sets only the day number.
     */
    public CalendarDay(int day) {
        this.day = day;
    }

    /**
     * Replaces the date only. The display flags keep their current values.
     */
    public void set(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isInMonth() {
        return inMonth;
    }

    public void setInMonth(boolean inMonth) {
        this.inMonth = inMonth;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
