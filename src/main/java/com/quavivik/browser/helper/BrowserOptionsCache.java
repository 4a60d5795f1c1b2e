package com.quavivik.browser.helper;

import com.quavivik.browser.BrowserConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the config of each opened HJWebView page under the key its intent or arguments carry, so
 * the page finds it again after it is created (and after a restart of the activity).
 */
public class BrowserOptionsCache {

    private static final BrowserOptionsCache INSTANCE = new BrowserOptionsCache();

    private final Map<String, BrowserConfig> options = new HashMap<>();

    public static BrowserOptionsCache getInstance() {
        return INSTANCE;
    }

    private BrowserOptionsCache() {
    }

    /**
     * A null key or config is ignored; a later put under the same key replaces the config.
     */
    public synchronized void putOptions(String key, BrowserConfig config) {
        if (key != null && config != null) {
            options.put(key, config);
        }
    }

    /**
     * Null when nothing is stored under the key.
     */
    public synchronized BrowserConfig getOptions(String key) {
        return key == null ? null : options.get(key);
    }

    /**
     * The same stored config, read by the page layout under its package-name key.
     */
    public synchronized BrowserConfig getConfig(String key) {
        return getOptions(key);
    }

    public synchronized void removeOptions(String key) {
        if (key != null) {
            options.remove(key);
        }
    }
}
