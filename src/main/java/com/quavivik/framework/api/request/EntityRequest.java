/*
 * Accessors for a request's HTTP body and content type, extended by every method marker except
 * HeadMethod.
 */
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

@Deprecated
public interface EntityRequest {
    HttpEntity getHttpEntity();
    String getContentType();
    void setHttpEntity(HttpEntity httpEntity);
    void setContentType(String s);
}
