/*
 * HEAD request with no body, holding only the URL, parameters and headers kept by BaseAPIRequest.
 */
package com.quavivik.framework.api.request;

@Deprecated
public class APIHeadRequest extends BaseAPIRequest<APIHeadRequest> implements HeadMethod {
    public APIHeadRequest(String url, String path) {
        super(url, path);
    }
}
