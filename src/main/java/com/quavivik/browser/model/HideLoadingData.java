package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Parameters of service_hideLoading (none are read).
 */
public class HideLoadingData implements BaseJSModelData {
}
