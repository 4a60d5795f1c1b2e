/*
 * Declares a version check that needs an Android Context.
 */
package com.quavivik.hsibusiness.update

import android.content.Context

interface IHSUpdate {
    fun checkVersion(context: Context)
}
