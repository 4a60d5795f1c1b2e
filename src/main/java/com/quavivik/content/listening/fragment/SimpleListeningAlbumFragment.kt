package com.quavivik.content.listening.fragment

import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer

/**
 * The album page of the plain listening screen: the title and the cover picture.
 */
class SimpleListeningAlbumFragment : BaseListeningAlbumFragment() {

    override fun onAlbumLoaded() {
        HJImageLoaderHammer.displayImage(album?.coverImageUrl, mCoverImageViewFront)
    }
}
