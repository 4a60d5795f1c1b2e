/*
 * A hook that receives an API request before it is sent.
 */
package com.quavivik.interfaces.http.hj

import com.quavivik.interfaces.http.APIRequest

interface IHttpLifeProcessor {
    fun beforeRequest(apiRequest: APIRequest)

}
