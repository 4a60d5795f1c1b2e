/*
 * Turns raw touch events into swipe callbacks. onTouch feeds each MotionEvent to a
 * GestureDetector, whose inner listener claims every down and, on a fling, picks the axis that
 * moved farther. It checks distance and speed against thresholds converted from dp, then calls one
 * of four empty hooks for subclasses to override.
 */
package com.quavivik.hsbase.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quavivik.common.util.DisplayUtils;

public class SwipeTouchListener
{
    private static final int SWIPE_DISTANCE_MIN = 150;
    private static final int SWIPE_VELOCITY_MIN = 100;
    private final GestureDetector gestureDetector = new GestureDetector(new SwipeGestureListener());

    /**
     * Thresholds are dp converted to pixels, for horizontal and vertical swipes alike.
     */
    private int swipeDistanceThreshold = DisplayUtils.dpToPx(SWIPE_DISTANCE_MIN);
    private int swipeVelocityThreshold = DisplayUtils.dpToPx(SWIPE_VELOCITY_MIN);

    private static final String TAG = "OnSwipeTouchListener";

    public boolean onTouch(MotionEvent motionEvent)
    {
        return this.gestureDetector.onTouchEvent(motionEvent);
    }

    public void onSwipeRight()
    {

    }

    public void onSwipeLeft()
    {

    }

    public void onSwipeUp()
    {

    }

    public void onSwipeDown()
    {

    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDown(MotionEvent e)
        {
            // Returning true marks the down as handled, and that becomes onTouch's result for the
            // event.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            try
            {
                float distanceY = e2.getY() - e1.getY();
                float distanceX = e2.getX() - e1.getX();
                // On a tie the vertical branch is taken, e.g. dx 200 and dy -200 is treated as
                // vertical.
                if (Math.abs(distanceX) > Math.abs(distanceY))
                {
                    if (Math.abs(distanceX) > swipeDistanceThreshold
                            && Math.abs(velocityX) > swipeVelocityThreshold)
                    {
                        // Positive dx means the finger moved right; the distance threshold has
                        // already been checked, so the 5 only sets the sign test.
                        if (distanceX > 5)
                        {
                            onSwipeRight();
                        }
                        else
                        {
                            onSwipeLeft();
                        }
                    }
                }
                else
                {
                    if (Math.abs(distanceY) > swipeDistanceThreshold && Math.abs(velocityY) > swipeVelocityThreshold)
                    {
                        if (distanceY > 5)
                        {
                            onSwipeDown();
                        }
                        else
                        {
                            onSwipeUp();
                        }
                    }
                }
            }
            catch (Exception exception)
            {
                // Any exception while reading the events is printed and swallowed, so no swipe
                // fires for that fling.
                exception.printStackTrace();
            }
            // Always false, so a fling is never reported as consumed.
            return false;
        }
    }
}
