/*
 * API callback base that can also carry an APIRequest, null until something assigns it.
 */
package com.quavivik.account.api.model

import com.quavivik.hsinterface.http.HJAPICallback
import com.quavivik.interfaces.http.APIRequest
import com.quavivik.hsinterface.http.AbsRequestData

abstract class APICallbackWithRequest<D : AbsRequestData> : HJAPICallback<D>() {

    open var request: APIRequest? = null

}
