package com.quavivik.hsutils

import android.graphics.drawable.Drawable
import com.quavivik.framework.app.RunTimeManager
import com.lordario.andex.ext.getResColor
import com.lordario.andex.ext.getResDrawable

fun getResString(res: Int, vararg params: Any): String {
    // Uses the application context, so no Activity is needed; params fill the string's format
    // arguments in order.
    return RunTimeManager.instance().applicationContext.getString(res, *params)
}

fun getResString(res: Int): String {
    return RunTimeManager.instance().applicationContext.getString(res)
}


fun getResDrawable(res: Int): Drawable {
    return RunTimeManager.instance().applicationContext.getResDrawable(res)
}

fun getResColor(res: Int): Int {
    return RunTimeManager.instance().applicationContext.getResColor(res)
}
