/*
 * DELETE request that also carries an HTTP body and content type. Both are set at construction and
 * can be replaced later through the EntityRequest setters.
 */
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

@Deprecated
public class APIDeleteEntityRequest extends BaseAPIRequest<APIDeleteEntityRequest> implements DeleteMethod, EntityRequest {

    private HttpEntity mHttpEntity;

    private String mContentType;

    public APIDeleteEntityRequest(String url, String path, HttpEntity httpEntity,
                                  String contentType) {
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
     * Extends the base hash first with the entity and then with the content type, a null one
     * adding 0. The entity contributes through its own hashCode, so two requests that differ only
     * in body usually hash differently.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (mHttpEntity != null ? mHttpEntity.hashCode() : 0);
        result = 31 * result + (mContentType != null ? mContentType.hashCode() : 0);
        return result;
    }

}
