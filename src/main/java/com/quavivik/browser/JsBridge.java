/*
 * Lets callers register, unregister and list BrowserJsBridge handlers by event name.
 */
package com.quavivik.browser;

import java.util.Set;

public interface JsBridge {
    void register(String eventName, BrowserJsBridge jsApi);

    void unregister(String eventName);

    Set<String> getRegisteredNames();
}
