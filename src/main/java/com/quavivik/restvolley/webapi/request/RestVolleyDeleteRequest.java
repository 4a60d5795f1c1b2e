package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A DELETE, with a body when body() is given one.
 */
public class RestVolleyDeleteRequest extends PostRequest {

    public RestVolleyDeleteRequest(Context context) {
        super(context, Request.Method.DELETE, false);
    }
}
