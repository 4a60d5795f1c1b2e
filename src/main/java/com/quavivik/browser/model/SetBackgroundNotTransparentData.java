package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Parameters of service_setBackgroundNotTransparent (none are read).
 */
public class SetBackgroundNotTransparentData implements BaseJSModelData {
}
