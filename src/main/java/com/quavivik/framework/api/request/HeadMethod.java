/*
 * Marker for HEAD requests; unlike the other method markers it does not extend EntityRequest, so
 * it exposes no body.
 */
package com.quavivik.framework.api.request;

@Deprecated
public interface HeadMethod {
}
