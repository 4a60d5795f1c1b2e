package com.quavivik.hjaudioplayer.util

import android.content.Context
import com.quavivik.hjaudioplayer.service.AudioItemModel

/**
 * getAudioUri may return null or empty. AudioFileProvider then falls back to the default
 * implementation.
 */
interface IAudioFileProvider
{
    /**
     * audioFileExists:判断音频文件是否存在
     * @param context Context
     * @param audioItemModel AudioItemModel
     * @return Boolean
     */
    fun audioFileExists(context: Context, audioItemModel: AudioItemModel) : Boolean

    /**
     * getAudioUri:获取本地或在线音频url地址
     * @param context Context
     * @param audioItemModel AudioItemModel
     * @return String?
     */
    fun getAudioUri(context: Context, audioItemModel: AudioItemModel): String?
}
