package com.quavivik.cshelf.image

import android.content.Context

/**
 * Carries out a tapped element's action (CShelfActionHelper); the app sets one.
 */
interface ICShelfActionDispatcher {

    /** actionType "notification": a message for the app. */
    fun sendNotify(context: Context, action: String?)

    /** actionType "scheme", and any unknown type: an app link. */
    fun openScheme(context: Context, action: String?)

    /** actionType "http": a web page. */
    fun openWeb(context: Context, action: String?)
}
