package com.quavivik.ads.module.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.daimajia.slider.library.SliderLayout;

/**
 * The banner's slider. It is told how many ads it shows: with one ad or none a sideways drag does
 * not page (the slider pages without end otherwise), while a tap still reaches the ad.
 */
public class AdsSliderLayout extends SliderLayout {

    private int sliderCount;

    private final int touchSlop;

    private float downX;

    public AdsSliderLayout(Context context) {
        this(context, null);
    }

    public AdsSliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSliderCount(int count) {
        this.sliderCount = count;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (sliderCount <= 1) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(ev.getX() - downX) > touchSlop) {
                        // Taken from the pager, which then gets a cancel instead of the drag.
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliderCount <= 1) {
            // The drag taken above ends here.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
