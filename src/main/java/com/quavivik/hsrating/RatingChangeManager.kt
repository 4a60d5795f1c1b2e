/*
 * Sends rating events to the registered RatingChangeListener instances through the notifyAction
 * hook of AbsListenerManager.
 */
package com.quavivik.hsrating

import com.quavivik.hsrating.model.Rating
import com.quavivik.hsutils.AbsListenerManager

object RatingChangeManager : AbsListenerManager<RatingChangeListener>() {
    val ACTION_TYPE_CHANGED = 0

    val ACTION_TYPE_CREATED = 1

    override fun notifyAction(listener: RatingChangeListener?, action: Int, vararg params: Any?) {
        if (action == ACTION_TYPE_CHANGED) {
            // The params must be a String task id, a Float difference and a Boolean, in that
            // order; a wrong type throws, while too few params are skipped silently.
            if (params.size >= 3 && listener != null) {
                listener.onRatingChanged(params[0] as String, params[1] as Float, params[2] as Boolean)
            }
        } else if (action == ACTION_TYPE_CREATED) {
            if(params.size >= 2 && listener != null){
                // The as? cast turns a missing or non-Rating value into null.
                listener.onCreateRating(params[0] as String, params[1] as? Rating)
            }
        }
    }
}
