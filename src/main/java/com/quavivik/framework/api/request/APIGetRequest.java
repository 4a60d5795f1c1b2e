/*
 * GET request that may carry a body and content type. It adds a cache flag, off by default, that
 * is set through the chainable setCacheEnable.
 */
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

@Deprecated
public class APIGetRequest extends BaseAPIRequest<APIGetRequest> implements GetMethod, EntityRequest {

    private HttpEntity mHttpEntity;

    private String mContentType;

    /**
     * Left out of hashCode, so two requests that differ only in this flag hash the same.
     */
    private boolean mIsCacheEnable;

    public APIGetRequest(String url, String path) {
        super(url, path);
    }

    public APIGetRequest(String url, String path, HttpEntity httpEntity, String contentType) {
        super(url, path);
        mHttpEntity = httpEntity;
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
    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    @Override
    public void setHttpEntity(HttpEntity httpEntity) {
        mHttpEntity = httpEntity;
    }

    /**
     * Base hash extended with the entity and then the content type, each null adding 0.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (mHttpEntity != null ? mHttpEntity.hashCode() : 0);
        result = 31 * result + (mContentType != null ? mContentType.hashCode() : 0);
        return result;
    }

    @Override
    public APIGetRequest setCacheEnable(boolean cacheEnabled) {
        mIsCacheEnable = cacheEnabled;
        return this;
    }

    @Override
    public boolean isCacheEnable() {
        return mIsCacheEnable;
    }

}
