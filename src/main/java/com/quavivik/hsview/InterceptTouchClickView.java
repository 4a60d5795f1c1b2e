/*
 * Watches touches passing through this frame to detect a tap: a down followed by an up with no
 * movement past a fixed slop from the down point. When interception is enabled and a tap is seen,
 * it calls the TapListener and takes over the gesture at the up event. Movement or a cancel lets
 * the gesture go on to the children as usual. The down position, the tracked pointer id and the
 * moved flag are shared across the events of one gesture, and each down resets them.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 拦截触摸事件,回调onTap方法
 */
public class InterceptTouchClickView extends FrameLayout {
    private boolean interceptEnabled;

    private boolean moved;

    private TapListener tapListener;

    private int pointerId;
    private float downX;
    private float downY;
    /**
     * Slop in raw pixels, not scaled by screen density.
     */
    private static final int TOUCH_SLOP = 10;

    public InterceptTouchClickView(Context context) {
        super(context);
    }

    public InterceptTouchClickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InterceptTouchClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否拦截点击事件,true代表拦截click事件
     */
    public void setInterceptEnabled(boolean enabled) {
        this.interceptEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Tracks the first pointer by its id, so later events read the same finger.
                    pointerId = MotionEventCompat.getPointerId(ev, 0);
                    moved = false;
                    downY = getPointerY(ev, pointerId);
                    downX = getPointerX(ev, pointerId);
                    break;
                case MotionEvent.ACTION_UP:
                    if (!moved) {
                        moved = false;
                        dispatchTap();
                        // Returning true on the up makes the children receive a cancel instead of
                        // the up, so a tap reaches only the listener and not a child's click
                        // handler.
                        return true;
                    }
                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    moved = false;
                    return super.onInterceptTouchEvent(ev);
                case MotionEvent.ACTION_MOVE:
                    break;
                default:
                    return super.onInterceptTouchEvent(ev);
            }
            // Only DOWN and MOVE reach this point. Once moved is set, it stays set until up,
            // cancel or the next down.
            float x = getPointerX(ev, pointerId);
            float y = getPointerY(ev, pointerId);
            // A down at (100, 100) and a move to (105, 112) give dy = 12 > 10, so the gesture
            // counts as moved and its up is not a tap.
            if (Math.abs(x - downX) > TOUCH_SLOP || Math.abs(y - downY) > TOUCH_SLOP) {
                moved = true;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setOnTapListener(TapListener tapListener) {
        this.tapListener = tapListener;
    }

    private void dispatchTap() {
        if (tapListener != null) {
            tapListener.onTap();
        }
    }

    public static interface TapListener {
        void onTap();
    }

    protected float getPointerY(MotionEvent ev, int pointerId) {
        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId);
        // Returns -1 when the tracked pointer is not in this event.
        if (pointerIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, pointerIndex);
    }

    protected float getPointerX(MotionEvent ev, int pointerId) {
        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getX(ev, pointerIndex);
    }

}
