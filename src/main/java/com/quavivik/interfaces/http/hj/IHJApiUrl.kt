package com.quavivik.interfaces.http.hj

/**
 * HJHttpHammer returns null for every type when no implementation was injected.
 */
interface IHJApiUrl {
    /**
     * 获取请求 API 的服务器地址
     */
    fun getApiUrl(type: String): String?
}
