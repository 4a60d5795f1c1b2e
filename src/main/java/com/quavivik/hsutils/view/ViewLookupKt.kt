/*
 * Returns find's result for an id under this view, typed as T.
 */
package com.quavivik.hsutils.view

import android.view.View
import com.lordario.andex.view.find

public fun <T : View> View.fView(id: Int): T {
    return this.find(id) as T
}
