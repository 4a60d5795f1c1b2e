/*
 * Drives the plan screen by holding one PlanModel, filling it from the plan service and timer, and
 * pushing it to the view. Construction registers for plan events and shows a placeholder model at
 * once. onNeedData then fetches the real plan, and onDestroy must run to unregister from events.
 * Click handlers read the model's plan to open the modify page or the share dialog.
 */
package com.quavivik.hsplan

import com.quavivik.hsibusiness.plan.HSPlan
import com.quavivik.hsibusiness.plan.IHSPlanManager
import com.quavivik.hsibusiness.plan.HSPlanEventKey
import com.quavivik.hsibusiness.plan.HSPlanHammer
import com.quavivik.hsibusiness.timer.TimerHammer
import com.quavivik.hsinterface.eventbus.HSEventBusListener
import com.quavivik.hsinterface.eventbus.HSEventBusHammer
import com.quavivik.hsplan.modify.PlanModifyActivity

class PlanPresenter(val view: PlanContract.View<PlanPresenter>): PlanContract.Presenter, HSEventBusListener{

    //计时时间和计划数据
    data class PlanModel(var planDuration: Int){
        var studyDuration: Int = 0
        var plan: HSPlan? = null
    }

    /**
     * Created on first access in init, so the starting duration is read from HSPlanHammer when the
     * presenter is built.
     */
    private val mPlanModel: PlanModel by lazy {
        PlanModel(HSPlanHammer.todayPlanDuration)
    }

    init {
        HSEventBusHammer.register(HSPlanEventKey.type, this)
        //初始化数据
        mPlanModel.studyDuration = 0
        // An empty plan and zero study time act as a placeholder until the fetch in onNeedData
        // succeeds.
        mPlanModel.plan = HSPlan()
        view.showPlanInfo(mPlanModel)
    }

    override fun onCloseButtonClicked() {
        view.close()
    }

    override fun onModifyViewClicked() {
        PlanModifyActivity.start(view.getActivity(), mPlanModel.plan?.rewardUrl)
    }

    override fun onShareButtonClicked(callback: HSPlanDialogManager.LoadDataCallback?) {
        HSPlanDialogManager.show(view.getActivity(),
                mPlanModel.plan?.totalDays ?: 0,
                PlanShareConfig.shareInfo,
                callback)

    }

    override fun onNeedData() {
        HSPlanHammer.fetchPlan(object : IHSPlanManager.IHSPlanCallback{
            // On failure only the duration is refreshed; the plan and study time keep their
            // earlier values.
            override fun onError(code: Int, msg: String?): Boolean {
                /**
                 * 如果有一些是默认计划数据的话，在这里展示，不需要的话，把下面的展示语句去掉即可
                 */
                mPlanModel.planDuration = HSPlanHammer.todayPlanDuration
                view.showPlanInfo(mPlanModel)
                return true
            }

            override fun onSuccess(data: HSPlan) {
                mPlanModel.planDuration = HSPlanHammer.todayPlanDuration
                mPlanModel.plan = data
                mPlanModel.studyDuration = TimerHammer.getTodayStudyDuration().toInt()
                view.showPlanInfo(mPlanModel)
            }

        })
    }

    override fun onDestroy() {
        HSEventBusHammer.unregister(HSPlanEventKey.type, this)
    }

    /**
     * Only the duration-changed action is handled and params are ignored; the parent is told
     * through onPlanChanged rather than a full redraw with showPlanInfo.
     */
    override fun onReceiveMsg(name: String, action: String, params: Map<String, String>) {
        if(name == HSPlanEventKey.type
                && action == HSPlanEventKey.actionPlanDurationChanged){
            mPlanModel.planDuration = HSPlanHammer.todayPlanDuration
            view.onPlanChanged(HSPlanHammer.todayPlanDuration)
        }
    }
}
