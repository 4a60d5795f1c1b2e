/*
 * Declares a monitor that is handed a response and its HTTP status, together with the status codes
 * below zero for connection failure, no network and unknown errors.
 */
package com.quavivik.interfaces.http.hj

import com.quavivik.hsinterface.http.AbsRequestData

interface IAPIStatusMonitor<in Data : AbsRequestData> {
    companion object {

        const val CODE_SUCCESS = 0

        /**
         * 网络连接错误
         */
        const val CONNECT_FAILED = -1

        /**
         * 网络未连接
         */
        const val NO_CONNECTED_NET = -2

        /**
         * 未知网络错误
         */
        const val UNKOWN_ERROR = -3
    }

    /**
     * 网络请求状态遇到一些直接弹出错误信息的，全局监控的错误情况
     * @return 是否检测到错误并显示相关错误信息
     */
    fun onStatusChanged(data: Data, httpStatus: Int): Boolean
}
