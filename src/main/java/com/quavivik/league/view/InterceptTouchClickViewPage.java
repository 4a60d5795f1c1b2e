/*
 * A ViewPager that, while interception is enabled, follows the first touch pointer from down to
 * up. An up with no movement beyond TOUCH_SLOP on either axis counts as a tap: the listener is
 * notified and the up is intercepted. Every other case is passed to ViewPager unchanged. The flag
 * starts false, so nothing changes until setInterceptEnabled(true) is called.
 */
package com.quavivik.league.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 防止单击与viewpage滑动手势冲突的viewpage
 * 
 */
public class InterceptTouchClickViewPage extends ViewPager {
	/**
	 * Id of the first pointer of the gesture, recorded on down and used to find it again on later
	 * events.
	 */
	private int pointerId;
	private float downY;
	private float downX;
	/**
	 * Set once the pointer moves past the slop, and reset on down, up and cancel.
	 */
	private boolean moved;
	private boolean interceptEnabled;

	/**
	 * Compared with raw pixel coordinates, so the distance is not scaled by screen density.
	 */
	private static final int TOUCH_SLOP = 10;

	private OnTapListener tapListener;

	public InterceptTouchClickViewPage(Context context) {
		super(context);
	}

	public InterceptTouchClickViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterceptEnabled(boolean enabled) {
		interceptEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!interceptEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        boolean intercept = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the first pointer of the gesture is tracked.
                pointerId = MotionEventCompat.getPointerId(event, 0);
                downY = getPointerY(event, pointerId);
                downX = getPointerX(event, pointerId);
                moved = false;
                break;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    moved = false;
                    return super.onInterceptTouchEvent(event);
                }
                // 未滑动的抬起视为单击，拦截事件
                moved = false;
                // Intercepting the up means the child under the finger does not receive it as a
                // click.
                notifyTap();
                return intercept;
            case MotionEvent.ACTION_CANCEL:
                moved = false;
                return super.onInterceptTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                // Example: a down at (100, 100) and a move to (108, 112) give moveY 12, which is
                // above 10, so the gesture counts as moved.
                float moveY = Math.abs(getPointerY(event, pointerId) - downY);
                float moveX = Math.abs(getPointerX(event, pointerId) - downX);
                if (moveX > TOUCH_SLOP || moveY > TOUCH_SLOP) {
                    moved = true;
                }
                break;
            default:
                return super.onInterceptTouchEvent(event);
        }

		return super.onInterceptTouchEvent(event);
	}

	public void setOnTapListener(OnTapListener listener) {
		tapListener = listener;
	}

	private void notifyTap() {
		if (tapListener != null) {
			tapListener.onTap();
		}
	}

	protected float getPointerY(MotionEvent event, int pointerId) {
		int pointerIndex = MotionEventCompat.findPointerIndex(event, pointerId);
		// Returns -1 when the tracked pointer is missing from this event, and the distance check
		// then measures from -1.
		if (pointerIndex < 0) {
			return -1;
		}
		return MotionEventCompat.getY(event, pointerIndex);
	}

	protected float getPointerX(MotionEvent event, int pointerId) {
		int pointerIndex = MotionEventCompat.findPointerIndex(event, pointerId);
		if (pointerIndex < 0)
			return -1;
		return MotionEventCompat.getX(event, pointerIndex);
	}

	public interface OnTapListener {
		void onTap();
	}

}
