/*
 * Singleton facade that forwards each daily-plan call, measured in seconds of duration, to the
 * IHSPlanManager given to inject. The delegate is lateinit, so any call made before inject throws.
 */
package com.quavivik.hsibusiness.plan

import android.app.Activity

object HSPlanHammer : IHSPlanManager {

    private lateinit var mIHSPlanManager: IHSPlanManager

    @JvmOverloads
    fun inject(mIHSPlanManager: IHSPlanManager, mIHSPlanBridge: IHSPlanBridge? = null) {
        this.mIHSPlanManager = mIHSPlanManager
        // This runs after the assignment above because setPlanBridge forwards to the delegate.
        // With the default argument, null is forwarded as the bridge.
        setPlanBridge(mIHSPlanBridge)
    }

    override fun setPlanBridge(bridge: IHSPlanBridge?) {
        return mIHSPlanManager.setPlanBridge(bridge)
    }

    override fun changeTodayPlanDuration(timeInSecond: Int) {
        mIHSPlanManager.changeTodayPlanDuration(timeInSecond)
    }

    override fun getTodayPlanDuration(): Int {
       return mIHSPlanManager.getTodayPlanDuration()
    }

    override fun isTodayPlanFinished(): Boolean {
        return mIHSPlanManager.isTodayPlanFinished()
    }

    override fun fetchPlan(callback: IHSPlanManager.IHSPlanCallback?) {
        mIHSPlanManager.fetchPlan(callback)
    }

    override fun goToPlan(activity: Activity, isWithAnim: Boolean) {
        mIHSPlanManager.goToPlan(activity, isWithAnim)
    }

    /**
     * This Java-friendly shortcut always opens the plan with animation enabled.
     */
    fun goToPlan(activity: Activity) {
        goToPlan(activity, true)
    }

}
