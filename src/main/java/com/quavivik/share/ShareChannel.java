package com.quavivik.share;

import java.io.Serializable;

/**
 * The places a share can go. The order matches HSShareChannel (ShareChannelConvert maps by
 * ordinal); getValue is the platform number the web pages use (0 QQ, 1 QZone, 3 Sina Weibo,
 * 4 WeChat friend, 5 WeChat moments).
 */
public enum ShareChannel {
    CHANNEL_QQ_FRIEND(0),
    CHANNEL_QQ_ZONE(1),
    CHANNEL_SINA_WEIBO(3),
    CHANNEL_WX_CIRCLE(5),
    CHANNEL_WX_FRIEND(4);

    private final int mValue;

    ShareChannel(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Whether the share panel shows a channel.
     */
    public static class ChannelConfig implements Serializable {

        public boolean isDisplayEnable = true;

        public static ChannelConfig create() {
            return new ChannelConfig();
        }

        public ChannelConfig displayEnable(boolean enable) {
            isDisplayEnable = enable;
            return this;
        }
    }
}
