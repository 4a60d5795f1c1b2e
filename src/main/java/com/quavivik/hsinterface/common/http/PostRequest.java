/*
 * An ApiRequest of the POST type, with the same URL building.
 */
package com.quavivik.hsinterface.common.http;

public class PostRequest extends ApiRequest {

    public PostRequest(String base, String part, String host) {
        super(base, part, host);
    }

}
