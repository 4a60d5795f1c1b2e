package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Parameters of service_refreshToken (none are read).
 */
public class ServiceRefreshToken implements BaseJSModelData {
}
