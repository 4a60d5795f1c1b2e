/*
 * Custom permission names for three push services' messages and service. Each is built from the
 * application id com.quavivik.sknow, used as either a prefix or a suffix.
 */
package com.quavivik.normandy;

public final class Permissions {
  public static final class PushPermissions {
    public static final String JPUSH_MESSAGE_PERMISSION = "com.quavivik.sknow.permission.JPUSH_MESSAGE";

    public static final String MIPUSH_RECEIVE_PERMISSION = "com.quavivik.sknow.permission.MIPUSH_RECEIVE";

    public static final String GETUI_SERVICE_PERMISSION = "getui.permission.GetuiService.com.quavivik.sknow";
  }
}
