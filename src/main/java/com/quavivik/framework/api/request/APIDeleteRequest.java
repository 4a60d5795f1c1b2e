/*
 * DELETE request whose body and content type are optional: the two-argument constructor leaves
 * both null, and the four-argument one sets them.
 */
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

@Deprecated
public class APIDeleteRequest extends BaseAPIRequest<APIDeleteRequest> implements DeleteMethod, EntityRequest {

    private HttpEntity mHttpEntity;

    private String mContentType;
    public APIDeleteRequest(String url, String path) {
        super(url, path);
    }

    public APIDeleteRequest(String url, String path, HttpEntity httpEntity, String contentType) {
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
        mHttpEntity = httpEntity ;
    }

    /**
     * Folds the entity and then the content type into the base hash, a null one counting as 0. A
     * request built without a body therefore hashes to the base hash times 961 (31 × 31).
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (mHttpEntity != null ? mHttpEntity.hashCode() : 0);
        result = 31 * result + (mContentType != null ? mContentType.hashCode() : 0);
        return result;
    }

}
