package com.quavivik.hssubtask.listening

import com.quavivik.hjaudioplayer.service.AudioItemModel
import com.quavivik.hssubtask.listening.helper.AudioCacheListener
import com.quavivik.hssubtask.listening.helper.ListeningPlayerManager
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2

/**
 * Answer of the playability check for the first item, used when the list lacks the subtask that
 * was opened: when playback may go on, the list starts at its first item.
 */
class PlayFirstItemCallback(
    private val subtaskList: List<ListeningSubtaskV2>,
    private val audioList: ArrayList<AudioItemModel>,
    private val firstItem: AudioItemModel
) : (Boolean) -> Unit {

    override fun invoke(continuePlay: Boolean) {
        if (continuePlay) {
            ListeningPlayerManager.getInstance()
                .startPlayback(subtaskList, audioList, firstItem, true, AudioCacheListener())
        }
    }
}
