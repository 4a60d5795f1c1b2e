package com.quavivik.http.commonimpl

import com.quavivik.common.util.Logger
import com.quavivik.common.util.DeviceIdGenerator
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.interfaces.http.APIRequest
import com.quavivik.interfaces.http.hj.IHttpLifeProcessor

class LifeProcessorImpl : IHttpLifeProcessor {

    override fun beforeRequest(apiRequest: APIRequest) {
        val ua = AppEnvironment.getInstance().userAgent
        Logger.d("userAgent = $ua")
        apiRequest.userAgent = ua

        // Despite the field name, the device id goes in through addParam, just like the channel.
        apiRequest.addParam(uuidHeaderName, DeviceIdGenerator.getDeviceId(AppEnvironment.getInstance().context))
        apiRequest.addParam(tokenParamName, AppEnvironment.getInstance().channel)
    }

    private val uuidHeaderName = "pragma-uuid"
    private val tokenParamName = "access_token"


}
