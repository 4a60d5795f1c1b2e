/*
 * Default way to play a video: it opens the URL in any app that handles video through an implicit
 * view intent, and does nothing when the context or the URL is null.
 */
package com.quavivik.content.slide

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.quavivik.hsutils.showToast

interface IVideoHelper {
    fun startVideo(context: Context?, videoUrl: String?): Boolean {
        if (context != null && videoUrl != null) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                val uri = Uri.parse(videoUrl)
                intent.setDataAndType(uri, "video/*")
                context.startActivity(intent)
            } catch (e: Exception) {
                showToast(R.string.task_video_play_error)
            }
        }

        return true
    }
}
