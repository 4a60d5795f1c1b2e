package com.quavivik.hsview.share;

/**
 * The channels the share row (ShareView) offers, in the order of hsibusiness HSShareChannel;
 * the screens map a tapped one to HSShareChannel for HSShareHammer.
 */
public enum ShareChannel {
    CHANNEL_QQ_FRIEND, CHANNEL_QQ_ZONE, CHANNEL_SINA_WEIBO, CHANNEL_WX_CIRCLE, CHANNEL_WX_FRIEND
}
