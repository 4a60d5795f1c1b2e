/*
 * Wraps a function that takes the clicked view as a View.OnClickListener.
 */
package com.quavivik.hstask.lesson.card

import android.view.View

internal class ClickFunctionListener(
        private val listener: (View?) -> Unit
) : View.OnClickListener {

    override fun onClick(v: View?) {
        listener(v)
    }

}
