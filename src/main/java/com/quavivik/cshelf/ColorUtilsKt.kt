/*
 * Turns colour strings into Android colour ints, optionally adding an alpha byte, and returns a
 * fixed fallback instead of throwing on bad input.
 */
package com.quavivik.cshelf

import android.graphics.Color
import android.text.TextUtils

fun getColorValueFromRGB(RGBString: String): Int {
    var result = 0
    try {

        // If parsing fails, result stays 0, which is fully transparent black.
        result = Color.parseColor(RGBString)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return result
}

fun getAlphaColor(originalColor: String?, alpha: Float): Int {
    // Scales the fraction to a byte; for example, 0.8 gives round(204.0) = 204.
    return getAlphaColor(originalColor, Math.round(255f * alpha))
}

fun getAlphaColor(originalColor: String?, alpha: Int): Int {
    var result = Color.BLACK
    originalColor?.let {
        try {
            val originalColor = if(!it.contains("#")) "#$it" else it
            // alpha as a two-digit hex prefix
            val color = java.lang.Long.toHexString(alpha.toLong())
            // Pads to two hex digits, so alpha 13 gives "0d" and "#ffffff" becomes "#0dffffff";
            // null or unparseable input returns Color.BLACK.
            val s = if (color.length == 1) "0$color" else color
            val resultColor = originalColor.replace("#", "#$s")
            result = Color.parseColor(resultColor)
        } catch (e: Exception) {

        }
    }

    return result
}

fun isEmptyString(string: String?): Boolean {
    return string?.let { TextUtils.isEmpty(it) } ?: true
}
