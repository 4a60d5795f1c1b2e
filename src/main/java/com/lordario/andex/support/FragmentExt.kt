/*
 * Kotlin extensions on the support-library Fragment: a typed lookup in the fragment's view (it
 * throws while view is null), a color from its resources, and a toast shown on its activity.
 */
package com.lordario.andex.support

import android.support.v4.app.Fragment
import android.view.View
import android.widget.Toast

/**
 * Fragment findViewById<T> 扩展: looks in the fragment's view.
 */
fun <T : View> Fragment.findView(id: Int): T {
    @Suppress("UNCHECKED_CAST")
    return view!!.findViewById<View>(id) as T
}

fun Fragment.findColor(resId: Int): Int = resources.getColor(resId)

fun Fragment.toast(resId: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(activity, resId, duration).show()
}
