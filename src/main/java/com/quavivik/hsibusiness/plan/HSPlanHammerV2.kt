/*
 * Count-based counterpart of HSPlanHammer that passes each IHSPlanManagerV2 call unchanged to the
 * delegate set by inject. The calls cover today's plan count, its minimum and maximum, today's
 * completed count and the completion check. Unlike HSPlanHammer, inject takes no bridge, so any
 * bridge arrives only through setPlanBridge.
 */
package com.quavivik.hsibusiness.plan

import android.app.Activity

object HSPlanHammerV2 : IHSPlanManagerV2 {

    /**
     * This is unset until inject runs, and any forwarded call before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mIHSPlanManager: IHSPlanManagerV2

    fun inject(mIHSPlanManager: IHSPlanManagerV2) {
        this.mIHSPlanManager = mIHSPlanManager
    }

    override fun setPlanBridge(bridge: IHSPlanBridge?) {
        return mIHSPlanManager.setPlanBridge(bridge)
    }

    override fun getTodayPlanCount(): Int {
        return mIHSPlanManager.getTodayPlanCount()
    }

    override fun goToPlan(activity: Activity, isWithAnim: Boolean) {
        mIHSPlanManager.goToPlan(activity, isWithAnim)
    }

    /**
     * The block is handed to the delegate without being invoked here. Whether it runs, and what
     * becomes of its R result, is decided by the delegate.
     */
    override fun <R> updateTodayCompleteCount(block: () -> R) {
        mIHSPlanManager.updateTodayCompleteCount(block)
    }

    override fun changeTodayPlanCount(planCount: Int) {
        mIHSPlanManager.changeTodayPlanCount(planCount)
    }

    override fun setMinAndMaxPlanCount(min: Int, max: Int) {
        mIHSPlanManager.setMinAndMaxPlanCount(min, max)
    }

    override fun isTodayPlanFinished(): Boolean {
        return mIHSPlanManager.isTodayPlanFinished()
    }

    override fun getMaxPlanCount(): Int {
        return mIHSPlanManager.getMaxPlanCount()
    }

    override fun getMinPlanCount(): Int {
        return mIHSPlanManager.getMinPlanCount()
    }

    override fun getTodayCompleteCount(): Int {
        return mIHSPlanManager.getTodayCompleteCount()
    }

    override fun checkPlanComplete() {
        mIHSPlanManager.checkPlanComplete()
    }
}
