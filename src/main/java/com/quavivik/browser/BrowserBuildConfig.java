/*
 * Fixed build constants for this library: a release build with DEBUG off, version code 10 and name
 * 1.0.0.
 */
package com.quavivik.browser;

public final class BrowserBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.quavivik.browser";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.0.0";
}
