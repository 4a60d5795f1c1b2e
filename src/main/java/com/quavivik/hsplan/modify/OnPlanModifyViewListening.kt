/*
 * Declares the callback through which the plan view reports a new duration.
 */
package com.quavivik.hsplan.modify

interface OnPlanModifyViewListening {
    fun onPlanChanged(duration: Int)
}
