package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Parameters of service_showLoading (none are read).
 */
public class ShowLoadingData implements BaseJSModelData {
}
