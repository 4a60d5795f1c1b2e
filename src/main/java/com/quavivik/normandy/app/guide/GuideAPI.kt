/*
 * Fetches guide recommendations for a language. It sends a GET to the node host's guide path with
 * the account's access token and a lang parameter. The response is parsed into GuideRequestResult
 * and passed to the caller's callback.
 */
package com.quavivik.normandy.app.guide

import com.quavivik.hsibusiness.account.AccountManager
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.normandy.app.guide.model.GuideRequestResult
import com.quavivik.normandy.host.HostUrls

class GuideAPI {
    companion object {
        private val RECOMMENDS_GUIDE = "/api/v1/recommends/guide"
        private val PARAM_LANG = "lang"

        /**
         * 获取引导推荐内容
         */
        fun getGuideRecommends(lang: String, callback: HSAPICallback<GuideRequestResult>) {
            // The token is read on each call, so every request carries the account's current
            // token.
            val request = HSAPIGetRequest(HostUrls.getNodeHost(), RECOMMENDS_GUIDE, AccountManager.INSTANCE.getAccessToken()).addParam(PARAM_LANG, lang)
            HSHttpHammer.execute(request, GuideRequestResult::class.java, callback)
        }
    }
}
