/*
 * Global delegate for app-level abilities (rating prompt, package name, scheme and host, opening
 * full or short scheme URIs), each call forwarded unchanged to the IApp given to inject.
 */
package com.quavivik.hsibusiness.app

import android.content.Context

/**
 * 统一封装一些App级别的能力
 */
object AppHarmmer : IApp {

    /**
     * Must be set through inject before any call, or the lateinit read throws.
     */
    private lateinit var mApp: IApp

    fun inject(app: IApp) {
        mApp = app
    }

    //执行好评
    override fun requestPraiseForApp() {
        mApp.requestPraiseForApp()
    }

    override fun getPackageName(): String {
        return mApp.getPackageName()
    }

    override fun getScheme(): String {
        return mApp.getScheme()
    }

    override fun getSchemeHost(): String {
        return mApp.getSchemeHost()
    }

    override fun openFullScheme(context: Context?, uri: String) {
        mApp.openFullScheme(context, uri)
    }

    override fun openShortScheme(context: Context?, uri: String) {
        mApp.openShortScheme(context, uri)
    }

}
