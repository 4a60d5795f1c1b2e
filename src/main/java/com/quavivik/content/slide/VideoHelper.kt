/*
 * Global entry point that forwards video playback to a swappable implementation.
 */
package com.quavivik.content.slide

import android.content.Context

object VideoHelper : IVideoHelper {
    /**
     * Uses the interface's built-in intent playback until replaced.
     */
    var mImpl: IVideoHelper = VideoHelperDefaultImpl()
    fun setImpl(impl: IVideoHelper) {
        mImpl = impl
    }

    override fun startVideo(context: Context?, videoUrl: String?): Boolean {
        return mImpl.startVideo(context, videoUrl)
    }
}
