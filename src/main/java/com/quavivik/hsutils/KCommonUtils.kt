/*
 * Stateless helpers that block repeat taps on a view for a set time, test whether a context is a
 * finishing or destroyed activity, and trim list entries in place.
 */
package com.quavivik.hsutils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View

object KCommonUtils {

    fun disableRepeatClick(view: View?, timeInMillSeconds: Long = 1000L) {
        view?.isEnabled = false
        view?.isClickable = false
        view?.postDelayed({
            view?.isEnabled = true
            view?.isClickable = true
        }, timeInMillSeconds)
    }

    fun isActivityFinished(context: Context?): Boolean {
        // Activity.isDestroyed is only available from API 17
        return if (Build.VERSION.SDK_INT >= 17) {
            // A null context counts as finished, and a context that is not an Activity never does.
            context == null || (context is Activity && (context.isFinishing || context.isDestroyed))
        } else {
            context == null || (context is Activity && context.isFinishing)
        }
    }

    fun trimList(list: MutableList<String?>?) {
        if (list != null) {
            for (i in list.indices) {
                // Null entries stay null, and the list keeps its size.
                list[i] = list[i]?.trim()
            }
        }
    }
}
