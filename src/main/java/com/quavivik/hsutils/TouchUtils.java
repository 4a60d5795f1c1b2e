package com.quavivik.hsutils;

import android.view.View;

/**
 * Hit tests for touch points.
 */
public class TouchUtils {

    /**
     * Whether a point given in the coordinates of the view's parent falls inside the view.
     */
    public static boolean isPointInView(float x, float y, View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        return x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom();
    }
}
