/*
 * A calendar pager whose height follows the current page and can animate between the full month
 * and a single week row. It keeps two heights: defaultHeight is the target when expanding, and
 * animatedHeight is forced by onMeasure as the exact height. Selecting a page measures that page
 * and sets both heights directly. refreshChildren animates between the two states and, while
 * collapsed, ignores touches so pages cannot be swiped. Each page is an ExpandCalendarView, which
 * receives onCollapsed after a collapse ends and onExpandStart when an expand begins.
 */
package com.quavivik.hsview.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.quavivik.common.util.Logger;
import com.quavivik.hsview.R;

public class ExpandCalendarViewPager extends CalendarViewPager {
    /**
     * False while collapsed. Both touch overrides then return false, so the pager neither scrolls
     * nor consumes touches.
     */
    private boolean scrollable = true;
    private ValueAnimator animator;
    private int animatedHeight;
    private boolean expanded = true;
    /**
     * Static, so setDuration changes the animation length in milliseconds for every instance.
     */
    private static int duration = 300;
    private int defaultHeight = 0;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public ExpandCalendarViewPager(Context context) {
        super(context);
    }

    public ExpandCalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // getHeight is 0 before the first layout, so the capture is tried again in
        // refreshChildren.
        if (defaultHeight == 0) {
            defaultHeight = getHeight();
            Logger.info(defaultHeight + "");
        }
        pageChangeListener = new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                View currentView = getCurrentView();
                if (currentView != null) {
                    // A spec of 0 is UNSPECIFIED with size 0, which lets the page report its
                    // natural height.
                    currentView.measure(0, 0);
                    int height = currentView.getMeasuredHeight();
                    Logger.debug(height + "");
                    // Jumps to the new page's height with no animation and makes that height the
                    // next expand target.
                    setHeight(height);

                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };


        addOnPageChangeListener(pageChangeListener);

    }

    @Override
    protected CalendarView createPageView() {
        return new ExpandCalendarView(getContext());
    }

    // Toggles between the full month and a single week row.
    public void refreshChildren() {
        // Taps during a running animation are dropped, which keeps the expanded flag in step with
        // the height.
        if (animator != null && animator.isRunning()) {
            return;
        }
        if (defaultHeight == 0) {
            defaultHeight = getHeight();
            Logger.info(defaultHeight + "");
        }
        if (expanded) {
            expanded = !expanded;
            scrollable = !scrollable;
            int headerHeight = (int) getResources().getDimension(R.dimen.week_layout_height);
            int weekHeight = (int) getResources().getDimension(R.dimen.day_item_height);
            int oldHeight = getHeight();
            // The collapsed height is the weekday header plus one day row, both taken from
            // dimension resources.
            int newHeight = headerHeight + weekHeight;
            animateHeight(oldHeight, newHeight, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (getCurrentView() != null) {
                        ((ExpandCalendarView) getCurrentView()).onCollapsed();
                    }
                }
            });
        } else {
            expanded = !expanded;
            scrollable = !scrollable;
            animateHeight(getHeight(), defaultHeight, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (getCurrentView() != null) {
                        ((ExpandCalendarView) getCurrentView()).onExpandStart();
                    }
                }
            });

        }
    }

    private void animateHeight(int oldHeight, int newHeight, Animator.AnimatorListener listener) {
        // Built without a target, so it only produces values, and the update listener applies
        // them.
        animator = ObjectAnimator.ofInt(oldHeight, newHeight);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                animatedHeight = (int) a.getAnimatedValue();
                // Each frame stores the value and requests layout so that onMeasure applies it.
                requestLayout();
            }
        });

        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once either height is positive, the pager is measured at exactly animatedHeight whatever
        // the parent's spec. The incoming spec applies only while both are 0.
        if (defaultHeight > 0 || animatedHeight > 0) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(animatedHeight, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setHeight(int height) {
        animatedHeight = height;
        defaultHeight = height;
        requestLayout();
    }

    public ViewPager.OnPageChangeListener getPageChangeListener() {
        return pageChangeListener;
    }

    /**
     * Records the height for the next expand, and as the measured height if none is set yet;
     * requests no layout.
     */
    public void updateDefaultHeight() {
        // Unlike setHeight, this leaves a current height that is already set alone, so a collapsed
        // pager stays collapsed until the next expand.
        int height = 0;
        View currentView = getCurrentView();
        if (currentView != null) {
            currentView.measure(0, 0);
            height = currentView.getMeasuredHeight();
            Logger.debug(height + "");
            defaultHeight = height;
            if (animatedHeight == 0) {
                animatedHeight = height;
            }
        }
    }

    public void setDuration(int duration) {
        ExpandCalendarViewPager.duration = duration;
    }
}
