/*
 * Defines a callback that reports the status of an HTTP request for its request data, plus shared
 * status codes.
 */
package com.quavivik.hsinterface.http

/**
 * 监听网络变化状况
 *
 */
interface IAPIStatusMonitor<in Data : AbsRequestData> {

    /**
     * 业务系统可能需要知晓 http 请求的状态，比如，如果返回某种特定错误码，业务系统要弹出登录框进行登录等。
     * 注意：
     * 1.请勿在该方法中执行耗时处理，如网络请求等
     * 2.由于可能该方法会异步回调，因此如果需要主线程操作，请自行保证在主线程中处理
     */
    fun onStatusChanged(data: Data,
                        httpStatus: Int): Boolean

    /**
     * Zero means success; each failure code is negative, from -1 to -3.
     */
    companion object {
        /**
         * 请求网络成功
         */
        const val CODE_SUCCESS = 0

        /**
         * 网络请求失败
         */
        const val CONNECT_FAILED = -1

        /**
         * 当前无可用网络
         */
        const val NO_CONNECTED_NET = -2

        /**
         * 未知错误
         */
        const val UNKOWN_ERROR = -3
    }

}
