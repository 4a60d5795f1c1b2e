package com.quavivik.hsutils

import android.graphics.drawable.Drawable
import com.quavivik.framework.app.RunTimeManager
import com.lordario.andex.res.ResourceUtils

fun getResString(res: Int, vararg params: Any): String {
    // Uses the application context, so no Activity is needed; params fill the string's format
    // arguments in order.
    return RunTimeManager.instance().applicationContext.getString(res, *params)
}

fun getResString(res: Int): String {
    return RunTimeManager.instance().applicationContext.getString(res)
}


fun getResDrawable(res: Int): Drawable {
    return ResourceUtils.getResDrawable(RunTimeManager.instance().applicationContext, res)
}

fun getResColor(res: Int): Int {
    return ResourceUtils.getResColor(RunTimeManager.instance().applicationContext, res)
}
