/*
 * Adapts RestVolleyCallback so that a failure reaches onFailure: onFail forwards its six arguments
 * unchanged and in the same order.
 */
package com.quavivik.restvolley.webapi;

import java.util.Map;

/**
 * A RestVolleyCallback whose failure is named onFailure.
 */
public abstract class WebApiCallback<T> extends RestVolleyCallback<T> {

    /**
     * isFromCache receives onFail's notModified flag, and numBytes receives the network time in
     * milliseconds.
     */
    public abstract void onFailure(int statusCode, T data, Map<String, String> headers, boolean isFromCache,
                                   long numBytes, String message);

    @Override
    public void onFail(int statusCode, T data, Map<String, String> headers, boolean notModified, long networkTimeMs,
                       String message) {
        onFailure(statusCode, data, headers, notModified, networkTimeMs, message);
    }
}
