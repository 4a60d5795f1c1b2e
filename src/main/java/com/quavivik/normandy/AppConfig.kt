package com.quavivik.normandy

import android.app.Application
import android.content.Context
import com.quavivik.framework.app.AppEnvironment

/**
 * The app's own settings: sets the running application, version and product name on
 * AppEnvironment as soon as the application starts (before the DI helpers run, which read the
 * environment's context), and names the app to the update server.
 */
object AppConfig {

    /**
     * Safe to call more than once: each call sets the same values again.
     */
    @JvmStatic
    fun init(context: Context) {
        val application = context.applicationContext as Application
        AppEnvironment.getInstance()
                .setApplication(application)
                .setAppVersion(AppBuildConfig.VERSION_NAME)
                .setProductName(application.getString(R.string.app_name))
    }

    /**
     * The alias the update server knows this app by: its application id.
     */
    @JvmStatic
    fun getUpdateUrl(): String {
        return AppBuildConfig.APPLICATION_ID
    }
}
