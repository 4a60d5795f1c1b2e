package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Parameters of service_login (none are read).
 */
public class ServiceLogin implements BaseJSModelData {
}
