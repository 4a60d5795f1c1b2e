/*
 * PUT request whose body and content type are optional at construction and can be set later.
 */
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

@Deprecated
public class APIPutRequest extends BaseAPIRequest<APIPutRequest> implements EntityRequest, PutMethod {

    private HttpEntity mHttpEntity;

    private String mContentType;

    public APIPutRequest(String url, String path) {
        super(url, path);
    }

    public APIPutRequest(String url, String path, HttpEntity httpEntity, String contentType) {
        super(url, path);
        mHttpEntity = httpEntity;
        mContentType = contentType;
    }


    @Override
    public HttpEntity getHttpEntity() {
        return mHttpEntity;
    }

    @Override
    public String getContentType() {
        return mContentType;
    }

    @Override
    public void setHttpEntity(HttpEntity httpEntity) {
        mHttpEntity = httpEntity;
    }

    @Override
    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    /**
     * The content type is folded in before the entity, the reverse of the other entity requests,
     * so the same field values generally hash differently here than on an APIPostRequest.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (mContentType != null ? mContentType.hashCode() : 0);
        result = 31 * result + (mHttpEntity != null ? mHttpEntity.hashCode() : 0);
        return result;
    }

}
