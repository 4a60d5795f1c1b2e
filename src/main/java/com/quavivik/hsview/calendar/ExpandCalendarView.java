package com.quavivik.hsview.calendar;

import android.content.Context;

/**
 * Month page of ExpandCalendarViewPager. Collapsed, the pager shows one row of days: the row with
 * the checked day (else the highlighted day, else the first row) is scrolled to the top. Expanding
 * goes back to the first row.
 */
public class ExpandCalendarView extends CalendarView {

    public ExpandCalendarView(Context context) {
        super(context);
    }

    public void onCollapsed() {
        int position = 0;
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).isChecked()) {
                position = i;
                break;
            }
            if (days.get(i).isHighlighted() && position == 0) {
                position = i;
            }
        }
        gridView.setSelection(position - position % 7);
    }

    public void onExpandStart() {
        gridView.setSelection(0);
    }
}
