package com.quavivik.normandy.app.me.checkin

import com.quavivik.hsinterface.common.http.ApiTarget
import com.quavivik.hsinterface.common.http.EntityRequest
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.hsutils.KHttpEntityUtils
import com.quavivik.normandy.app.me.APIRequestUserCenterWrap
import com.quavivik.normandy.app.me.checkin.model.CommonCheckInRequestBody
import com.quavivik.normandy.app.me.checkin.model.CommonCheckInResult
import com.quavivik.normandy.host.HostUrls

/**
 * 签到接口类 class
 */

object CheckInAPI {

    private val PATH_USER_CENTER_CHECK_IN = "/checkin"

    /**
     * 通用签到接口
     *
     * @param callback APICallback
     */
    fun CommonCheckIn(body: CommonCheckInRequestBody,
                      callback: HSAPICallback<CommonCheckInResult>) {
        // The body goes out as JSON with the current user token, and the user-center wrapper's
        // wrappedRequest is what actually gets executed.
        val request = APIRequestUserCenterWrap(EntityRequest(HostUrls.getAccountHost(), PATH_USER_CENTER_CHECK_IN,
                KHttpEntityUtils.getEntityFromClass(body),
                "application/json", HostUrls.getUserToken()))
        // The ApiTarget (timeout 3000, one retry) goes in as the request's tag, so HSHttpHammer
        // uses it only to tag the request; its timeout and retry are not applied.
        HSHttpHammer.instance.execute(
                request.wrappedRequest,
                CommonCheckInResult::class.java,
                callback,
                ApiTarget.Builder()
                        .setTimeouts(3000)
                        .setRetryCount(1)
                        .build())
    }
}
