/*
 * Turns fling gestures from raw MotionEvents into one of four swipe directions, reported through
 * no-op hooks that subclasses override. Callers feed each event to onTouch; the inner listener
 * picks the axis with the larger travel and fires a hook only when both the distance and the speed
 * pass the dp-based limits.
 */
package com.quavivik.share;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quavivik.common.util.DisplayUtils;

public class OnSwipeTouchListener {

    private final GestureDetector gestureDetector;

    /**
     * The swipe limits, in pixels converted from dp, for both directions.
     */
    private int mSwipeThresHold = DisplayUtils.dpToPx(150.0F);

    /**
     * Minimum fling speed on the chosen axis, compared against GestureDetector velocities in
     * pixels per second.
     */
    private int mSwipeVelocityThresHold = DisplayUtils.dpToPx(100.0F);

    private static final String TAG = "OnSwipeTouchListener";

    public OnSwipeTouchListener() {
        gestureDetector = new GestureDetector(new GestureListener());
    }

    public boolean onTouch(final MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = moveEvent.getY() - downEvent.getY();
                float diffX = moveEvent.getX() - downEvent.getX();
                // Example: diffX = -300 and diffY = 40 picks the horizontal axis; if 300 is past
                // the distance limit and the speed is past its limit, diffX is not above 5, so
                // onSwipeLeft fires.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > mSwipeThresHold && Math.abs(velocityX) > mSwipeVelocityThresHold) {
                        if (diffX > 5) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else {
                    if (Math.abs(diffY) > mSwipeThresHold && Math.abs(velocityY) > mSwipeVelocityThresHold) {
                        if (diffY > 5) {
                            onSwipeBottom();
                        } else {
                            onSwipeTop();
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // result is never set, so the fling is always reported as not consumed.
            return result;
        }
    }
}
