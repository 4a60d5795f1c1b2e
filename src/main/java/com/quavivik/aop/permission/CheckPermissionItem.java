package com.quavivik.aop.permission;

/**
 * The runtime permissions that an activity class needs before its onCreate runs.
 */
public class CheckPermissionItem {

    public final String activityClass;
    public final String[] permissions;

    public CheckPermissionItem(String activityClass, String... permissions) {
        this.activityClass = activityClass;
        this.permissions = permissions == null ? new String[0] : permissions;
    }
}
