/*
 * Keeps a per-channel HSChannelConfig map keyed by each HSShareChannel's ordinal and filled with a
 * default entry for several channels at construction. display and unDisplay set a channel's
 * display flag and return this for chaining, while getChannelConfig falls back to a fresh default
 * config for a null or unmapped channel.
 */
package com.quavivik.hsibusiness.share.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class HSShareConfig implements Serializable {

    private Map<Integer, HSShareChannel.HSChannelConfig> channelConfigs;

    /**
     * Private, so instances come only from create(), each with its own new map.
     */
    private HSShareConfig() {
        channelConfigs = new HashMap<>();
        channelConfigs.put(HSShareChannel.CHANNEL_QQ_FRIEND.ordinal(), HSShareChannel.HSChannelConfig.create());
        channelConfigs.put(HSShareChannel.CHANNEL_QQ_ZONE.ordinal(), HSShareChannel.HSChannelConfig.create());
        channelConfigs.put(HSShareChannel.CHANNEL_SINA_WEIBO.ordinal(), HSShareChannel.HSChannelConfig.create());
        channelConfigs.put(HSShareChannel.CHANNEL_WX_CIRCLE.ordinal(), HSShareChannel.HSChannelConfig.create());
        channelConfigs.put(HSShareChannel.CHANNEL_WX_FRIEND.ordinal(), HSShareChannel.HSChannelConfig.create());
        channelConfigs.put(HSShareChannel.CHANNEL_SINA_WEIBO.ordinal(), HSShareChannel.HSChannelConfig.create());
    }

    public static HSShareConfig create() {
        return new HSShareConfig();
    }

    public HSShareConfig display(HSShareChannel channel) {
        if (channel != null) {
            getChannelConfigInner(channel).displayEnable(true);
        }
        return this;
    }

    public HSShareConfig unDisplay(HSShareChannel channel) {
        if (channel != null) {
            getChannelConfigInner(channel).displayEnable(false);
        }
        return this;
    }

    private HSShareChannel.HSChannelConfig getChannelConfigInner(HSShareChannel channel) {
        return channelConfigs.get(channel.ordinal());
    }

    /**
     * The fallback config is made anew on each call and never put in the map, so changes made to
     * it are not kept by this HSShareConfig.
     */
    public HSShareChannel.HSChannelConfig getChannelConfig(HSShareChannel channel) {
        HSShareChannel.HSChannelConfig config;
        if (channel == null) {
            config = HSShareChannel.HSChannelConfig.create();
        } else {
            config = channelConfigs.get(channel.ordinal());
            if (config == null) {
                config = HSShareChannel.HSChannelConfig.create();
            }
        }
        return config;
    }

    /**
     * Returns the live map, so edits through it change what the other methods see.
     */
    public Map<Integer, HSShareChannel.HSChannelConfig> getChannelConfigs() {
        return channelConfigs;
    }
}
