/*
 * Returns findView's result for an id on this activity, typed as T.
 */
package com.quavivik.hsutils.view

import android.app.Activity
import android.view.View
import com.lordario.andex.ext.findView

public fun <T : View> Activity.fView(resId: Int): T {
    return this.findView(resId) as T
}
