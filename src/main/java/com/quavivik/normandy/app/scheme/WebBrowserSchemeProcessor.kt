/*
 * Converts scheme query parameters into Intent extras for a web view screen. mapParamKey renames
 * each query key to an extra name, and putValueCareType writes the value as a boolean for the
 * action-bar flag or as a string otherwise.
 */
package com.quavivik.normandy.app.scheme

import android.content.Intent
import com.quavivik.common.util.TypeUtils

class WebBrowserSchemeProcessor(activity: SchemeActivity,
                                queryString: String?,
                                className: Class<*>?) : ABSchemeProcessor(activity, queryString, className) {

    val WEB_ACTIVITY_KEY_URL = "url"
    val WEB_ACTIVITY_KEY_TARGET_URL = "target_url"
    val WEB_ACTIVITY_KEY = "js_web_view_url"
    val WEB_ACTIVITY_KEY_NAV = "nav"
    val WEB_ACTIVITY_KEY_WITH_ACTION_BAR = "js_web_view_is_show_actionbar"

    override fun configIntent() {
    }

    // Maps scheme query keys onto the web activity's extra keys; unknown keys fall back to the url key.
    override fun mapParamKey(key: String): String {
        // Both url and target_url map to the same extra, so if both are present, whichever is put
        // last replaces the other.
        if (key == WEB_ACTIVITY_KEY_URL || key == WEB_ACTIVITY_KEY_TARGET_URL) {
            return WEB_ACTIVITY_KEY
        } else if (key == WEB_ACTIVITY_KEY_NAV) {
            return WEB_ACTIVITY_KEY_WITH_ACTION_BAR
        } else {
            return WEB_ACTIVITY_KEY
        }
    }

    override fun putValueCareType(key: String, value: String?, schemeIntent: Intent) {
        // This compares against the mapped extra name, not "nav", so the value becomes a boolean
        // only when the key has already passed through mapParamKey.
        if (key == WEB_ACTIVITY_KEY_WITH_ACTION_BAR) {
            schemeIntent.putExtra(key, TypeUtils.toBoolean(value))
        } else {
            schemeIntent.putExtra(key, value)
        }
    }
}
