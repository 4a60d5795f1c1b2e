/*
 * Build constants for a release, non-debug build of one flavor, with version code 4 named 1.0.0.
 */
package com.quavivik.normandy;

public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quavivik.sknow";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "miui";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.0.0";
}
