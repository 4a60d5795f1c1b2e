/*
 * Starts the target directly and never puts MainActivity beneath it, though the single-top flag is
 * still set.
 */
package com.quavivik.normandy.app.scheme

class LaunchSchemeProcessor(activity: SchemeActivity, queryString: String?,
                            className: Class<*>?) : ABSchemeProcessor(activity, queryString, className) {

    override fun startApp() {
        activity.startActivity(schemeIntent)
    }
}
