/*
 * A Button that ignores a touch-down arriving less than 500 ms after the last accepted one.
 */
package com.quavivik.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class PostButton extends Button {
    /**
     * Set to construction time, so touches within 500 ms of creating the view are also ignored.
     */
    private long lastClickTime = System.currentTimeMillis();
    private final long debounceInterval = 500;

    public PostButton(Context context) {
        super(context);
    }

    public PostButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long nowTime = System.currentTimeMillis();
            // Rejected touches do not update lastClickTime. Taps at 0, 300 and 600 ms: the 300 ms
            // tap is dropped, and the 600 ms tap is accepted because 600 - 0 ≥ 500.
            if (nowTime - lastClickTime < debounceInterval) {
                // Consumes the down event so the superclass never sees that press.
                return true;
            } else {
                lastClickTime = nowTime;
            }
        }
        return super.onTouchEvent(event);
    }
}
