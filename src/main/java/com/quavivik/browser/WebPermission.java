package com.quavivik.browser;

import android.Manifest;

/**
 * The permissions the web container asks for when its screen opens: pages are read from and files
 * saved to the shared storage (offline packages, screenshots, downloads).
 */
public final class WebPermission {

    public static final String PERMISSION_PACK = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private WebPermission() {
    }
}
