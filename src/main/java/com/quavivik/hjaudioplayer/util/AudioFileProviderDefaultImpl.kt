/*
 * Built-in fallback: a file exists when CacheFiles reports its local path as cached. The URI is
 * the online id for online items, otherwise the local path.
 */
package com.quavivik.hjaudioplayer.util

import android.content.Context
import com.quavivik.hjaudioplayer.service.AudioItemModel

class AudioFileProviderDefaultImpl : IAudioFileProvider
{
    override fun audioFileExists(context: Context, audioItemModel: AudioItemModel) : Boolean {
        return CacheFiles.isCached(context, audioItemModel.localPath)
    }

    override fun getAudioUri(context: Context, audioItemModel: AudioItemModel): String? {
        return if (audioItemModel.isOnline) audioItemModel.onlineId else audioItemModel.localPath
    }
}
