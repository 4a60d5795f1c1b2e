/*
 * Makes a Gallery move at most one item per fling: onFling turns the gesture's direction into a
 * single left or right key press and ignores the fling velocity.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SlideOnePageGallery extends Gallery {

    public SlideOnePageGallery(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }

    public SlideOnePageGallery(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideOnePageGallery(final Context context) {
        super(context);
    }

    private boolean isMovingRight(final MotionEvent ev1, final MotionEvent ev2) {
        return ev2.getX() > ev1.getX();
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2,
            final float velocityX, final float velocityY) {

        // We want the One Page only
        int kEvent;
        // A finger moving right reveals the previous item, so it maps to DPAD_LEFT; equal x
        // positions count as not moving right and map to DPAD_RIGHT.
        if (isMovingRight(e1, e2)) {
            kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
        }

        onKeyDown(kEvent, null);
        // Gallery's own onFling is never called, so no multi-item scroll starts.
        return true;
    }

}
