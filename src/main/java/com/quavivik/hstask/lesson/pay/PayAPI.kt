/*
 * Builds two order requests, each sent as a UTF-8 JSON body with the current account token and run
 * through HSHttpHammer, which reports back through the given callback. createOrder serializes an
 * OrderInfo with JSONHammer, posts to the lesson node and parses an OrderCreateResult.
 * createOrderByCode builds its body by hand, posts to the task node, parses BaseRequestData and
 * passes a request tag. Only createOrder catches exceptions.
 */
package com.quavivik.hstask.lesson.pay

import com.quavivik.common.util.Logger
import com.quavivik.hsbase.api.apimodel.BaseRequestData
import com.quavivik.hsibusiness.account.AccountManager
import com.quavivik.hsinterface.common.http.EntityRequest
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.hsinterface.json.JSONHammer
import com.quavivik.hstask.api.TaskApi
import com.quavivik.hstask.lesson.LessonAPI
import com.quavivik.hstask.lesson.pay.model.OrderCreateResult
import com.quavivik.hstask.lesson.pay.model.OrderInfo
import org.apache.http.entity.StringEntity
import org.json.JSONArray
import org.json.JSONObject

class PayAPI {
    /**
     * All members live in the companion, so callers use PayAPI.createOrder without an instance.
     */
    companion object Companion {
        // 订单接口地址
        private val CREATE_ORDER = "/api/v1/orders2"

        // 交易接口地址
        private val PAY_BY_CODE = "/api/v1/transactions"

        /**
         * 创建订单
         *
         * @param  order 订单信息
         * @param  callback 回调
         */
        fun createOrder(order: OrderInfo, callback: HSAPICallback<OrderCreateResult>) {
            // Any exception here is printed and swallowed, so the caller gets no error from this
            // method itself.
            try {
                val rawJson = JSONHammer.toJsonString(order)
                // Logs the full request body.
                Logger.log("raw=" + rawJson)
                val entity = StringEntity(rawJson, "UTF-8")
                val request = EntityRequest(LessonAPI.getDefaultNodeUrl(), CREATE_ORDER, entity, "application/json",
                        AccountManager.getInstance().getToken())
                HSHttpHammer.execute(request, OrderCreateResult::class.java, callback)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 使用支付码创建订单
         *
         * @param  tag 请求标签
         * @param  taskId 任务ID
         * @param  groupIds 以逗号分隔的分组ID
         * @param  code 支付码
         * @param  callback 回调
         */
        fun createOrderByCode(tag: String,taskId:String,groupIds:String,code:String,callback: HSAPICallback<BaseRequestData>) {
            val obj = JSONObject()
            obj.put("taskId", taskId)
            // "12,34" becomes ["12","34"] as strings; parts are not trimmed, so "12, 34" gives "
            // 34", and an empty string gives [""].
            obj.put("groupIds", JSONArray(groupIds.split(",")))
            obj.put("code", code)
            val entity = StringEntity(obj.toString(), "UTF-8")
            val request = EntityRequest(TaskApi.getDefaultNodeUrl(), PAY_BY_CODE, entity, "application/json",
                    AccountManager.getInstance().getToken())
            // Unlike createOrder, this passes the tag as a fourth argument.
            HSHttpHammer.execute(request, BaseRequestData::class.java, callback, tag)
        }

    }
}
