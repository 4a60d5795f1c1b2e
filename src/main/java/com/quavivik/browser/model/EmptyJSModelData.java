package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Parameters of a call that reads none.
 */
public class EmptyJSModelData implements BaseJSModelData {
}
