/*
 * POST request with three constructors: URL only, URL plus content type with no body yet, or URL
 * with both body and content type. A missing body can be supplied later through setHttpEntity.
 */
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

@Deprecated
public class APIPostRequest extends BaseAPIRequest<APIPostRequest> implements EntityRequest, PostMethod {

    private HttpEntity mHttpEntity;

    private String mContentType;

    public APIPostRequest(String url, String path) {
        super(url, path);
    }

    /**
     * Leaves the entity null until setHttpEntity is called.
     */
    public APIPostRequest(String url, String path, String contentType) {
        super(url, path);
        mContentType = contentType;
    }

    public APIPostRequest(String url, String path, HttpEntity httpEntity, String contentType) {
        super(url, path);
        mHttpEntity = httpEntity;
        mContentType = contentType;
    }


    @Override
    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    @Override
    public String getContentType() {
        return mContentType;
    }

    @Override
    public HttpEntity getHttpEntity() {
        return mHttpEntity;
    }

    @Override
    public void setHttpEntity(HttpEntity httpEntity) {
        mHttpEntity = httpEntity;
    }

    /**
     * Same folding as the other entity requests: entity first, then content type, each null adding
     * 0.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (mHttpEntity != null ? mHttpEntity.hashCode() : 0);
        result = 31 * result + (mContentType != null ? mContentType.hashCode() : 0);
        return result;
    }

}
