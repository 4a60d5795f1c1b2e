package com.quavivik.hsplan

import android.app.Activity
import android.content.Intent
import com.quavivik.common.util.TimeUtils
import com.quavivik.hsibusiness.plan.HSPlan
import com.quavivik.hsibusiness.plan.HSPlanEventKey
import com.quavivik.hsibusiness.plan.IHSPlanBridge
import com.quavivik.hsibusiness.plan.IHSPlanManager
import com.quavivik.hsibusiness.timer.TimerHammer
import com.quavivik.hsinterface.eventbus.HSEventBusHammer
import com.quavivik.hsinterface.eventbus.HSEventBusListener
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.storage.PreferenceStore
import com.quavivik.hsplan.api.PlanAPI
import com.quavivik.hsplan.api.PlanCompleteResult
import com.quavivik.hsplan.api.PlanResult

/**
 * The daily plan as a study time target: the target is kept per user, today's study time comes
 * from TimerHammer, the plan record from the server. When the study time reaches the target, the
 * completion is posted once a day.
 */
class PlanManagerImpl : IHSPlanManager, HSEventBusListener {

    companion object {
        /** Ten minutes until the user picks another target. */
        const val DEFAULT_PLAN_DURATION = 10 * 60

        private const val KEY_PLAN_DURATION = "hsplan_today_plan_duration"
        private const val KEY_PLAN_COMPLETE_DAY = "hsplan_plan_complete_day"

        private const val TIMER_EVENT_TYPE = "time"
        private const val TIMER_EVENT_CHANGED = "changed"
    }

    private var mBridge: IHSPlanBridge? = null

    /** The day whose completion request is in flight, if any. */
    private var mPostingDay: String? = null

    init {
        HSEventBusHammer.register(TIMER_EVENT_TYPE, this)
    }

    override fun setPlanBridge(bridge: IHSPlanBridge?) {
        mBridge = bridge
    }

    override fun changeTodayPlanDuration(timeInSecond: Int) {
        PreferenceStore.putInt(KEY_PLAN_DURATION, timeInSecond, false)
        HSEventBusHammer.post(HSPlanEventKey.type, HSPlanEventKey.actionPlanDurationChanged,
                mapOf("duration" to timeInSecond.toString()))
    }

    override fun getTodayPlanDuration(): Int {
        return PreferenceStore.getInt(KEY_PLAN_DURATION, DEFAULT_PLAN_DURATION, false)
    }

    override fun isTodayPlanFinished(): Boolean {
        return TimerHammer.getTodayStudyDuration() >= getTodayPlanDuration()
    }

    override fun fetchPlan(callback: IHSPlanManager.IHSPlanCallback?) {
        PlanAPI.getMyPlan(object : HSAPICallback<PlanResult>() {
            override fun onRequestSuccess(data: PlanResult, httpStatus: Int) {
                callback?.onSuccess(data.data ?: HSPlan())
            }

            override fun onRequestFail(data: PlanResult, httpStatus: Int): Boolean {
                return callback?.onError(data.code, data.message) ?: super.onRequestFail(data, httpStatus)
            }
        })
    }

    override fun goToPlan(activity: Activity, isWithAnim: Boolean) {
        if (isWithAnim) {
            PlanActivity.startWithAnim(activity)
        } else {
            activity.startActivity(Intent(activity, PlanActivity::class.java))
        }
    }

    /**
     * Today's study time changed: the first time in a day it reaches the target, the completion
     * goes to the server.
     */
    override fun onReceiveMsg(name: String, action: String, params: Map<String, String>) {
        if (name != TIMER_EVENT_TYPE || action != TIMER_EVENT_CHANGED || !isTodayPlanFinished()) {
            return
        }
        val today = TimeUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd")
        if (today == PreferenceStore.getString(KEY_PLAN_COMPLETE_DAY, "", false) || today == mPostingDay) {
            return
        }
        mPostingDay = today
        PlanAPI.postComplete(getTodayPlanDuration(), object : HSAPICallback<PlanCompleteResult>() {
            override fun onRequestSuccess(data: PlanCompleteResult, httpStatus: Int) {
                PreferenceStore.putString(KEY_PLAN_COMPLETE_DAY, today, false)
                mPostingDay = null
            }

            override fun onRequestFail(data: PlanCompleteResult, httpStatus: Int): Boolean {
                mPostingDay = null
                return super.onRequestFail(data, httpStatus)
            }
        })
    }
}
