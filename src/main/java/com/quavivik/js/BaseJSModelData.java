package com.quavivik.js;

/**
 * Marker for the parameter models that the page's JSON is read into before a handler gets them.
 */
public interface BaseJSModelData {
}
