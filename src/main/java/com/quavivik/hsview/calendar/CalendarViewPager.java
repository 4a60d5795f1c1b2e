/*
 * Pages through 120 months of CalendarView grids that end at a base month, which sits on the last
 * page. setMonth stores the base month and listener, installs a fresh adapter and jumps to the
 * last page. The adapter builds each page on demand, tags it with its position and tracks it in
 * views until the page is destroyed. Day clicks from every page are forwarded to the one listener.
 */
package com.quavivik.hsview.calendar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.hsview.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarViewPager extends WrapContentHeightViewPager implements OnDayClickListener {

    private static final int PAGE_COUNT = 120;

    protected List<CalendarView> views = new ArrayList<>();

    private Calendar baseMonth;
    private OnDayClickListener dayClickListener;

    public CalendarViewPager(Context context) {
        super(context);
        onInit();
    }

    public CalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit();
    }

    protected void onInit() {

    }

    /**
     * Replacing the views list and the adapter drops pages built for an earlier base month;
     * jumping to PAGE_COUNT - 1 shows the base month itself.
     */
    public void setMonth(Calendar cal, OnDayClickListener dayClickListener) {
        this.baseMonth = cal;
        this.dayClickListener = dayClickListener;

        views = new ArrayList<>();
        setAdapter(new CalendarViewPagerAdapter());
        setCurrentItem(PAGE_COUNT - 1, false);
    }

    @NonNull
    protected CalendarView createPageView(){
    	return new CalendarView(getContext());
    }
    
    @Override
    public void onDayClick(CalendarDay day, int position) {
        if (dayClickListener != null) {
            dayClickListener.onDayClick(day, position);
        }
    }

    private void refreshChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            v.postInvalidate();
        }
    }

    public List<CalendarView> getViews() {
        return views;
    }

    /**
     * Only pages that are currently instantiated are searched, so a month the pager has not built
     * or has destroyed yields null. month is 1-based and is compared against Calendar.MONTH + 1.
     */
    public CalendarView findViewByMonth(int year, int month) {
        for (CalendarView view : views) {
            Calendar cal = view.getCurrentMonth();
            if (cal != null && cal.get(Calendar.YEAR) == year && (cal.get(Calendar.MONTH)+1) == month) {
                return view;
            }
        }

        return null;
    }

    public CalendarView getCurrentView() {
    	// Pages are tagged with their Integer position in instantiateItem and the tag lookup
    	// matches by equals, so the current index finds its page; the result is null if that page
    	// is not attached.
    	return (CalendarView)findViewWithTag(getCurrentItem());
    }
    
    public class CalendarViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CalendarView view = createPageView();
            // Position p shows baseMonth shifted by p - 119 months: the last position, 119, is the
            // base month, 118 is one month earlier and 0 is 119 months earlier.
            view.setMonth(CalendarUtils.addMonths(baseMonth, position - PAGE_COUNT + 1), CalendarViewPager.this);
            view.setTag(position);
            container.addView(view);

            views.add(view);

            return view;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            CalendarView view = (CalendarView) object;
            container.removeView(view);
            // Keeps views in step with the attached pages, so findViewByMonth never returns a
            // destroyed page.
            views.remove(view);
        }
    }
}
