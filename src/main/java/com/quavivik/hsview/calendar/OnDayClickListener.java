/*
 * Callback for a tapped day cell, given the day and its adapter position.
 */
package com.quavivik.hsview.calendar;

public interface OnDayClickListener {
    void onDayClick(CalendarDay day, int position);
}
