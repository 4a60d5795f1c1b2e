/*
 * Attaches the common headers for the update service to a request supplied by the caller, then
 * hands the same request back through getRequest. The header values are read once, when the
 * builder is constructed. They are the app's user agent (sent under two header names), the access
 * token, the vendor JSON accept type, and the environment code from UpdateChecker.
 */
package com.quavivik.doraemon.api;

import com.quavivik.framework.api.request.BaseAPIRequest;
import com.quavivik.framework.app.AppEnvironment;

import java.util.HashMap;
import java.util.Map;

public class RequestBuilder {

    public static final String ACCEPT_HEADER = "Accept";
    public static final String VENDOR_JSON_TYPE = "application/vnd.example.mmp.doraemon-v1+json";
    public static final String USER_AGENT_HEADER = "HJUserAgent";
    public static final String ENV_HEADER = "Hj-Env";

    private BaseAPIRequest request;

    public RequestBuilder(String token, BaseAPIRequest apiRequest) {
        request = apiRequest;
        request.addHeader(buildHeaders(token));
    }

    private Map<String, String> buildHeaders(String token) {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", AppEnvironment.getInstance().getUserAgent());
        headers.put(USER_AGENT_HEADER, AppEnvironment.getInstance().getUserAgent());
        headers.put("Access-Token", token);
        headers.put(ACCEPT_HEADER, VENDOR_JSON_TYPE);
        // The environment code depends on the app's environment at build time, so a request built
        // before an environment switch keeps the old code.
        headers.put(ENV_HEADER, UpdateChecker.getEnvCode());
        return headers;
    }

    public BaseAPIRequest getRequest() {
        return request;
    }

}
