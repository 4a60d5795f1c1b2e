/*
 * Builds a toast around a custom view, centred and long by default; the toast is returned unshown,
 * so the caller must call show().
 */
package com.quavivik.hsutils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Toast

fun makeViewToast(context: Context, customeView: View, gravity: Int = Gravity.CENTER, xOff: Int = 0, yOff: Int = 0, duration: Int = Toast.LENGTH_LONG): Toast {
    var toast = Toast(context)
    toast.view = customeView
    toast.setGravity(gravity, xOff, yOff)
    toast.duration = duration
    return toast
}
