package com.quavivik.hsibusiness.share.model

/**
 * A tapped item of the share panel: the channel it stands for.
 */
class HSShareViewItem(val shareChannel: HSShareChannel)
