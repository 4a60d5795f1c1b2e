package com.quavivik.common.util;

import android.content.res.Resources;

/**
 * dp to pixel conversion with the system display density.
 */
public class DisplayUtils {

    /** dp in pixels, rounded to the nearest whole pixel. */
    public static int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
