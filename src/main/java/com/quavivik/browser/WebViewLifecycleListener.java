package com.quavivik.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.browser.view.HJWebView;

/**
 * 自定义Web 页面生命周期的Handler接口
 */
public interface WebViewLifecycleListener {
    /**
     * When some custom actions need handling on create
     *
     * @param activity Current context
     * @param webView  Current WebView
     */
    void onCreate(Context activity, HJWebView webView);

    /**
     * When some custom actions need handling on resume
     *
     * @param activity Current context
     * @param webView  Current WebView
     */
    void onResume(Context activity, HJWebView webView);

    /**
     * When some custom actions need handling on pause
     *
     * @param activity Current context
     * @param webView  Current WebView
     */
    void onPause(Context activity, HJWebView webView);

    /**
     * When some custom actions need handling on destroy
     *
     * @param activity Current context
     * @param webView  Current WebView
     */
    void onDestroy(Context activity, HJWebView webView);

    /**
     * When some custom actions need handling on activity result
     *
     * @param activity    Current context
     * @param webView     Current WebView
     * @param requestCode Request code of started activity
     * @param resultCode  Result code of its result
     * @param data        Data of result
     */
    void onActivityResult(Context activity, HJWebView webView, int requestCode, int resultCode, Intent data);

    /**
     * When some custom actions need activity on restore instance state
     *
     * @param activity Current context
     * @param webView  Current WebView
     * @param state    Current state bundle
     */
    void onRestoreState(Context activity, HJWebView webView, Bundle state);

    /**
     * When some custom actions need activity on finish activity
     *
     * @param activity Current context
     * @param webView  Current WebView
     */
    void onFinish(Context activity, HJWebView webView);


    /**
     * A WebView Lifecycle Listener Adapter implements and please extends it to implement custom behaviour
     */
    abstract class WebViewLifecycleAdapter implements WebViewLifecycleListener {

        /**
         * Every callback here is an empty default, so a subclass overrides only the events it
         * needs. A method added to the interface needs an empty body here too, or concrete
         * subclasses relying on this adapter stop compiling.
         */
        @Override
        public void onCreate(Context activity, HJWebView webView) {

        }

        @Override
        public void onDestroy(Context activity, HJWebView webView) {

        }

        @Override
        public void onFinish(Context activity, HJWebView webView) {

        }

        @Override
        public void onResume(Context activity, HJWebView webView) {

        }

        @Override
        public void onPause(Context activity, HJWebView webView) {

        }

        /**
         * Empty by default, so results are dropped unless a subclass overrides this. An override
         * should check requestCode against the request it started.
         */
        @Override
        public void onActivityResult(Context activity, HJWebView webView, int requestCode, int resultCode, Intent data) {

        }

        @Override
        public void onRestoreState(Context activity, HJWebView webView, Bundle state) {

        }

    }
}
