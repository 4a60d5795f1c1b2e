package com.quavivik.account.api

import com.quavivik.hsinterface.http.AbsRequestData
import com.quavivik.hsinterface.http.HJAPICallback
import com.quavivik.interfaces.http.APIRequest
import com.quavivik.interfaces.http.HttpConnectOptions
import com.quavivik.interfaces.http.HttpHammer
import com.quavivik.interfaces.http.IAPICallback
import com.quavivik.interfaces.http.hj.HJHttpHammer

/**
 * The account server as AccountAPI reaches it: its base URL (the app's "account" host) and the
 * transport that sends each request, either parsed into a model or handed over as the raw body.
 */
object AccountApiClient {

    const val HOST_TYPE = "account"

    /**
     * The account server's base URL from the app's host settings; "" while none is set.
     */
    @JvmStatic
    fun getBaseUrl(): String = HJHttpHammer.getApiUrl(HOST_TYPE) ?: ""

    /**
     * Sends the request; the answer is parsed into [type] and handed to [callback].
     */
    @JvmStatic
    fun <D : AbsRequestData> execute(request: APIRequest, type: Class<D>, callback: HJAPICallback<D>?) {
        HJHttpHammer.execute(request, type, callback, null, HttpConnectOptions.createSimple())
    }

    /**
     * The signed-in user's security state, with the captcha token [maskCode].
     */
    @JvmStatic
    fun requestUserSecurityInfo(maskCode: String?, callback: HJAPICallback<*>?) {
        AccountAPI.requestUserSecurityInfo(maskCode, com.quavivik.account.AccountManager.getInstance().getAccessToken(), callback)
    }

    /**
     * Sends the request; [callback] gets the raw body.
     */
    @JvmStatic
    fun executeRaw(request: APIRequest, callback: IAPICallback) {
        HttpHammer.execute(request, callback, null, HttpConnectOptions.createSimple())
    }
}
