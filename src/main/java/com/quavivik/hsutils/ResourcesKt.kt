/*
 * Resource lookups that all go through the context held by AppEnvironment.getInstance(), so
 * callers need no Context of their own; the vararg string overload fills in format arguments.
 */
package com.quavivik.hsutils

import android.graphics.drawable.Drawable
import com.quavivik.framework.app.AppEnvironment
import com.lordario.andex.ext.getResColor
import com.lordario.andex.ext.getResDrawable

fun getResString(res: Int, vararg params: Any): String {
    return AppEnvironment.getInstance().context.getString(res, *params)
}

fun getResString(res: Int): String {
    return AppEnvironment.getInstance().context.getString(res)
}


fun getResDrawable(res: Int): Drawable {
    return AppEnvironment.getInstance().context.getResDrawable(res)
}

fun getResColor(res: Int): Int {
    return AppEnvironment.getInstance().context.getResColor(res)
}
