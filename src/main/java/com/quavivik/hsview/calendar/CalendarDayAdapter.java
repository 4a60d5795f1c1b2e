/*
 * Binds CalendarDay items into grid cells, showing the day number, a done marker, and styling for
 * today and for the selected date. A static Calendar named today stores the selected date. Tapping
 * a cell writes its date there, rebinds every cell so only the newly matching one renders
 * selected, then forwards the tap to the registered listener. Dates are matched field by field
 * against Calendar, so CalendarDay months must be zero-based.
 */
package com.quavivik.hsview.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.hsutils.ViewUtils;
import com.quavivik.hsview.R;

import java.util.Calendar;
import java.util.List;

public class CalendarDayAdapter extends BaseListAdapter<CalendarDay> {
    /**
     * Static, so one selected date is shared by every adapter instance, and each construction
     * resets it to the current moment.
     */
    private static Calendar today;

    private OnDayClickListener dayClickListener;

    /**
     * When true, days outside the displayed month become invisible but keep their grid slot.
     */
    private boolean hideOutMonth = true;

    public CalendarDayAdapter(Context context, List<CalendarDay> list) {
        super(context, list);
        today = Calendar.getInstance();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.calendar_item_day, parent, false);
    }

    @Override
    public void bindView(View v, final CalendarDay day, final int position, ViewGroup parent) {
        TextView numberText = ViewUtils.findTextView(v, R.id.dayOfMonth);
        ImageView planDone = ViewUtils.findImageView(v, R.id.plan_done);
        numberText.setEnabled(false);
        numberText.setText(day.getDay() + "");

        if (!day.isInMonth()) {
            numberText.setTextColor(0xff333333);
        } else {
            numberText.setTextColor(getContext().getResources().getColorStateList(R.color.calendar_date_number_text_color));
        }

        boolean isToday = isToday(day);
        boolean selectedDate = isSelectedDate(day);
        // The today color applies only while today is not the selected date, so a selected today
        // keeps the color set just above.
        if (isToday && !selectedDate) {
            numberText.setTextColor(0xff44b336);
        }

        numberText.setVisibility((!day.isInMonth() && hideOutMonth) ? View.INVISIBLE : View.VISIBLE);
        // The done marker shows only for done days, and never for out-of-month days while those
        // are hidden.
        planDone.setVisibility((!day.isInMonth() && hideOutMonth) ? View.INVISIBLE : day.isDone() ? View.VISIBLE : View.INVISIBLE);
        if (selectedDate) {
            planDone.setImageResource(R.drawable.datemenu_white_18);
        } else {
            planDone.setImageResource(R.drawable.task_plan_datemenu_done_18);
        }

        if (isToday) {
            numberText.setBackgroundResource(R.drawable.calendar_date_number_background_current_day);
        } else {
            numberText.setBackgroundResource(R.drawable.calendar_date_number_background);
        }

        numberText.setSelected(selectedDate);
        numberText.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calendar.set takes the same zero-based month that the cell stores, so
                // isSelectedDate matches this cell on the rebind that notifyDataSetChanged
                // triggers.
                today.set(day.getYear(), day.getMonth(), day.getDay());
                notifyDataSetChanged();
                if (dayClickListener != null) {
                    dayClickListener.onDayClick(day, position);
                }
            }
        });
    }

    private boolean isToday(CalendarDay day) {
        Calendar cal = Calendar.getInstance();
        // Reads a fresh Calendar on each call, so the today style follows the clock at bind time
        // rather than at construction.
        return cal.get(Calendar.DAY_OF_MONTH) + 0 == day.getDay() && cal.get(Calendar.MONTH) + 0 == day.getMonth()
                && (cal.get(Calendar.YEAR) + 0 == day.getYear());
    }

    private boolean isSelectedDate(CalendarDay day) {
        return today.get(Calendar.DAY_OF_MONTH) + 0 == day.getDay() && today.get(Calendar.MONTH) + 0 == day.getMonth()
                && (today.get(Calendar.YEAR) + 0 == day.getYear());
    }

    public OnDayClickListener getDayClickListener() {
        return dayClickListener;
    }

    public void setDayClickListener(OnDayClickListener dayClickListener) {
        this.dayClickListener = dayClickListener;
    }

    public boolean isHideOutMonth() {
        return hideOutMonth;
    }

    public void setHideOutMonth(boolean hideOutMonth) {
        this.hideOutMonth = hideOutMonth;
    }

    /**
     * True when the list holds at most seven days, which is one row of a seven-column grid.
     */
    public boolean isSingleWeek() {
        return getCount() <= 7;
    }


}
