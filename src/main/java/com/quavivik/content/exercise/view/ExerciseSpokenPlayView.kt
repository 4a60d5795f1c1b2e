package com.quavivik.content.exercise.view

import android.content.Context
import android.util.AttributeSet
import com.quavivik.hjaudioplayer.service.AudioItemModel

/**
 * Plays one recording of a spoken question: the user's own (a local file) or the expected answer
 * (a URL).
 */
class ExerciseSpokenPlayView(context: Context, attrs: AttributeSet?) : ExerciseAudioPanel(context, attrs) {

    fun setAudio(path: String?, isLocal: Boolean) {
        val item = AudioItemModel()
        item.isOnline = !isLocal
        if (isLocal) {
            item.localPath = path
        } else {
            item.onlineId = path
        }
        item.isEnabled = false
        bindItem(item)
    }
}
