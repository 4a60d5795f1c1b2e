package com.lordario.andex.ext

import android.app.Activity
import android.view.View

/**
 * Activity findViewById<T> 扩展
 * @param id 视图id
 */
fun <T : View> Activity.findView(id: Int): T {
    // T is erased, so a wrong view type fails at the caller.
    @Suppress("UNCHECKED_CAST")
    return findViewById<View>(id) as T
}
