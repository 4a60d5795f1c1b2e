package com.quavivik.hsinterface.common.http;

/**
 * Adds no state; only the type differs from ApiRequest.
 */
public class PatchRequest extends ApiRequest {
    public PatchRequest(String base, String part, String host) {
        super(base, part, host);
    }
}
