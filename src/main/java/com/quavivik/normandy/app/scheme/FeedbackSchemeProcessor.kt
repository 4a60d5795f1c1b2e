/*
 * Handles the feedback link by opening the feedback flow through FeedbackHelper rather than
 * launching schemeIntent. When the app has at most one activity, the main screen is started first.
 * The feedback start is posted 200 ms later, and any exception it throws is printed rather than
 * rethrown.
 */
package com.quavivik.normandy.app.scheme

import android.content.Intent
import android.os.Handler
import com.quavivik.normandy.QuavivikApplication
import com.quavivik.normandy.app.main.MainActivity
import com.quavivik.normandy.app.me.FeedbackHelper

class FeedbackSchemeProcessor(activity: SchemeActivity, queryString: String?,
                              className: Class<*>?) : ABSchemeProcessor(activity, queryString, className) {

    override fun startApp() {
        if (QuavivikApplication.getInstance().isActivityStackEmpty || QuavivikApplication.getInstance().activities.size <= 1) {
            val homeIntent = Intent(activity, MainActivity::class.java)
            activity.startActivity(homeIntent)
        }

        Handler().postDelayed({
            try {
                FeedbackHelper.startFeedback(activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 200)
    }

    /**
     * Left empty, so no query parameter reaches schemeIntent.
     */
    override fun putValueCareType(key: String, value: String?, schemeIntent: Intent) {
    }

    override fun mapParamKey(key: String): String {

        return key
    }
}
