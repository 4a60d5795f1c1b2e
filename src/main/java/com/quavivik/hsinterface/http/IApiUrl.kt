package com.quavivik.hsinterface.http

/**
 * 主要业务层需要实现
 *
 */
interface IApiUrl {
    /**
     *
     * 主要配合ApiTarget使用
     * ApiTarget.Builder.urlType
     * ApiTarget.Builder.type
     *
     * @param type httpserviceConfig.xml文件中的api name
     * 三种开放目录匹配:类似getApiTarget（）
     * 1. type == HSApiUrlType.SS_PREFIX
     * 2. type == HSApiUrlType.AS_PREFIX
     * 3. type == HSApiUrlType.OPEN_PREFIX
     */
    fun getApiUrl(type: String): String?
}
