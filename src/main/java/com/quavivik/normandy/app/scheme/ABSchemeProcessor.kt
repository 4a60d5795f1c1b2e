/*
 * Copies a URL query string into extras on an Intent for a target activity, then launches it.
 * process runs its steps in a fixed order: parse into schemeIntent, set flags, start. This means
 * the extras exist before any startApp override reads them. Subclasses change one step by
 * overriding startApp, configIntent, putValueCareType or mapParamKey.
 */
package com.quavivik.normandy.app.scheme

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.quavivik.normandy.QuavivikApplication
import com.quavivik.normandy.app.main.MainActivity

abstract class ABSchemeProcessor(val activity: SchemeActivity, val queryString: String?,
                                 className: Class<*>?) {

    var schemeIntent = Intent(activity, className)

    fun process() {
        handleParams(queryString, schemeIntent)
        configIntent()
        startApp()
    }

    protected open fun startApp() {
        // With at most one activity on the stack, MainActivity is started beneath the target so
        // that backing out leads to the main screen.
        if (QuavivikApplication.getInstance().isActivityStackEmpty || QuavivikApplication.getInstance().activities.size <= 1) {
            val homeIntent = Intent(activity, MainActivity::class.java)
            activity.startActivities(arrayOf(homeIntent, schemeIntent))
        } else {
            activity.startActivity(schemeIntent)
        }
    }

    protected open fun configIntent() {
        schemeIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
    }

    private fun handleParams(queryString: String?, intent: Intent) {
        queryString?.let {

            // Splitting "a=1&&b=" gives "a=1", "", "b="; the empty entry splits to no parts and is
            // skipped below.
            val params = it.split("&".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()

            for (param in params) {
                val keyValue = param.split("=".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                if (keyValue.isEmpty()) continue

                val key = mapParamKey(keyValue[0])

                // Both "b" and "b=" get an empty value; for "a=b=c" only "b" is kept.
                var value = if (keyValue.size > 1 && !TextUtils.isEmpty(keyValue[1])) {
                    Uri.decode(keyValue[1])
                } else {
                    ""
                }

                putValueCareType(key, value, intent)
            }
        }

    }

    open fun putValueCareType(key: String, value: String?, schemeIntent: Intent) {
        schemeIntent.putExtra(key, value)
    }

    open fun mapParamKey(key: String): String {
        return key
    }
}
