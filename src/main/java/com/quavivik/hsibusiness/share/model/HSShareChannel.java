package com.quavivik.hsibusiness.share.model;

import java.io.Serializable;

/**
 * The places a share can go, each with whether the share panel shows it.
 */
public enum HSShareChannel {
    CHANNEL_QQ_FRIEND, CHANNEL_QQ_ZONE, CHANNEL_SINA_WEIBO, CHANNEL_WX_CIRCLE, CHANNEL_WX_FRIEND;

    public static class HSChannelConfig implements Serializable {
        public boolean isDisplayEnable = true;

        public static HSChannelConfig create() {
            return new HSChannelConfig();
        }

        public HSChannelConfig displayEnable(boolean enable) {
            isDisplayEnable = enable;
            return this;
        }
    }
}
