package com.quavivik.permissiondispatcher;

/**
 * The runtime permissions asked for together in one request.
 */
public class PermissionItem {

    public final String[] permissions;

    public PermissionItem(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
    }
}
