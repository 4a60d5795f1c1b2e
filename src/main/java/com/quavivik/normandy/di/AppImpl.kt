package com.quavivik.normandy.di

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.quavivik.common.util.MetaDataUtils
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.hsibusiness.app.IApp
import com.quavivik.normandy.AppBuildConfig

/**
 * The app's identity for the business modules (AppHarmmer): its application id, the scheme and
 * host from the manifest's APP_SCHEME / APP_SCHEME_HOST meta-data, and opening scheme uris such as
 * "quavivik://com.quavivik.normandy/gallery?galleryid=2" (full) or "gallery?galleryid=2" (short).
 */
class AppImpl : IApp {

    // Sends the user to the app's page in the installed market, where it can be rated.
    override fun requestPraiseForApp() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            AppEnvironment.getInstance().context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // no market installed: nothing to open
        }
    }

    override fun getPackageName(): String {
        return AppBuildConfig.APPLICATION_ID
    }

    override fun getScheme(): String {
        return MetaDataUtils.getMetaData(AppEnvironment.getInstance().context, "APP_SCHEME")
    }

    override fun getSchemeHost(): String {
        return MetaDataUtils.getMetaData(AppEnvironment.getInstance().context, "APP_SCHEME_HOST")
    }

    // The uri is opened by whichever activity declares its scheme (SchemeActivity for this app's own).
    override fun openFullScheme(context: Context?, uri: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        val starter = context ?: AppEnvironment.getInstance().context
        if (context == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        starter.startActivity(intent)
    }

    override fun openShortScheme(context: Context?, uri: String) {
        openFullScheme(context, getScheme() + "://" + getSchemeHost() + "/" + uri)
    }
}
