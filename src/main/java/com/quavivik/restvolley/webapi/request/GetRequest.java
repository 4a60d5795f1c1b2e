package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A GET; the params go into the query.
 */
public class GetRequest extends RestVolleyRequest<String> {

    public GetRequest(Context context) {
        super(context, Request.Method.GET);
    }
}
