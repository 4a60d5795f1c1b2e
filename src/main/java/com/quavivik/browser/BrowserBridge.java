/*
 * Adds nothing to JsBridge; BrowserManager implements it to expose registration.
 */
package com.quavivik.browser;

public interface BrowserBridge extends JsBridge {}
