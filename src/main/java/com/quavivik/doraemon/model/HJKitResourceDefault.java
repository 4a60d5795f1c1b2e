/*
 * Adds nothing to the base resource; only its class differs.
 */
package com.quavivik.doraemon.model;

public class HJKitResourceDefault extends HJKitResource {
}
