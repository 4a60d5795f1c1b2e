package com.lordario.andex.toast

import android.view.View
import android.widget.Toast

/**
 * Sets a custom view and duration on the toast and gives it back for show().
 */
fun build(toast: Toast, view: View, duration: Int = Toast.LENGTH_SHORT): Toast {
    toast.view = view
    toast.duration = duration
    return toast
}
