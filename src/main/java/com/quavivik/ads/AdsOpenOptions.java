/*
 * Plain holder of web page settings for the page action in handleAction; a non-null
 * webViewListener replaces the loading, title, finish-on-open and client fields.
 */
package com.quavivik.ads;

import com.quavivik.browser.Action;
import com.quavivik.browser.BrowserConfig;
import com.quavivik.browser.BrowserJsBridge;
import com.quavivik.js.JsBridge;

public class AdsOpenOptions {
    public BrowserConfig webViewListener;
    public boolean finishOnOpen = true;
    public boolean showLoading = true;
    public boolean showTitle = false;
    public JsBridge jsHandler = new BrowserJsBridge();
    public Action webClient;
    public boolean needLogin = false;
}
