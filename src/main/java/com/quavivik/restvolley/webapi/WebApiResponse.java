package com.quavivik.restvolley.webapi;

import java.util.Map;

/**
 * One reply: status (-1 when none came), body (String or parsed object), headers, timing, and
 * the error message when it failed.
 */
public class WebApiResponse {

    public int statusCode;

    public Object data;

    public String rawData;

    public Map<String, String> headers;

    public boolean notModified;

    public long networkTimeMs;

    public String message;

    public WebApiResponse(int statusCode, Object data, String rawData, Map<String, String> headers,
                          boolean notModified, long networkTimeMs, String message) {
        this.statusCode = statusCode;
        this.data = data;
        this.rawData = rawData;
        this.headers = headers;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
        this.message = message;
    }

    public boolean isSuccess() {
        return statusCode >= 200 && statusCode < 300;
    }
}
