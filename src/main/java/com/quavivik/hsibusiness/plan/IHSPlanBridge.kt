/*
 * Asks the host, for a given activity, whether to show the plan-complete dialog.
 */
package com.quavivik.hsibusiness.plan

import android.app.Activity

interface IHSPlanBridge {
    fun isPlanCompleteDialogNeedToShow(activity: Activity): Boolean
}
