/*
 * Reads the width and height in pixels from the context's display metrics and returns them as a
 * new Point.
 */
package com.quavivik.imagerequest.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * The screen size in pixels.
 */
public final class ScreenMetrics {

    /**
     * Only static use is intended.
     */
    private ScreenMetrics() {
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
