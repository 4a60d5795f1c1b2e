/*
 * Contract for turning a paragraph into the audio item played for it.
 */
package com.quavivik.content.news

import com.quavivik.content.news.model.ParagraphInfo
import com.quavivik.hjaudioplayer.service.AudioItemModel

interface IAudioBindItemViewCallback {
    fun onAudioBindItemView(item: ParagraphInfo): AudioItemModel
}
