/*
 * Requests the poster background from PlanAPI and, when it arrives, opens a Dialog that holds a
 * PlanFinishShareView for the given day and bifrom. onSubmitStart fires before the request goes
 * out. Each reply handler then calls onSubmitFinish once, with true only when the dialog was
 * shown.
 */
package com.quavivik.hsplan

import android.app.Activity
import android.app.Dialog
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsplan.api.PlanAPI
import com.quavivik.hsplan.api.PlanShareBackgroundResult
import com.quavivik.hsplan.view.PlanFinishShareView

/**
 * Opens the plan-finish share poster: loads the poster background, then shows the share view
 * over the page. The callback hears when loading starts and how it ended.
 */
object HSPlanDialogManager {

    interface LoadDataCallback {
        fun onSubmitStart()

        fun onSubmitFinish(success: Boolean)
    }

    fun show(activity: Activity, day: Int, bifrom: String, callback: LoadDataCallback?) {
        callback?.onSubmitStart()
        PlanAPI.getSharePlanBackground(object : HSAPICallback<PlanShareBackgroundResult>() {
            override fun onRequestSuccess(data: PlanShareBackgroundResult, httpStatus: Int) {
                val background = data.data
                // The reply may arrive after the activity has started finishing. In that case, or
                // when no background came back, no dialog is built and the result is false.
                if (background == null || activity.isFinishing) {
                    callback?.onSubmitFinish(false)
                    return
                }
                showShareDialog(activity, day, bifrom, background)
                callback?.onSubmitFinish(true)
            }

            override fun onRequestFail(data: PlanShareBackgroundResult, httpStatus: Int): Boolean {
                callback?.onSubmitFinish(false)
                return super.onRequestFail(data, httpStatus)
            }
        })
    }

    private fun showShareDialog(activity: Activity, day: Int, bifrom: String,
                                background: PlanShareBackgroundResult.PlanShareBackgroundData) {
        // The translucent, title-less theme lets the share view cover the whole page.
        val dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
        val shareView = PlanFinishShareView(activity)
        shareView.onCloseListener = { dialog.dismiss() }
        dialog.setContentView(shareView)
        shareView.initData(activity, day, bifrom, background) { dialog.dismiss() }
        dialog.show()
    }
}
