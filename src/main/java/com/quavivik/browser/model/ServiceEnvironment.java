package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Parameters of service_getEnvironment (none are read).
 */
public class ServiceEnvironment implements BaseJSModelData {
}
