package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Parameters of service_register (none are read).
 */
public class ServiceRegister implements BaseJSModelData {
}
