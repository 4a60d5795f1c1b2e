package com.quavivik.permissiondispatcher;

/**
 * Result of a runtime-permission request: granted only when every asked permission is granted.
 */
public interface PermissionListener {

    void permissionGranted();

    void permissionDenied();
}
