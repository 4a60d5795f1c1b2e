package com.quavivik.browser.helper2;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quavivik.common.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Clean-up around the browser's WebView: its cache, its lifecycle methods called by name, and the
 * static callback the platform keeps to the last WebView, which holds the closed page in memory.
 */
public class CacheCleaner {

    private CacheCleaner() {
    }

    /**
     * Drops the platform's static reference to the last WebView (android.webkit.BrowserFrame's
     * sConfigCallback, on the systems that have it). Called after a page's WebView is destroyed.
     */
    public static void clear() {
        try {
            Field field = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            field.set(null, null);
        } catch (Throwable e) {
            // This system keeps no such reference.
            Logger.debug("no BrowserFrame callback to clear: " + e);
        }
    }

    /**
     * Stops the WebView, empties its in-memory cache and then drops the static reference as
     * clear() does.
     */
    public static void clean(WebView webView) {
        if (webView != null) {
            webView.stopLoading();
            webView.clearCache(false);
        }
        clear();
    }

    /**
     * Empties the WebView's cache, disk files included, and loads the url afresh.
     */
    public static void clearCache(Context context, WebView webView, String url) {
        if (webView == null) {
            return;
        }
        webView.clearCache(true);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Calls the WebView's public no-argument method of that name (onPause, onResume), which lets a
     * page's video stop and go on with the screen. A missing method is logged.
     */
    public static void invokeMethod(WebView webView, String methodName) {
        if (webView == null || TextUtils.isEmpty(methodName)) {
            return;
        }
        try {
            Method method = webView.getClass().getMethod(methodName);
            method.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
