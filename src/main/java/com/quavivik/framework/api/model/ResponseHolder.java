/*
 * Mutable holder that bundles a result of type T with its status code and HTTP headers, all as
 * public fields.
 */
package com.quavivik.framework.api.model;

import org.apache.http.Header;

@Deprecated
public class ResponseHolder<T> {
    public T data;
    public int code;
    public Header[] headers;

    public ResponseHolder(T data, int code, Header[] headers) {
        this.data = data;
        this.code = code;
        this.headers = headers;
    }
}
