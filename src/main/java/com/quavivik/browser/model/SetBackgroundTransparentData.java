package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Parameters of service_setBackgroundTransparent (none are read).
 */
public class SetBackgroundTransparentData implements BaseJSModelData {
}
