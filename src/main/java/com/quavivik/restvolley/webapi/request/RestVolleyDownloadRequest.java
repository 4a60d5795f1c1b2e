package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A GET for a raw resource: the body is handed over as sent, never parsed into a class.
 */
public class RestVolleyDownloadRequest extends RestVolleyRequest<String> {

    public RestVolleyDownloadRequest(Context context) {
        super(context, Request.Method.GET);
    }

    @Override
    protected Object parse(String raw) {
        return raw;
    }
}
