package com.quavivik.restvolley.webapi;

import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import java.util.Map;

/**
 * Result of one asynchronous request, on the main thread: onStart when it is queued, then
 * onSuccess (2xx) or onFail (any other status, or -1 without a reply), then onFinished.
 * data is the body as a String, or the object parsed from it when the request names a class.
 */
public abstract class RestVolleyCallback<T> {

    public void onStart(RestVolleyRequest<?> request) {
    }

    public abstract void onSuccess(int statusCode, T data, Map<String, String> headers, boolean notModified,
                                   long networkTimeMs, String message);

    public abstract void onFail(int statusCode, T data, Map<String, String> headers, boolean notModified,
                                long networkTimeMs, String message);

    public void onFinished(RestVolleyRequest<?> request) {
    }
}
