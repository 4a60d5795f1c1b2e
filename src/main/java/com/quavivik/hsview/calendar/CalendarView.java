/*
 * Renders one month as a grid of day cells under a row of seven weekday labels. init inflates the
 * layout, fills the header and binds the adapter to the shared days list. setMonth then rebuilds
 * that list in place and notifies the adapter: leading days from the previous month, then the
 * month itself, then trailing days from the next month. Day clicks go from the adapter to this
 * view and on to the listener passed to setMonth, if there is one.
 */
package com.quavivik.hsview.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hsview.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarView extends LinearLayout implements OnDayClickListener {
    public static final int MIN_CELLS = 7 * 5;
    public static final int MAX_CELLS = 7 * 6;
    public static int counter = 0;

    protected CalendarDayAdapter adapter;
    protected List<CalendarDay> days = new ArrayList<>();
    protected OnDayClickListener dayClickListener;

    protected GridView gridView;
    protected LinearLayout weekLayout;

    private Calendar currentMonth;

    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    	init();
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    	init();
    }

    /**
     * Runs from every constructor; onViewInflated is called last, so a subclass sees the grid, the
     * header and the adapter already in place.
     */
    private void init() {
        setOrientation(VERTICAL);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.calendar_view_calander, this, true);

        gridView = (GridView) root.findViewById(R.id.gridView);
        weekLayout = (LinearLayout) root.findViewById(R.id.week_layout);

        buildWeekHeader();

        adapter = new CalendarDayAdapter(getContext(), days);
        gridView.setAdapter(adapter);

        onViewInflated(root);
    }

    protected void onViewInflated(View rootView) {

    }

    /**
     * The Calendar is stored as given, not copied, and getCurrentMonth returns it. The adapter is
     * pointed at this view so clicks pass through onDayClick, which tolerates a null listener.
     */
    public void setMonth(Calendar cal, OnDayClickListener dayClickListener) {
        this.currentMonth = cal;
        this.dayClickListener = dayClickListener;
        adapter.setDayClickListener(this);

        days.clear();

        Calendar prevCal = CalendarUtils.getPreviousMonth(cal);
        Calendar nextCal = CalendarUtils.getNextMonth(cal);
        int startDay = CalendarUtils.getFirstWeekdayOffset(cal);
        int lastDayOfWeek = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int prevCalLastDayOfWeek = prevCal.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Cells cover whole weeks: startDay leading cells plus the month's days, rounded up to a
        // multiple of seven. For startDay 3 and 31 days, (3+31-1)/7 = 4, giving 35 cells; for
        // startDay 6 and 31 days, 36/7 = 5, giving 42.
        int weekCount = (startDay + lastDayOfWeek - 1) / 7;
        int showCellCount = (weekCount) * 7 + 7;

        for (int i = 0; i < showCellCount; i++) {
            CalendarDay stDay = new CalendarDay();
            // Leading cells count back to the previous month's last day: with startDay 3 and a
            // 30-day previous month, cells 0, 1 and 2 get days 28, 29 and 30.
            if (i < startDay) {
                stDay.setInMonth(false);
                stDay.set(
                        prevCal.get(Calendar.YEAR),
                        prevCal.get(Calendar.MONTH),
                        prevCalLastDayOfWeek - (startDay - i) + 1
                );
            } else if (i < startDay + lastDayOfWeek) {
                stDay.setInMonth(true);
                stDay.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), i - startDay + 1);
            } else {
                // Trailing cells restart at 1 in the next month, so cell startDay + lastDayOfWeek
                // gets day 1.
                stDay.setInMonth(false);
                stDay.set(
                        nextCal.get(Calendar.YEAR),
                        nextCal.get(Calendar.MONTH),
                        i - startDay - lastDayOfWeek + 1
                );
            }
            days.add(stDay);
        }

        adapter.notifyDataSetChanged();
    }

    private void buildWeekHeader() {
        weekLayout.removeAllViews();

        for (int i = 0; i < 7; i++) {
            TextView day = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.calendar_view_calendar_week_text, weekLayout, false);
            day.setText(CalendarUtils.getChineseWeekdayName(i));
            weekLayout.addView(day,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        }
    }

    @Override
    public void postInvalidate() {
        // A redraw request also makes the adapter rebuild its cells, so changes made to the shared
        // list or its day objects appear.
        adapter.notifyDataSetChanged();
        super.postInvalidate();
    }

    @Override
    public void onDayClick(CalendarDay day, int position) {
        if (dayClickListener != null) {
            dayClickListener.onDayClick(day, position);
        }
    }

    public CalendarDayAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns the live list, not a copy; after changing it, call postInvalidate so the adapter
     * shows the change.
     */
    public List<CalendarDay> getDays() {
        return days;
    }

    public Calendar getCurrentMonth() {
        return currentMonth;
    }

    /**
     * The new days are copied into the existing list instance instead of replacing it, because the
     * adapter was built with that instance; null clears the grid.
     */
    public void setDays(List<CalendarDay> stDays) {
        if (stDays == null) {
            stDays = new ArrayList<>();
        }
        days.clear();
        days.addAll(stDays);
        adapter.notifyDataSetChanged();
    }

}
