/*
 * IAPICallback that also carries the APIRequest it belongs to. NetworkRequester sets the request
 * before executing it, so the callback methods can read the request's response.
 */
package com.quavivik.js.network;

import com.quavivik.interfaces.http.APIRequest;
import com.quavivik.interfaces.http.IAPICallback;

public abstract class JsRequestCallback implements IAPICallback {
    private APIRequest request;

    public APIRequest getRequest() {
        return request;
    }

    public void setRequest(APIRequest request) {
        this.request = request;
    }
}
