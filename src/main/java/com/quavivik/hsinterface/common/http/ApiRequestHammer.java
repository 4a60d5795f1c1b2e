/*
 * Eagerly created singleton with one replaceable IHttpRequest; send and cancel only forward, so
 * calling either before setDelegate throws NullPointerException.
 */
package com.quavivik.hsinterface.common.http;

import com.quavivik.interfaces.http.HttpConnectOptions;
import com.quavivik.interfaces.http.IAPICallback;

/**
 * Holds the IHttpRequest that sends ApiRequests; HSHttpHammer.inject sets it.
 */
public class ApiRequestHammer {

    private static final ApiRequestHammer INSTANCE = new ApiRequestHammer();

    private IHttpRequest delegate;

    public static ApiRequestHammer getInstance() {
        return INSTANCE;
    }

    public void setDelegate(IHttpRequest delegate) {
        this.delegate = delegate;
    }

    /**
     * tag and options pass through untouched; what they do is up to the delegate.
     */
    public void send(ApiRequest request, IAPICallback callback, Object tag, HttpConnectOptions options) {
        delegate.execute(request, callback, tag, options);
    }

    public void cancel(Object tag) {
        delegate.cancelRequests(tag);
    }
}
