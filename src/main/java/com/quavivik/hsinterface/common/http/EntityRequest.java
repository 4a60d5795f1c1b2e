/*
 * An ApiRequest that also carries an HttpEntity body and its content type. Both are given at
 * construction and can be replaced through the setters, and CONTENT_TYPE_JSON supplies the JSON
 * media type.
 */
package com.quavivik.hsinterface.common.http;

import org.apache.http.HttpEntity;

public class EntityRequest extends ApiRequest {

    public static final String CONTENT_TYPE_JSON = "application/json";
    private HttpEntity entity;
    /**
     * The constructor always overwrites this empty start value with mimeType.
     */
    private String contentType = "";

    public EntityRequest(String base, String part, HttpEntity httpEntity, String mimeType, String host) {
        super(base, part, host);
        this.entity = httpEntity;
        this.contentType = mimeType;
    }

    public HttpEntity getEntity() {
        return entity;
    }

    public String getContentType() {
        return contentType;
    }

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
