/*
 * Turns fling gestures into one of four direction callbacks, which subclasses override; the base
 * callbacks do nothing. Callers pass every touch event to handleTouch, which hands it to a
 * GestureDetector. The detector's inner listener compares the fling's displacement and velocity
 * with distance and speed thresholds. These thresholds are computed once in the constructor
 * through DisplayUtils.dpToPx. The dominant axis picks horizontal or vertical, and the sign of the
 * displacement picks the direction.
 */
package com.quavivik.hsview;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quavivik.common.util.DisplayUtils;

/**
 * 手势操作监听器。
 */
public class OnSwipeTouchListener {

    private static final String TAG = "OnSwipeTouchListener";

    private static final int DEFAULT_DISTANCE = 150;

    private static final int DEFAULT_VELOCITY = 100;

    /**
     * The detector reports to an inner listener, which calls back into this object's overridable
     * swipe methods.
     */
    private final GestureDetector detector = new GestureDetector(new OnSwipeGestureListener());

    private int minSwipeDistance;

    private int minSwipeVelocity;

    public OnSwipeTouchListener() {
        // Both thresholds are fixed at construction; the velocity one is compared with pixels per
        // second from the detector.
        minSwipeDistance = DisplayUtils.dpToPx(DEFAULT_DISTANCE);
        minSwipeVelocity = DisplayUtils.dpToPx(DEFAULT_VELOCITY);
    }

    /**
     * Returns the detector's answer, which is true for a down event because onDown claims it, and
     * false for the up event that ends a fling.
     */
    public boolean handleTouch(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    /**
     * 向右滑动
     */
    public void onSwipeRight() {
    }

    /**
     * 向左滑动
     */
    public void onSwipeLeft() {
    }

    /**
     * 向上滑动
     */
    public void onSwipeUp() {
    }

    /**
     * <p>向下滑动 </p>
     */
    public void onSwipeDown() {
    }

    /**
     * 手势操作监听器
     */
    private final class OnSwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event makes handleTouch return true for it, so a view that
            // forwards its touches keeps getting the rest of the gesture that onFling is built
            // from.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float disY = e2.getY() - e1.getY();// 计算出滑动距离
                float disX = e2.getX() - e1.getX();
                // The larger displacement wins; an equal one, such as 80 by 80, goes to the
                // vertical branch.
                if (Math.abs(disX) > Math.abs(disY)) {
                    if ((Math.abs(disX) > minSwipeDistance) && Math.abs(velocityX) > minSwipeVelocity) {
                        // A displacement above 5 calls onSwipeRight; any other passing value calls
                        // onSwipeLeft.
                        if (disX > 5) {
                            OnSwipeTouchListener.this.onSwipeRight();
                        } else {
                            OnSwipeTouchListener.this.onSwipeLeft();
                        }
                    }
                } else {
                    // Vertical swipes compare against minSwipeDistance and minSwipeVelocity,
                    // the same thresholds as horizontal swipes.
                    if (Math.abs(disY) > minSwipeDistance && Math.abs(velocityY) > minSwipeVelocity) {
                        // Screen Y grows downward, so a positive disY is a swipe down.
                        if (disY > 5) {
                            OnSwipeTouchListener.this.onSwipeDown();
                        } else {
                            OnSwipeTouchListener.this.onSwipeUp();
                        }
                    }
                }
            } catch (Exception e) {
                // On any exception the stack trace is printed and no callback fires.
                e.printStackTrace();
            }
            // The fling is always reported as unhandled, even when a callback ran.
            return false;
        }
    }

}
