/*
 * Keeps app state in step with the account. On login it ties the push alias, push user ID and
 * analytics user ID to the current user, sends a login broadcast, notifies LoginStateManager and
 * refreshes the unread message count. On logout it clears those bindings, cancels notifications,
 * stops playback, clears the API cache and opens the welcome screen. Exit requests are sent out as
 * a broadcast.
 */
package com.quavivik.normandy

import android.app.Activity
import android.content.Intent
import com.quavivik.account.AccountManager
import com.quavivik.bisdk.analytics.AnalyticsAgent
import com.quavivik.browser.LoginStateManager
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.hjaudioplayer.PlayControl
import com.quavivik.hsibusiness.account.AccountManager as AccountHelper
import com.quavivik.hsibusiness.account.AccountListener
import com.quavivik.hsibusiness.account.UserInfo
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.normandy.app.message.MessageCountManager
import com.quavivik.normandy.constants.IntentKeys
import com.quavivik.pushsdk.PushHelper
import com.quavivik.pushsdk.utils.NotificationUtils

/**
 * 处理App页面之间状态
 */
object AppManager : AccountManager.ExitHandler, AccountListener {
    /**
     * This runs when the object is first accessed, so onExit only reaches this object after that.
     */
    init {
        AccountManager.getInstance().setExitHandler(this)
    }

    override fun onLogin(userInfo: UserInfo?) {
        PushHelper.setAlias(AppEnvironment.getInstance().context, AccountHelper.INSTANCE.getUserId().toString())
        // The push alias uses AccountHelper's ID, but this uses the passed userInfo. With a null
        // userInfo, Kotlin's toString on null sends the text "null".
        PushHelper.setUserId(userInfo?.userId.toString())
        AnalyticsAgent.setUserId(AccountHelper.INSTANCE.getUserId().toString())
        AppEnvironment.getInstance().context.sendBroadcast(Intent(IntentKeys.ACTION_LOGIN_SUCCESS))
        LoginStateManager.getInstance().notifyLogin()

        MessageCountManager.getInstance().refreshUnreadCount()
    }

    override fun onLogout() {
        PushHelper.clearAlias(AppEnvironment.getInstance().context)
        PushHelper.setUserId("")
        NotificationUtils.cancelAll(AppEnvironment.getInstance().context)
        AnalyticsAgent.setUserId("")
        AppEnvironment.getInstance().context.sendBroadcast(Intent(IntentKeys.ACTION_LOGOUT_SUCCESS))
        LoginStateManager.getInstance().notifyLogout()
        // 清除所有APP数据
        clearAppData()

        // With no top activity, nothing is started, but the logout cleanup above has already run.
        val activity: Activity? = QuavivikApplication.getInstance().getTopActivity()
        if (activity != null) {
            WelcomeActivity.start(activity)
        }
    }

    override fun onModifyAccount(userInfo: UserInfo?) {

    }

    override fun onExit() {
        AppEnvironment.getInstance().context.sendBroadcast(Intent(IntentKeys.ACTION_NEED_EXIT))
    }

    private fun clearAppData() {
        PlayControl.getInstance().stop()
        HSHttpHammer.clearApiCache()
    }

}
