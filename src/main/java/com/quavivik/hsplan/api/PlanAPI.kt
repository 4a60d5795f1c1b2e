/*
 * Wraps three plan endpoints on the "node" API host. Each call sends the current account token
 * through HSHttpHammer.execute and passes the parsed result class and the caller's callback along.
 * The base URL is read fresh from getUrl for every request.
 */
package com.quavivik.hsplan.api

import com.quavivik.hsibusiness.account.AccountManager
import com.quavivik.hsinterface.common.http.PostRequest
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.http.HSHttpHammer

object PlanAPI {
    fun getUrl(): String {
        // The Elvis fallback gives an empty base URL when no "node" URL is configured, so requests
        // are still built rather than failing here.
        return HSHttpHammer.getApiUrl("node")?:""
    }

    private val API_ME_PLAN = "/api/v1/me/plansv2"
    fun getMyPlan(callback: HSAPICallback<PlanResult>) {
        HSHttpHammer.let {
            // Uses the CACHE_AND_NET request type, unlike the share poster request, which uses
            // NET_ONLY.
            it.execute(HSAPIGetRequest(getUrl(), API_ME_PLAN,AccountManager.getInstance().token).setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET),PlanResult::class.java,callback)
        }
    }

    private val API_ME_PLAN_COMPLETE = "/api/v1/me/plansv2/complete"
    /**
     * planDuration 作为 target 参数提交
     */
    fun postComplete(planDuration: Int, callback: HSAPICallback<PlanCompleteResult>) {
        HSHttpHammer.let {
            it.execute(PostRequest(getUrl(),API_ME_PLAN_COMPLETE,AccountManager.getInstance().token).addParam("target",planDuration),PlanCompleteResult::class.java,callback)
        }
    }


    private val API_ME_PLAN_SHARE_BACKGROUND = "/api/v1/me/config/planShare"
    /**
     * 计划分享的海报
     */
    fun getSharePlanBackground(callback: HSAPICallback<PlanShareBackgroundResult>) {
        HSHttpHammer.let {
            it.execute(HSAPIGetRequest(getUrl(), API_ME_PLAN_SHARE_BACKGROUND,AccountManager.getInstance().token).setRequestType(HSAPIGetRequest.RequestType.NET_ONLY),PlanShareBackgroundResult::class.java,callback)
        }
    }

}
