package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A POST whose params are sent as the form body.
 */
public class RestVolleyRawRequest extends PostRequest {

    public RestVolleyRawRequest(Context context) {
        super(context, Request.Method.POST, true);
    }
}
