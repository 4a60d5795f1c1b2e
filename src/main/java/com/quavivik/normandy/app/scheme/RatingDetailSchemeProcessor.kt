/*
 * Starts the rating detail screen and prints any launch exception instead of throwing it.
 */
package com.quavivik.normandy.app.scheme

import android.text.TextUtils
import com.quavivik.hsrating.constant.RatingConstants

class RatingDetailSchemeProcessor(activity: SchemeActivity, queryString: String?,
                                  className: Class<*>?) : ABSchemeProcessor(activity, queryString, className) {

    override fun startApp() {
        try {
            // handleParams has already stored "taskid" by the time process reaches startApp. Here
            // it is copied under the key the rating module reads.
            val taskId = schemeIntent.getStringExtra("taskid")
            if (!TextUtils.isEmpty(taskId)) {
                schemeIntent.putExtra(RatingConstants.taskIdKey(), taskId)
            }
            activity.startActivity(schemeIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
