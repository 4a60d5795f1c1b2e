/*
 * Turns fling gestures into one of four empty, overridable swipe callbacks. handleTouch hands each
 * touch event to a GestureDetector. Its inner listener picks the dominant axis and checks fixed
 * distance and velocity limits. It then calls the callback that matches the sign of the
 * displacement.
 */
package com.quavivik.hsview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 滑动事件
 */
public class SwipeTouchListener {
    private final GestureDetector detector = new GestureDetector(new SwipeGestureListener());

    public boolean handleTouch(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * These limits are compared directly with pixel distances and pixels-per-second
         * velocities, with no density scaling.
         */
        private static final int MIN_DISTANCE = 20;
        private static final int MIN_VELOCITY = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event keeps the rest of the gesture coming to a view that forwards
            // its touches, so onFling can be reached.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float disY = e2.getY() - e1.getY();// 计算出滑动距离
                float disX = e2.getX() - e1.getX();
                if (Math.abs(disX) > Math.abs(disY)) {
                    // Example: disX -60, disY 10, velocityX -400 takes this branch since 60 > 10,
                    // passes since 60 > 20 and 400 > 100, and calls onSwipeLeft because disX is
                    // negative.
                    if ((Math.abs(disX) > MIN_DISTANCE) && Math.abs(velocityX) > MIN_VELOCITY) {
                        if (disX > 0) {
                            SwipeTouchListener.this.onSwipeRight();
                        } else {
                            SwipeTouchListener.this.onSwipeLeft();
                        }
                    }
                } else {
                    if (Math.abs(disY) > MIN_DISTANCE && Math.abs(velocityY) > MIN_VELOCITY) {
                        if (disY > 0) {
                            SwipeTouchListener.this.onSwipeDown();
                        } else {
                            SwipeTouchListener.this.onSwipeUp();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The fling is always reported as unhandled, whether or not a callback ran.
            return false;
        }
    }

}
