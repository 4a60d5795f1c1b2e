package com.quavivik.interfaces.http.hj

import com.quavivik.interfaces.http.APIGetRequest

/**
 * HJHttpHammer passes null request keys through unchanged, so implementations handle null
 * themselves.
 */
interface IApiCache {
    /**
     * 获取缓存值
     */
    fun getApiCache(apiCacheKey: APIGetRequest?): String?

    /**
     * 保存缓存
     * @param apiCacheKey 缓存key对象
     * @param contentString 缓存数据
     */
    fun saveApiCache(apiCacheKey: APIGetRequest?, contentString: String?)

    /**
     * 清除API请求缓存路径及目录
     */
    fun clearApiCache()

    /**
     * 获取缓存目录路径
     */
    fun getCachePath(): String?

    /**
     * 获取缓存数据的总大小，单位：byte
     */
    fun getCacheSize(): Long
}
