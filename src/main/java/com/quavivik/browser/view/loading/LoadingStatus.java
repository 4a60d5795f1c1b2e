package com.quavivik.browser.view.loading;

/**
 * What the loading view over the page shows: nothing, the loading logo, the error with a retry
 * button, or the error covering the whole page.
 */
public enum LoadingStatus {
    STATUS_GONE,
    STATUS_LOADING,
    STATUS_ERROR,
    STATUS_FULL_ERROR
}
