package com.quavivik.hstask.lesson.pay

import android.content.Context
import android.support.v4.app.FragmentManager
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hstask.lesson.LessonAPI
import com.quavivik.hstask.lesson.card.model.LessonCardData
import com.quavivik.hstask.lesson.pay.model.OrderCreateResult
import com.quavivik.hstask.lesson.pay.model.OrderInfo

/**
 * The pay gate of the lesson cards. showPayDialog offers a locked card at its price (an order, then
 * the web pay page) or by a redeem code; a redeemed code is checked with the server, and the
 * OnPayStatusCallback hears the check start and its result.
 */
class PayController {

    interface OnPayStatusCallback {
        fun onPaidCheckStart()

        fun onPaidResult(hasPaid: Boolean, hasLessonDropped: Boolean, subTaskIDs: MutableList<String?>)
    }

    private var onPayStatusCallback: OnPayStatusCallback? = null

    private val payCheckDialogControl = PayCheckDialogControl()

    fun setOnPayStatusCallback(callback: OnPayStatusCallback?) {
        onPayStatusCallback = callback
    }

    /**
     * One card is offered, so the batch row stays hidden and the second redeem-code button shows.
     */
    fun showPayDialog(context: Context?, taskId: String?, subTaskId: String?, price: Double,
                      lessonCard: LessonCardData, fragmentManager: FragmentManager?, title: String?) {
        if (context == null || fragmentManager == null) {
            return
        }
        val dialog = ExercisePayDialog(price, price, 1)
        val pay = {
            dialog.dismissAllowingStateLoss()
            createOrder(context, lessonCard, title)
        }
        dialog.onPayCallback = pay
        dialog.onPayAllCallback = pay
        dialog.onPayByCodeCallback = {
            dialog.dismissAllowingStateLoss()
            val byCode = ExercisePayByCodeDialog(taskId ?: "", lessonCard.subtask_id ?: "")
            byCode.mOnPaySucceedCallback = { checkPaid(context, taskId, lessonCard.subtask_id) }
            byCode.show(fragmentManager, "exercise_pay_by_code")
        }
        dialog.show(fragmentManager, "exercise_pay")
    }

    private fun createOrder(context: Context, lessonCard: LessonCardData, title: String?) {
        PayHelper.createOrder(listOf(OrderInfo.BuyProductsEntity(lessonCard.productId, 1)), title ?: "",
                object : HSAPICallback<OrderCreateResult>() {
                    override fun onRequestSuccess(data: OrderCreateResult, status: Int) {
                        super.onRequestSuccess(data, status)
                        PayHelper.jumpToPayPage(context, LessonAPI.getPayURL(), PayJSEvent())
                    }
                })
    }

    /**
     * Asks the server whether the card's group is paid now; the check dialog shows meanwhile, and a
     * failed check offers a retry.
     */
    fun checkPaid(context: Context?, taskId: String?, groupId: String?) {
        if (groupId == null) {
            return
        }
        onPayStatusCallback?.onPaidCheckStart()
        payCheckDialogControl.showCheckDialog(context)
        PayHelper.checkTaskIfPaid(taskId, listOf(groupId), object : PayHelper.OnCheckTaskPaidCallback {
            override fun onResult(subTaskId: String?, hasPaid: Boolean, hasLessonDropped: Boolean, errorMsg: String?) {
                payCheckDialogControl.dismissCheckDialog()
                if (errorMsg != null) {
                    payCheckDialogControl.netWorkErrorRetryCallback = { checkPaid(context, taskId, groupId) }
                    payCheckDialogControl.showNetWorkErrorDialog(context)
                }
                onPayStatusCallback?.onPaidResult(hasPaid, hasLessonDropped, mutableListOf<String?>(groupId))
            }
        })
    }
}
