/*
 * No-op TokenListener whose two callbacks do nothing; TokenManager starts with it so its listener
 * is never null.
 */
package com.quavivik.framework.api;

/**
 * 空实现
 */
@Deprecated
public class EmptyTokenListener implements TokenListener {

    public void onProcessTokenException() {

    }

    public void onRefreshToken() {

    }
}
