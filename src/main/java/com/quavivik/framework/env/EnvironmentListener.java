package com.quavivik.framework.env;

/**
 * Told when the app's server environment changes.
 */
public interface EnvironmentListener {
    void onEnvironmentChanged(String packageName, HJEnvironment environment);
}
