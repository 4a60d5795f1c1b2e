/*
 * Parses a colour string with Color.parseColor and gives Color.TRANSPARENT instead of throwing on
 * bad or null input.
 */
package com.quavivik.hsutils;

import android.graphics.Color;

/**
 * 颜色解析
 */
public class ColorUtils {

    /**
     * "#RRGGBB"或"#AARRGGBB"; 无法解析时为透明
     */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException | NullPointerException e) {
            return Color.TRANSPARENT;
        }
    }
}
