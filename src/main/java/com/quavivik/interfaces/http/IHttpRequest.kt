package com.quavivik.interfaces.http

import java.net.CookieManager

interface IHttpRequest {

    /**
     * 获取[CookieManager]
     */
    fun getCookieManager() :CookieManager? = null

    /**
     * 执行http请求
     * @param apiRequest [APIRequest]
     * @param tag 用于取消接口请求
     * @param callback [IAPICallback]
     * @param httpConnectOptions 配置网络请求属性
     */
    fun execute(apiRequest: APIRequest, callback: IAPICallback, tag: Any? = null, httpConnectOptions: HttpConnectOptions = HttpConnectOptions.createSimple())

    /**
     * 添加http结果分发过滤器
     * @param processor 实现[IAPICallback]
     */
    fun addProcessor(processor: IAPICallback)

    /**
     * 移除http结果分发过滤器
     * @param processor [IAPICallback]
     */
    fun removeProcessor(processor: IAPICallback)

    /**
     * 取消http请求
     * @param tag 用于区分请求
     */
    fun cancelRequests(tag: Any?)
}
