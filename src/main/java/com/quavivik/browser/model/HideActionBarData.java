package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Parameters of service_hideActionBar (none are read).
 */
public class HideActionBarData implements BaseJSModelData {
}
