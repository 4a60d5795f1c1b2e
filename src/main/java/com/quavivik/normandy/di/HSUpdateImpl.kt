/*
 * Runs a manual app update check. With no network it only shows a toast. Otherwise it shows a
 * "checking" toast and builds an AutoUpdater with the launcher icon and app name. It then queries
 * the update URL from AppConfig, and UpdateCheckListener turns the result into either a "newest"
 * toast or the upgrade screen.
 */
package com.quavivik.normandy.di

import android.content.Context
import com.quavivik.common.util.NetworkUtils
import com.quavivik.framework.automaticupdate.AutoUpdater
import com.quavivik.framework.automaticupdate.model.VersionInfo
import com.quavivik.hsibusiness.update.IHSUpdate
import com.quavivik.hsutils.showToast
import com.quavivik.normandy.AppConfig
import com.quavivik.normandy.QuavivikApplication
import com.quavivik.normandy.R

class HSUpdateImpl : IHSUpdate {

    override fun checkVersion(context: Context) {
        try {
            // Network availability is checked on the application context, not on the context
            // passed in.
            if (!NetworkUtils.isNetworkAvailable(QuavivikApplication.getInstance().applicationContext)) {
                showToast(R.string.no_network)
                return
            }
            showToast(R.string.check_new_version_ing)
            // The inner try covers building the updater and starting the check. The outer try also
            // covers the network check and the toasts, and both show the same failure toast.
            try {
                val mUpdater = AutoUpdater(context, R.drawable.ic_launcher,
                        context.resources.getString(R.string.app_name))
                mUpdater.checkVersion(AppConfig.getUpdateUrl(), UpdateCheckListener(mUpdater))
            } catch (e: Exception) {
                showToast(R.string.check_new_version_fail)
            }
        } catch (e: Exception) {
            showToast(R.string.check_new_version_fail)
        }
    }

    private class UpdateCheckListener(private val updater: AutoUpdater) : AutoUpdater.UpdateCallback {

        override fun onResult(isNewest: Boolean, versionInfo: VersionInfo?) {
            if (isNewest) {
                showToast(R.string.current_version_the_newest)
            } else {
                // Not newest hands the possibly null versionInfo to the updater's upgrade screen.
                updater.launchUpgradeActivity(versionInfo, false)
            }
        }
    }

}
