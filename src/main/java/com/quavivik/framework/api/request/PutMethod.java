/*
 * Marker for PUT requests; it extends EntityRequest, so every implementor exposes a body and
 * content type.
 */
package com.quavivik.framework.api.request;

@Deprecated
public interface PutMethod extends EntityRequest {
}
