/*
 * Shows an exercise result web page and times how long it is visible. The companion start
 * registers the JS bridge, page handler and configs in BrowserRegistry under a key built from the
 * current time. It then launches this activity with that key, the URL, config flags and the task
 * and subtask ids as extras. onCreate reads the ids back, and onResume and onPause start and end
 * TimerHammer timing for them, so each visible stretch is timed as one start/end pair.
 */
package com.quavivik.hssubtask.exercise

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.quavivik.browser.BrowserManager
import com.quavivik.browser.BrowserRegistry
import com.quavivik.browser.JSWebViewActivity
import com.quavivik.browser.BrowserConfig
import com.quavivik.hsibusiness.timer.TimerHammer
import com.quavivik.hssubtask.R
import com.quavivik.hsutils.select
import com.quavivik.js.JsBridge

/**
 * <p>
 *    练习H5结果页
 * <p>
 * */
class ExerciseH5ResultActivity : JSWebViewActivity() {

    /**
     * Filled from the "taskid" and "subtaskid" extras that start puts in the intent; these are
     * null if the activity is launched without them.
     */
    private var mTaskID: String? = null
    private var mSubtaskID: String? = null

    override fun initLayout() {
        setContentView(R.layout.activity_exercise_h5_result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read after super.onCreate; onResume always follows onCreate, so the ids are set before
        // timing starts.
        mTaskID = intent.getStringExtra("taskid")
        mSubtaskID = intent.getStringExtra("subtaskid")
    }

    override fun onResume() {
        super.onResume()
        // Paired with endTiming in onPause, so timing covers only the time the page is in the
        // foreground; leaving and returning starts a new pair.
        TimerHammer.startTiming(mTaskID, mSubtaskID)
    }

    override fun onPause() {
        super.onPause()
        TimerHammer.endTiming(mTaskID, mSubtaskID)
    }

    companion object {
        /**
         * 启动练习H5结果页
         *
         * @param context
         * @param taskId
         * @param subTaskId
         * @param jsEvent
         * @param options webview配置，为空时使用默认配置
         */
        fun <T : JsBridge> start(context: Context, taskId: String?, subTaskId: String?, url: String, jsEvent: T, options: BrowserConfig?) {
            // The select call chooses between the BrowserManager web config and options by whether
            // options is null; !! throws if the chosen config is null.
            val _provider = select(options == null, BrowserManager.getInstance().getWebConfig(), options)!!
            // This millisecond timestamp string is the one key shared by every registry entry
            // below and by the "js_web_view_js_event_key_of_time" extra, tying this launch's
            // handlers and configs to the opened page.
            val timeKey = System.currentTimeMillis().toString()
            BrowserRegistry.getInstance().putJsHandler(timeKey, jsEvent)
            BrowserRegistry.getInstance().putPageHandler(timeKey, _provider.pageHandler)
            BrowserRegistry.getInstance().putConfig(timeKey, _provider)
            // Falls back to the BrowserManager toolbar style when the config has no title bar
            // config.
            val titleBarConfig = _provider.titleBarConfig ?: BrowserManager.getInstance().getToolbarStyle()
            BrowserRegistry.getInstance().putTitleBarConfig(timeKey, titleBarConfig)
            val loadingConfig = _provider.loadingConfig
            BrowserRegistry.getInstance().putLoadingConfig(timeKey, loadingConfig)
            val intent = Intent(context, ExerciseH5ResultActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context, such as the application context.
            if (context !is Activity)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("js_web_view_url", url)
            intent.putExtra("js_web_view_is_show_actionbar", _provider.isShowLoading)
            intent.putExtra("js_web_view_is_pass_back",  _provider.isSupportZoom)
            intent.putExtra("js_web_view_is_support_share", _provider.isActionBarVisible)
            intent.putExtra("js_web_view_title", _provider.url)
            intent.putExtra("js_web_view_is_show_loading_progress_bar", _provider.isShowNavigation)
            intent.putExtra("js_web_view_is_full_screen", _provider.isShowRefresh)
            intent.putExtra("js_web_view_js_event_key_of_time", timeKey)
            intent.putExtra("js_web_view_is_skip_account_login", _provider.isHideStatusBar)
            intent.putExtra("js_web_view_tag", _provider.title)
            intent.putExtra("js_web_view_source", _provider.subtitle)
            intent.putExtra("js_web_view_status_bar_color", _provider.requestCode)
            intent.putExtra("js_web_view_is_debug_panel_visible", _provider.isAllowBack)
            intent.putExtra("js_web_view_is_transparent_background", _provider.isFullScreen)
            // Read back in onCreate and used as the TimerHammer timing keys.
            intent.putExtra("taskid", taskId)
            intent.putExtra("subtaskid", subTaskId)
            context.startActivity(intent)
        }
    }
}
