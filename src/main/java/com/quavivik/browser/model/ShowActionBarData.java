package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Parameters of service_showActionBar (none are read).
 */
public class ShowActionBarData implements BaseJSModelData {
}
