/*
 * Builds payment orders from the signed-in account, checks whether subtasks are paid and opens the
 * payment web page. createOrder collects account and device details, falling back to defaults for
 * mobile and IP, and sends one OrderInfo through PayAPI. checkTaskIfPaid sends the subtask ids as
 * one comma-joined string and reduces LessonAPI's answer to a single
 * OnCheckTaskPaidCallback.onResult call. jumpToPayPage opens the URL in the in-app browser and
 * passes the JS event along. The object keeps no state between calls.
 */
package com.quavivik.hstask.lesson.pay

import android.content.Context
import android.text.TextUtils
import com.quavivik.browser.BrowserConfig
import com.quavivik.browser.BrowserManager
import com.quavivik.browser.ToolbarStyle
import com.quavivik.hsibusiness.account.AccountManager
import com.quavivik.hsibusiness.account.UserInfo
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.TaskPaidFilterResult
import com.quavivik.hstask.lesson.LessonAPI
import com.quavivik.hstask.lesson.pay.model.OrderCreateResult
import com.quavivik.hstask.lesson.pay.model.OrderInfo
import com.quavivik.hsutils.KDeviceUtils
import com.quavivik.hsutils.select

/**
 * 支付帮助类
 */
object PayHelper {

    /**
     * 创建订单
     */
    fun createOrder(products: List<OrderInfo.BuyProductsEntity>, subject: String, callback: HSAPICallback<OrderCreateResult>) {
        val userToken: String = AccountManager.INSTANCE.getToken()
        val uBabel: String = AccountManager.INSTANCE.getUserName()
        val userId: String = AccountManager.INSTANCE.getUserId().toString()
        val userInfo: UserInfo? = AccountManager.INSTANCE.getUserInfo()
        val userMobile: String? = userInfo?.mobile
        // An empty or null mobile is replaced by a fixed number, so the consignee's mobile fields
        // are never empty.
        val mobile: String? = select(!TextUtils.isEmpty(userMobile), userMobile, "13000000001")
        val ip: String? = KDeviceUtils.getIp()
        // Only a null IP triggers the default; an empty string passes through unchanged.
        val realIp = ip ?: "192.168.0.1" //默认IP

        val orderInfo = OrderInfo().apply {
            customer = OrderInfo.CustomerEntity(uBabel, userId, userToken)
            consignee = OrderInfo.ConsigneeEntity(userToken, mobile, mobile)
            orderTracking = OrderInfo.OrderTrackingEntity(realIp)
            operator = OrderInfo.OperatorEntity(userId, userToken, 0)
            this.subject = subject
            buyProducts = products
        }
        PayAPI.createOrder(orderInfo, callback)
    }

    /**
     * 检测子任务支付情况
     */
    fun checkTaskIfPaid(taskId: String?, subTaskIdList: List<String>, callback: OnCheckTaskPaidCallback) {
        // For ["a","b"] this gives "a,b". That joined string, not a single id, is what onResult
        // receives as subTaskId.
        val subTaskIds = subTaskIdList.joinToString(",")
        LessonAPI.getPaidFilterTasks(taskId, "all", subTaskIds,
                object : HSAPICallback<TaskPaidFilterResult>() {

                    override fun onRequestSuccess(data: TaskPaidFilterResult, httpStatus: Int) {
                        super.onRequestSuccess(data, httpStatus)
                        val filterTasks = data.datas
                        filterTasks?.let {
                            // This is true when the server returned fewer entries than were asked
                            // for, e.g. 3 ids asked and 2 returned.
                            val hasLessonDropped = subTaskIdList.size > filterTasks.size
                            for (subTaskId in subTaskIdList) {
                                // Ids are checked in request order, so the first requested id
                                // found in the response decides hasPaid.
                                val hasPaidTask = filterTasks.firstOrNull { it.id == subTaskId }
                                if (hasPaidTask != null) {
                                    callback.onResult(subTaskIds, hasPaidTask.isPaid, hasLessonDropped, null)
                                    //以第一个匹配到的子任务的支付状态为准
                                    return
                                }
                            }
                            // When none of the requested ids appear in the list, the task is
                            // reported as paid.
                            callback.onResult(subTaskIds, true, hasLessonDropped, null)
                            return
                        }
                        //列表为null，直接通过
                        callback.onResult(subTaskIds, true, true, null)
                    }

                    override fun onRequestFail(data: TaskPaidFilterResult, httpStatus: Int): Boolean {
                        // A failed request reports unpaid and not dropped, with the server
                        // message, before the base handler runs.
                        callback.onResult(subTaskIds, false, false, data.message)
                        return super.onRequestFail(data, httpStatus)
                    }
                })
    }

    interface OnCheckTaskPaidCallback {
        fun onResult(subTaskId: String?, hasPaid: Boolean, hasLessonDropped: Boolean, errorMsg: String?)
    }

    fun jumpToPayPage(context: Context, payUrl: String, payJSEvent: PayJSEvent?) {
        // -0x1 is ARGB 0xFFFFFFFF, an opaque white title bar.
        val config: BrowserConfig = BrowserConfig.BrowserConfigBuilder().setShowLoading(true).setTitleBarConfig(ToolbarStyle.Builder()
                .setBackgroundColor(-0x1)
                .setIconColor(context.resources.getColor(R.color._666))
                .setTitleColor(context.resources.getColor(R.color._666))
                .build())
                .setActionBarVisible(false)
                .build()
        BrowserManager.getInstance().openUrl(context, payUrl, payJSEvent, config)
    }
}
