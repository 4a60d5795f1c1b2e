package com.quavivik.normandy.app.me

import com.quavivik.common.util.DeviceIdGenerator
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.hsinterface.common.http.ApiRequest
import com.quavivik.normandy.host.HostUrls

/**
 * Makes a request to the user centre (the account host): the request gets the headers the user
 * centre reads, the user's access token, the device id and the user agent.
 * [wrappedRequest] is the same request, ready to execute.
 */
class APIRequestUserCenterWrap<T : ApiRequest>(val wrappedRequest: T) {

    init {
        val context = AppEnvironment.getInstance().context
        val headers = AppEnvironment.getInstance().buildHeaders(HostUrls.getUserToken(),
                DeviceIdGenerator.getDeviceId(context), AppEnvironment.getInstance().userAgent)
        for ((key, value) in headers) {
            if (value != null) {
                wrappedRequest.addHeader(key, value)
            }
        }
    }
}
