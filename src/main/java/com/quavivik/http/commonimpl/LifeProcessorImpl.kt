package com.quavivik.http.commonimpl

import com.quavivik.common.util.Logger
import com.quavivik.common.util.DeviceIdGenerator
import com.quavivik.framework.app.RunTimeManager
import com.quavivik.interfaces.http.APIRequest
import com.quavivik.interfaces.http.hj.IHttpLifeProcessor

class LifeProcessorImpl : IHttpLifeProcessor {

    /**
     * Each request gets the runtime user agent. The device UUID and the runtime channel are added
     * as parameters named by the constants below.
     */
    override fun beforeRequest(apiRequest: APIRequest) {
        val ua = RunTimeManager.instance().userAgent
        Logger.d("userAgent = $ua")
        apiRequest.userAgent = ua

        apiRequest.addParam(uuidHeaderName, DeviceIdGenerator.getDeviceId(RunTimeManager.instance().applicationContext))
        apiRequest.addParam(tokenParamName, RunTimeManager.instance().channel)
    }

    private val uuidHeaderName = "pragma-uuid"
    private val tokenParamName = "access_token"


}
