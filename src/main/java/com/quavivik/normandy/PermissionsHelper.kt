/*
 * Initialises the permission support library, then links the camera permission to the QR capture
 * activity through a check item.
 */
package com.quavivik.normandy

import android.Manifest
import android.app.Application
import com.quavivik.aop.permission.CheckPermissionItem
import com.quavivik.aop.permission.PermissionManager
import com.quavivik.aop.permission.PermissionSupport

object PermissionsHelper {
    fun loadAllPermissions(application: Application) {
        PermissionSupport.init(application)
        PermissionSupport.register()
        loadQRCodePermissions()
    }

    fun loadQRCodePermissions() {
        val perms = arrayOf(Manifest.permission.CAMERA)
        // The activity is named as a string, so renaming that class means updating this text.
        PermissionManager.addCheckItem(
                CheckPermissionItem("com.quavivik.zxing.activity.CaptureActivity", *perms)
        )
    }
}
