/*
 * Opens a gratuity web page in the in-app browser with fixed styling: a loading indicator, a white
 * title bar with gray title, an icon colored from an app resource, and a hidden action bar. The
 * caller's JS event object becomes the page's JS bridge.
 */
package com.quavivik.hstask.teacher.gratuity

import android.graphics.Color
import com.quavivik.browser.BrowserJsBridge
import com.quavivik.browser.BrowserManager
import com.quavivik.browser.BrowserConfig
import com.quavivik.browser.ToolbarStyle
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.hstask.R

/**
 * 跳转赠送页面
 */
class GratuityHelper {

    companion object {


        /**
         * pageUrl: 要跳转到的Gratuity Page
         * jsEvent: 赠送逻辑的WebEvent对应的JS实现
         */
        fun jumpGratuityPage(pageUrl: String, jsEvent: GratuityJSEvent) {
            // Every call builds the same config, and the icon color is looked up again from the
            // application context's resources each time.
            val browserConfig: BrowserConfig? = BrowserConfig.BrowserConfigBuilder().setShowLoading(true)
                .setTitleBarConfig(
                    ToolbarStyle.Builder()
                        .setBackgroundColor(Color.WHITE)
                        .setTitleColor(Color.GRAY)
                        .setIconColor(AppEnvironment.getInstance().context.resources.getColor(R.color._666))
                        .build()
                )
                .setActionBarVisible(false)
                .build()

            // The cast needs the given GratuityJSEvent to also be a BrowserJsBridge. The page is
            // opened from the application context rather than an activity.
            BrowserManager.getInstance().openUrl(
                AppEnvironment.getInstance().context, pageUrl, jsEvent as BrowserJsBridge, browserConfig
            )
        }
    }


}
