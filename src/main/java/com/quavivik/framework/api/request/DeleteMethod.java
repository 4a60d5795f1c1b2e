/*
 * Marker for DELETE requests; it extends EntityRequest, so every implementor exposes a body and
 * content type.
 */
package com.quavivik.framework.api.request;

@Deprecated
public interface DeleteMethod extends EntityRequest {
}
