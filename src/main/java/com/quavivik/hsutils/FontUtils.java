/*
 * Loads the phonetic typeface from assets once and caches it; a failed load caches null, so
 * callers fall back to the default font.
 */
package com.quavivik.hsutils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 音标字体: 从assets/fonts/phonetic.ttf加载一次, 没有该字体时为null, 调用方使用默认字体
 */
public class FontUtils {

    private static final String PHONETIC_FONT = "fonts/phonetic.ttf";

    private static Typeface sPhoneticTypeface;
    private static boolean sLoaded;

    public static synchronized Typeface getPhoneticTypeface(Context context) {
        if (!sLoaded) {
            // Set before loading, so a failed load is not retried; synchronized keeps two threads
            // from loading at once.
            sLoaded = true;
            try {
                sPhoneticTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), PHONETIC_FONT);
            } catch (RuntimeException e) {
                sPhoneticTypeface = null;
            }
        }
        return sPhoneticTypeface;
    }

    public static Typeface getTypeface(Context context) {
        return getPhoneticTypeface(context);
    }
}
