/*
 * Opens the score result web page for a subtask and relays that page's user actions to registered
 * listeners. showExerciseResultWithWeb builds the page URL and a browser config. The config's
 * lifecycle hooks track the page activity in the application and, when the page is destroyed, send
 * out a page-destroy action. Each public action method sends one integer code through
 * notifyAction, and the override here maps that code to the matching ExerciseResultListener
 * callback.
 */
package com.quavivik.hssubtask.exercise

import android.app.Activity
import android.content.Context
import com.quavivik.browser.BrowserConfig
import com.quavivik.browser.WebViewLifecycleListener
import com.quavivik.browser.view.HJWebView
import com.quavivik.common.util.NumberUtils
import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.hssubtask.jsbridge.ExerciseJsBridge
import com.quavivik.hsutils.AbsListenerManager

object ExerciseResultController : AbsListenerManager<ExerciseResultListener>() {
    private val RESULT_H5_URL = "file:///android_asset/score_result/score.html?from=native&score=%s&subtaskid=%s"
    private val RESULT_H5_ONLINE_URL = "http://172.16.13.49:8080/score.html?from=native&score=%s&subtaskid=%s"

    private val EXERCISE_ACCOMPLETE = 0
    private val EXERCISE_AGAIN = 1
    private val EXERCISE_ANALYSIS = 2
    private val EXERCISE_PAGE_DESTROY = 3

    /**
     * The score is multiplied by 100 and truncated by toInt, so a score that parses to 0.857 puts
     * 85 into the URL, next to the subtask id.
     */
    fun showExerciseResultWithWeb(context: Context, taskId: String?, subTaskId: String, exerciseResultScore: String) {
        // The score is passed to the page as a percentage
        var exerciseResultUrl = String.format(RESULT_H5_URL, (NumberUtils.parseDecimal(exerciseResultScore) * 100).toInt(), subTaskId)
        val bc = BrowserConfig.BrowserConfigBuilder().setSupportZoom(false).setShowLoading(false).setPageHandler(object : WebViewLifecycleListener.WebViewLifecycleAdapter() {
            override fun onCreate(context: Context?, webView: HJWebView?) {
                super.onCreate(context, webView)
                // The lifecycle context must be a non-null Activity or this cast throws, and the
                // same holds for the removal on destroy.
                HSBaseApplication.getInstance().addActivity(context as Activity)
            }

            override fun onDestroy(context: Context?, webView: HJWebView?) {
                super.onDestroy(context, webView)
                HSBaseApplication.getInstance().removeActivity(context as Activity)
                // Listeners hear that the page has closed only after its activity has been removed
                // from the application.
                exercisePageDestroy()
            }
        }).build()
        ExerciseH5ResultActivity.start(context, taskId, subTaskId, exerciseResultUrl,
                ExerciseJsBridge(), bc)
    }

    /**
     * Codes other than 0 to 3 fall through and do nothing, and a null listener is skipped.
     */
    override fun notifyAction(listener: ExerciseResultListener?, action: Int, vararg params: Any?) {
        when (action) {
            EXERCISE_ACCOMPLETE ->
                listener?.exerciseAccomplete()
            EXERCISE_AGAIN ->
                listener?.exerciseAgain()
            EXERCISE_ANALYSIS ->
                listener?.exerciseAnalysis()
            EXERCISE_PAGE_DESTROY ->
                listener?.exercisePageDestroy()
        }
    }

    fun exerciseAccomplete() {
        notifyAction(EXERCISE_ACCOMPLETE)
    }

    fun exerciseAgain() {
        notifyAction(EXERCISE_AGAIN)
    }

    fun exerciseAnalysis() {
        notifyAction(EXERCISE_ANALYSIS)
    }

    fun exercisePageDestroy() {
        notifyAction(EXERCISE_PAGE_DESTROY)
    }

}
