package com.quavivik.hsibusiness.plan

import android.app.Activity

/**
 * The daily study plan measured in lessons: today's count and its bounds, the completed count.
 */
interface IHSPlanManagerV2 {
    fun setPlanBridge(bridge: IHSPlanBridge?)

    fun getTodayPlanCount(): Int

    fun goToPlan(activity: Activity, isWithAnim: Boolean)

    fun <R> updateTodayCompleteCount(block: () -> R)

    fun changeTodayPlanCount(planCount: Int)

    fun setMinAndMaxPlanCount(min: Int, max: Int)

    fun isTodayPlanFinished(): Boolean

    fun getMaxPlanCount(): Int

    fun getMinPlanCount(): Int

    fun getTodayCompleteCount(): Int

    fun checkPlanComplete()
}
