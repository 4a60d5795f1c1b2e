package com.quavivik.js.model;

/**
 * Kind of a line in the web page's debug log.
 */
public enum HJLogType
{
    LOG,
    DEBUG
}
