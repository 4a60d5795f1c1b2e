/*
 * Requests the current user's balance from the account host's fund balance path and hands the
 * response, parsed as CommonBalanceResult, to the caller's callback.
 */
package com.quavivik.normandy.app.me.gold

import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.normandy.app.me.APIRequestUserCenterWrap
import com.quavivik.normandy.host.HostUrls

object GoldAPI {

    private val PATH_USER_CENTER_BALANCE = "/fund/balance"
    private val PARAM_USER_TOKEN = "access_token"

    /**
     * 获取通用余额
     */
    fun getCommonBalances(callback: HSAPICallback<CommonBalanceResult>) {
        // The token is passed to the request and also sent as the access_token parameter; the
        // wrapper's wrappedRequest is what gets executed.
        HSHttpHammer.execute(
                APIRequestUserCenterWrap(
                        HSAPIGetRequest(HostUrls.getAccountHost(), PATH_USER_CENTER_BALANCE, HostUrls.getUserToken())
                                .addParam(
                                        PARAM_USER_TOKEN,
                                        HostUrls.getUserToken())
                ).wrappedRequest, CommonBalanceResult::class.java, callback)
    }

}
