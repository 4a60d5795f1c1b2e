package com.quavivik.hsibusiness.app

import android.content.Context

/**
 * The app's identity and scheme handling: package, scheme and host, opening scheme uris.
 */
interface IApp {
    fun requestPraiseForApp()

    fun getPackageName(): String

    fun getScheme(): String

    fun getSchemeHost(): String

    fun openFullScheme(context: Context?, uri: String)

    fun openShortScheme(context: Context?, uri: String)
}
