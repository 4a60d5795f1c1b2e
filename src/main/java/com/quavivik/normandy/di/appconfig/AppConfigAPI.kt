/*
 * Fetches the app config from the node host's configs endpoint and hands the parsed result, or
 * failure, to the caller's callback.
 */
package com.quavivik.normandy.di.appconfig

import com.quavivik.hsibusiness.account.AccountManager
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.normandy.host.HostUrls

object AppConfigAPI {

    private val APP_CONFIG = "/api/v1/configs"

    fun getAppConfig(callback: HSAPICallback<AppConfigResult>) {
        // The request carries the current account access token, and the response body is parsed as
        // AppConfigResult.
        HSHttpHammer.execute(HSAPIGetRequest(HostUrls.getNodeHost(), APP_CONFIG, AccountManager.INSTANCE.getAccessToken()), AppConfigResult::class.java, callback)
    }

}
