/*
 * Decides whether an audio item's file exists and which URI to play for it. It asks an optional
 * custom provider first and falls back to the built-in default. Callers share one instance from
 * getInstance. setAudioFileProvider replaces the custom provider, which both queries read on every
 * call.
 */
package com.quavivik.hjaudioplayer.util

import android.content.Context
import android.text.TextUtils
import com.quavivik.hjaudioplayer.service.AudioItemModel

class AudioFileProvider : IAudioFileProvider {

    private var audioFileProvider: IAudioFileProvider? = null
    private val defaultFileProviderImpl: AudioFileProviderDefaultImpl = AudioFileProviderDefaultImpl()

    override fun audioFileExists(context: Context, audioItemModel: AudioItemModel): Boolean {
        if (audioFileProvider == null) {
            return defaultFileProviderImpl.audioFileExists(context, audioItemModel)
        } else {
            // True if either provider reports the file, so a custom provider answering false or
            // null still lets the default cache check decide.
            return (audioFileProvider?.audioFileExists(context, audioItemModel)?: false) || defaultFileProviderImpl.audioFileExists(context, audioItemModel)
        }
    }

    override fun getAudioUri(context: Context, audioItemModel: AudioItemModel): String? {
        if (audioFileProvider == null) {
            return defaultFileProviderImpl.getAudioUri(context, audioItemModel)
        } else {
            var uri: String? = audioFileProvider?.getAudioUri(context, audioItemModel)
            // A null or empty custom URI falls back to the default provider's result.
            if (TextUtils.isEmpty(uri)) {
                uri = defaultFileProviderImpl.getAudioUri(context, audioItemModel)
            }
            return uri
        }
    }

    fun setAudioFileProvider(audioFileProvider: IAudioFileProvider?) {
        this.audioFileProvider = audioFileProvider
    }

    companion object {
        @JvmStatic
        @Volatile
        private var sInstance: AudioFileProvider? = null

        @JvmStatic
        fun getInstance(): AudioFileProvider {
            // Double-checked locking: the volatile field lets this unlocked read skip
            // synchronization once the instance exists.
            if (sInstance == null) {
                synchronized(AudioFileProvider::class.java) {
                    if (null == sInstance) {
                        sInstance = AudioFileProvider()
                    }
                }
            }
            return sInstance !!
        }
    }
}
