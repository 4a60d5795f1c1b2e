/*
 * Opens the feedback screen with account, device, app-version and channel details attached as
 * extras. Each value is read at call time from the account manager, the device helper and the app
 * environment.
 */
package com.quavivik.normandy.app.me

import android.content.Context
import com.quavivik.common.util.DeviceIdGenerator
import com.quavivik.feedback.FeedbackManager
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.hsibusiness.account.AccountManager
object FeedbackHelper {

    /**
     * 跳转反馈
     */
    fun startFeedback(context: Context) {
        val feedbackBuilder = FeedbackManager.ExtInfoBuilder.create()
        // Each put returns the builder, so the chained call hands over the fully filled extras in
        // one step.
        FeedbackManager.openFeedbackWithExtras(
                feedbackBuilder.put("userId", AccountManager.INSTANCE.getUserId().toLong())
                        .put("userName", AccountManager.INSTANCE.getUserName())
                        .put("deviceName", DeviceIdGenerator.getDeviceName())
                        .put("deviceOSVersionAndSDKVersion", DeviceIdGenerator.getOSVersionAndSDKVersion())
                        .put("versionCode", DeviceIdGenerator.getVersionCode(context))
                        .put("versionName", DeviceIdGenerator.getVersionName(context))
                        .put("channel", AppEnvironment.getInstance().getProductName())
        )
    }
}
