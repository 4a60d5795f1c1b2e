/*
 * Turns scanned QR text into an activity launch through an ACTION_VIEW intent. Task-outline links
 * are rewritten to a lesson menu scheme, and any other text is opened as it is.
 */
package com.quavivik.normandy.app.me

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.quavivik.hstask.helper.TaskSchemeHelper
import java.util.regex.Pattern

object QRResultHelper {
    /**
     * 处理扫描二维码结果
     * @param context [Context]
     * @param url [String]
     * @return [Boolean] true，表示当前处理成功
     */
    fun handleCaptureResult(context: Context?, url: String): Boolean {
        if (TextUtils.isEmpty(url)) return false
        var scheme = url
        // Example: "…/task-outline/12.5" matches and group 1 gives "12.5"; because the fraction is
        // optional, a plain "12" also matches.
        var pattern = Pattern.compile("task-outline\\/(\\d+(\\.\\d+)?)")
        var matcher = pattern.matcher(url)
        if (matcher.find()) {
            val taskId = matcher.toMatchResult().group(1)
            scheme = TaskSchemeHelper.getLessonMenuScheme(taskId)
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(scheme))
            // A null context returns false without launching; failures such as no activity that
            // can handle the URI are caught below and also return false.
            context?.startActivity(intent) ?: return false
        }catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }
}
