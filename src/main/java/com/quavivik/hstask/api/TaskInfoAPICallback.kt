/*
 * Wraps an optional callback for task-info requests, runs the base HSAPICallback handling first
 * and then forwards each request event to the wrapped callback. Failures carrying the deleted-task
 * code open CardDeleteActivity for taskId and finish the top activity. Other failures go to base
 * handling only when the wrapped callback leaves them unhandled.
 */
package com.quavivik.hstask.api

import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hstask.api.model.TaskResult
import com.quavivik.hstask.lesson.card.CardDeleteActivity

class TaskInfoAPICallback(val taskId: String?, val callback: HSAPICallback<TaskResult>?) : HSAPICallback<TaskResult>() {

	override fun onRequestStart() {
		super.onRequestStart()
		callback?.onRequestStart()
	}

	override fun onRequestSuccess(data: TaskResult, httpStatus: Int) {
		super.onRequestSuccess(data, httpStatus)
		callback?.onRequestSuccess(data, httpStatus)
	}

	override fun onRequestSuccessFromCache(data: TaskResult, httpStatus: Int, fromCache: Boolean) {
		// Forwarded once: super would also pass the result on through onRequestSuccess above.
		callback?.onRequestSuccessFromCache(data, httpStatus, fromCache)
	}

	override fun onRequestFail(data: TaskResult, httpStatus: Int): Boolean {
		var eatResult = false
		// The wrapped callback sees every failure, including the deleted-task one, and a null
		// callback counts as unhandled.
		val callbackResult = if (null != callback) callback.onRequestFail(data, httpStatus) else false

		if (data.code == TASK_DELETE) {// 任务已被删除时打开删除提示页并关闭当前页面
			// With no top activity, there is nothing to start from or close, so base handling
			// takes over.
			if (null == HSBaseApplication.getInstance().topActivity) {
				eatResult = super.onRequestFail(data, httpStatus)
			} else {
				// In this branch eatResult stays false, whatever the wrapped callback returned.
				CardDeleteActivity.start(HSBaseApplication.getInstance().topActivity, taskId)
				HSBaseApplication.getInstance().topActivity.finish()
			}
		} else {
			eatResult = if (!callbackResult) super.onRequestFail(data, httpStatus) else callbackResult
		}

		return eatResult
	}


	override fun onRequestFinish() {
		super.onRequestFinish()
		callback?.onRequestFinish()
	}

	companion object {
		private val TASK_DELETE = -40976
	}
}
