/*
 * Defines the contract between the plan screen's presenter, which handles close, modify and share
 * clicks, and its view, which receives the plan model and change notifications.
 */
package com.quavivik.hsplan

import com.quavivik.hsbase.mvp.ILifecyclePresenter
import com.quavivik.hsbase.mvp.IMVPView

/**
 * 计划View&Presenter
 */
interface PlanContract {

    interface Presenter: ILifecyclePresenter {

        fun onCloseButtonClicked()

        fun onModifyViewClicked()

        /**
         * 展示分享的勋章页面
         */
        fun onShareButtonClicked(callback: HSPlanDialogManager.LoadDataCallback?)
    }

    /**
     * View is generic over its presenter type, so PlanPresenter can take a view bound to itself.
     */
    interface View<T: Presenter> : IMVPView<T>{

        /**
         * 展示计划
         */
        fun showPlanInfo(info: PlanPresenter.PlanModel)

        /**
         * 修改了计划，通知前端修改显示，其他的不变
         */
        fun onPlanInfoChanged(info: PlanPresenter.PlanModel)

        /**
         * 当计划改变了，通知父页面
         */
        fun onPlanChanged(duration: Int)

        /**
         * 计划完成进度发生变化，通知前端修改显示，其他的不变
         */
        fun onPlanProgressChanged(progress: Int)

        /**
         * 计划完成了，进行相应动画等等处理
         */
        fun onPlanCompleted()

    }

}
