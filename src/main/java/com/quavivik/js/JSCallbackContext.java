package com.quavivik.js;

/**
 * Whatever can run a piece of JavaScript in the page that called the bridge (the HJWebView). The
 * bridge and its handlers send their answers to the page's callbacks through it.
 */
public interface JSCallbackContext {

    /**
     * @param script the script to run, as built by JSCallbackScript ("javascript:...")
     */
    void executeScript(String script);
}
