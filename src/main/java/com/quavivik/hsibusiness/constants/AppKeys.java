/*
 * Holds shared string constants: one Android package name and five numeric codes stored as strings
 * rather than ints.
 */
package com.quavivik.hsibusiness.constants;

public class AppKeys {
    public static final String NORMANDY_PACKAGE = "com.quavivik.normandy";

    public static final String CODE_10001 = "10001";
    public static final String CODE_10002 = "10002";
    public static final String CODE_10003 = "10003";
    public static final String CODE_10004 = "10004";
    public static final String CODE_10005 = "10005";
}
