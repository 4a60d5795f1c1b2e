/*
 * The callback pair TokenManager forwards to: one for a token error that needs handling, one
 * asking the app to refresh the token.
 */
package com.quavivik.framework.api;

/**
 * TOKEN状态监听器
 */
@Deprecated
public interface TokenListener {
    public void onProcessTokenException();
    public void onRefreshToken();
}
