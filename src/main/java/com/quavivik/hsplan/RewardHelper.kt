/*
 * Opens a plan reward URL in the in-app browser with a fixed page style.
 */
package com.quavivik.hsplan

import android.content.Context
import android.graphics.Color
import com.quavivik.browser.BrowserConfig
import com.quavivik.browser.BrowserManager
import com.quavivik.browser.ToolbarStyle

/**
 * 计划相关辅助
 */
object RewardHelper {

    /**
     * 跳转到奖励页面
     */
    fun gotoRewardPage(context: Context, url: String?){
        // A null URL does nothing, with no error or fallback.
        if (url != null) {
            // Sets a loading indicator, a light grey title bar with themed title and icon colors,
            // zoom, navigation controls and a visible action bar.
            val configBuilder = BrowserConfig.BrowserConfigBuilder().setShowLoading(true)
                    .setTitleBarConfig(ToolbarStyle.Builder()
                            .setBackgroundColor(Color.parseColor("#f6f6f6"))
                            .setIconColor(R.color._666)
                            .setTitleColor(R.color.theme_color).build())
                    .setSupportZoom(true)
                    .setShowNavigation(true)
                    .setActionBarVisible(true)
            BrowserManager.getInstance().openUrl(context, url, configBuilder.build())
        }
    }
}
