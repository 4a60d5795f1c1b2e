package com.quavivik.hssubtask.listening

import com.quavivik.hjaudioplayer.service.AudioItemModel
import com.quavivik.hssubtask.listening.helper.AudioCacheListener
import com.quavivik.hssubtask.listening.helper.ListeningPlayerManager
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2

/**
 * Answer of the playability check for the current item of a new play list: when playback may go
 * on, the whole list starts at that item.
 */
class PlaybackCacheCallback(
    private val subtaskList: List<ListeningSubtaskV2>,
    private val audioList: ArrayList<AudioItemModel>,
    private val current: Pair<AudioItemModel?, ListeningSubtaskV2?>
) : (Boolean) -> Unit {

    override fun invoke(continuePlay: Boolean) {
        val target = current.first
        if (continuePlay && target != null) {
            ListeningPlayerManager.getInstance()
                .startPlayback(subtaskList, audioList, target, true, AudioCacheListener())
        }
    }
}
