package com.quavivik.normandy.app.league.search

import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.http.HSHttpConstants
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.normandy.app.league.search.model.SearchHotResult
import com.quavivik.normandy.app.league.search.model.SearchResult
import com.quavivik.league.api.LeagueApiHelper

object LeagueSearchAPI {

    /**
     * Query parameter name that both requests use to send the caller's token.
     */
    private val PARAM_TOKEN = "pragma-token"


    /**
     * 获取搜索结果
     * @param keyword  关键字
     * @param searchType
     * @param start    数据偏移量
     * @param limit    数据返回大小
     * @param callback 回调
     */
    fun getSearchResult(keyword: String?, searchType: String?, start: Int, limit: Int, token: String, callback: HSAPICallback<SearchResult>) {

        // Search is the only request here that sets NET_ONLY; start and limit go out as the shared
        // offset and page-size parameters.
        val request = HSAPIGetRequest(LeagueApiHelper.getSocietyHost(), "/Search", token)
                .setRequestType(HSAPIGetRequest.RequestType.NET_ONLY)
                .addParam(HSHttpConstants.PARAM_OFFSET, start)
                .addParam(HSHttpConstants.PARAM_PAGE_SIZE, limit)
                .addParam("keyword", keyword)
                .addParam("searchType", searchType)
                .addParam(PARAM_TOKEN, token)

        // The response is parsed into SearchResult and delivered through the callback.
        HSHttpHammer.execute(request, SearchResult::class.java, callback)
    }

    /**
     * 获取热门推荐标签
     * @param count 请求标签数量
     * @param callback 回调
     */
    fun getHotSearchLabels(count: Int, token: String, callback: HSAPICallback<SearchHotResult>) {

        // No request type is set here, so the request keeps whatever HSAPIGetRequest uses by
        // default.
        val request = HSAPIGetRequest(LeagueApiHelper.getSocietyHost(), "/Search/HotLabel", token)
                .addParam("count", count)
                .addParam(PARAM_TOKEN, token)

        HSHttpHammer.execute(request, SearchHotResult::class.java, callback)
    }
}
