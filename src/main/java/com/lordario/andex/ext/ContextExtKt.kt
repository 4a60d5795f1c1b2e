/*
 * Extension functions on Context that show a toast from a string resource, a plain string or a
 * custom view, and read a drawable or color from this context's resources.
 */
package com.lordario.andex.ext

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Toast
import com.lordario.andex.toast.build

fun Context.toast(resId: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, resId, duration).show()
}

fun Context.toast(text: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, text, duration).show()
}

/**
 * 自定义Toast View
 *
 * ```
 * context.toastView(TextView(this).apply { 
 *     text = 10086.toString()
 *     textSize = 20f
 * }, Toast.LENGTH_LONG)
 * ```
 *
 * @param view comp
 * @param duration Toast.LENGTH_SHORT 0  Toast.LENGTH_LONG 1
 */
fun Context.toastView(view: View, duration: Int = Toast.LENGTH_LONG) {
    // A new Toast for this context is passed to build with the view and the duration as a named
    // argument, and whatever build returns is shown.
    build(Toast(this), view, duration = duration).show()
}

fun Context.getResDrawable(resId: Int): Drawable = resources.getDrawable(resId)

fun Context.getResColor(resId: Int): Int = resources.getColor(resId)
