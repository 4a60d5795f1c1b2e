package com.quavivik.hsinterface.common.http;

/**
 * Adds no state; only the type differs from ApiRequest.
 */
public class PatchRequest extends ApiRequest {
    public PatchRequest(String base, String part, String host) {
        super(base, part, host);
    }

    /** Returns this request as a PatchRequest, so a chain of addParam calls keeps its type. */
    @Override
    public PatchRequest addParam(String key, Object value) {
        super.addParam(key, value);
        return this;
    }
}
