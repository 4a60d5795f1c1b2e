package com.quavivik.hsibusiness.plan

import android.app.Activity

/**
 * The daily study plan measured in time: today's target, whether it is reached, fetching the plan
 * and opening the plan screen.
 */
interface IHSPlanManager {

    interface IHSPlanCallback {
        fun onFetched(isSuccess: Boolean)
    }

    fun setPlanBridge(bridge: IHSPlanBridge?)

    fun changeTodayPlanDuration(timeInSecond: Int)

    fun getTodayPlanDuration(): Int

    fun isTodayPlanFinished(): Boolean

    fun fetchPlan(callback: IHSPlanCallback?)

    fun goToPlan(activity: Activity, isWithAnim: Boolean)
}
