/*
 * GET marker that adds, besides body access, a cache flag whose setter returns T for chaining.
 */
package com.quavivik.framework.api.request;

@Deprecated
public interface GetMethod<T> extends EntityRequest {
    T setCacheEnable(boolean cacheEnabled);

    boolean isCacheEnable();
}
