/*
 * Describes an HTTP request: a URL built from a base and an optional path part, a host, parameter
 * and header maps, a string tag and a data object. The add and set methods return this, so calls
 * can be chained. Subclasses change nothing except their type.
 */
package com.quavivik.hsinterface.common.http;

import android.text.TextUtils;
import android.util.Log;

import com.quavivik.common.util.StringUtils;

import java.util.HashMap;

public class ApiRequest {

    private static final String TAG = "APIRequest";

    public static final String PATH_SEPARATOR = "/";

    private String url;
    private String host;

    private HashMap<String, Object> params = new HashMap<>();
    private HashMap<String, Object> requestParams = new HashMap<>();
    private HashMap<String, String> headers = new HashMap<>();
    private String tag = "";
    private Object data;

    /**
     * A null base is rejected. A null or empty part leaves url equal to base; otherwise
     * StringUtils.join combines the two with PATH_SEPARATOR.
     */
    public ApiRequest(String base, String part, String host) {
        if (base == null) {
            throw new IllegalArgumentException("url should not be null");
        }
        this.url = base;
        if (!TextUtils.isEmpty(part)) {
            this.url = StringUtils.join(PATH_SEPARATOR, this.url, part);
        }

        this.host = host;
    }

    public String getUrl(){
        return url;
    }
    public String getHost() {
        return host;
    }

    /**
     * Logs the map on every call and returns the live map.
     */
    public HashMap<String, Object> getRequestParams() {
        Log.d(TAG, "mRequestParams = " + requestParams);
        return requestParams;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    /**
     * A later call with the same key replaces the earlier value. The getters return these same
     * maps, so changes callers make to them show up here.
     */
    public ApiRequest addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public ApiRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public ApiRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
