/*
 * Replaces a ViewPager's private mScroller field, through reflection, with a DurationScroller on a
 * decelerating curve, so page scrolls take the given duration.
 */
package com.quavivik.hsview.scroll;

import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Field;

/***
 * ViewPager滚动相关帮助类
 */
public class ViewPagerScrollHelper {

    /**
     * 设置滑动时长
     */
    public static void setScrollDuration(ViewPager mViewPager, final int duration) {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            DurationScroller scroller = new DurationScroller(mViewPager.getContext(),
                    new DecelerateInterpolator());
            mScroller.set(mViewPager, scroller);
            scroller.setDuration(duration);
        } catch (Exception e) {
            // If lookup or assignment fails, the exception is printed and the pager keeps its
            // original scroller.
            e.printStackTrace();
        }

    }
}
