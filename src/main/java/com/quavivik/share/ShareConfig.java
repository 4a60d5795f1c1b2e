/*
 * Holds per-channel display settings for the share panel, stored in a map keyed by each
 * ShareChannel's ordinal. The private constructor seeds a default ChannelConfig for the channels
 * it lists. display and unDisplay flip the display flag of a seeded entry and return this, so
 * calls can be chained after create(). getChannelConfig is the read side that SharePanelView uses,
 * and it never returns null.
 */
package com.quavivik.share;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ShareConfig implements Serializable {

    /**
     * Keys are ShareChannel.ordinal() values, so a serialized ShareConfig read back after the enum
     * constants are reordered would attach entries to different channels.
     */
    private Map<Integer, ShareChannel.ChannelConfig> channelConfigs = new HashMap<>();

    private ShareConfig() {
        channelConfigs.put(ShareChannel.CHANNEL_QQ_FRIEND.ordinal(), ShareChannel.ChannelConfig.create());
        channelConfigs.put(ShareChannel.CHANNEL_QQ_ZONE.ordinal(), ShareChannel.ChannelConfig.create());
        channelConfigs.put(ShareChannel.CHANNEL_SINA_WEIBO.ordinal(), ShareChannel.ChannelConfig.create());
        channelConfigs.put(ShareChannel.CHANNEL_WX_CIRCLE.ordinal(), ShareChannel.ChannelConfig.create());
        channelConfigs.put(ShareChannel.CHANNEL_WX_FRIEND.ordinal(), ShareChannel.ChannelConfig.create());
        channelConfigs.put(ShareChannel.CHANNEL_SINA_WEIBO.ordinal(), ShareChannel.ChannelConfig.create());
    }

    public static ShareConfig create() {
        return new ShareConfig();
    }

    /**
     * A null channel is ignored. A non-null channel must be one the constructor seeded, because
     * getChannelConfigInner returns null for any other key.
     */
    public ShareConfig display(ShareChannel channel) {
        if (null != channel)
            getChannelConfigInner(channel).displayEnable(true);
        return this;
    }

    public ShareConfig unDisplay(ShareChannel channel) {
        if (null != channel)
            getChannelConfigInner(channel).displayEnable(false);
        return this;
    }

    private ShareChannel.ChannelConfig getChannelConfigInner(ShareChannel channel) {
        return channelConfigs.get(channel.ordinal());
    }

    /**
     * A null channel, or one with no entry, gets a fresh default ChannelConfig. That default is
     * not stored in the map, so changes made to it do not last.
     */
    public ShareChannel.ChannelConfig getChannelConfig(ShareChannel channel) {
        ShareChannel.ChannelConfig config;
        if (null == channel)
            config = ShareChannel.ChannelConfig.create();
        else {
            config = channelConfigs.get(channel.ordinal());
            if (null == config)
                config = ShareChannel.ChannelConfig.create();
        }
        return config;
    }
}
