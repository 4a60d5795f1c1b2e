/*
 * Holds three separate tables from a ShareChannel ordinal to a case number, each meant for its own
 * switch. The first maps only CHANNEL_SINA_WEIBO to 1. The second maps CHANNEL_QQ_ZONE to 1 and
 * CHANNEL_SINA_WEIBO to 2. The third numbers the WeChat friend, WeChat circle, QQ friend, QQ zone
 * and Weibo channels from 1 to 5.
 */
package com.quavivik.hsplan.view;

import com.quavivik.hsview.share.ShareChannel;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 5}, bv = {1, 0, 1}, k = 3)
public final class ShareChannelSwitchMap {
    public static final int[] $SwitchMap$com$quavivik$hsview$share$ShareChannel = new int[ShareChannel.values().length];
    // Final but left unassigned here; the static block creates it before filling it, and any
    // channel it does not set reads 0.
    public static final int[] $SwitchMap$com$quavivik$hsview$share$ShareChannel$;
    public static final int[] $SwitchMap$com$quavivik$hsview$share$ShareChannel$$;

    static {
        $SwitchMap$com$quavivik$hsview$share$ShareChannel[ShareChannel.CHANNEL_SINA_WEIBO.ordinal()] = 1;
        $SwitchMap$com$quavivik$hsview$share$ShareChannel$ = new int[ShareChannel.values().length];
        $SwitchMap$com$quavivik$hsview$share$ShareChannel$[ShareChannel.CHANNEL_QQ_ZONE.ordinal()] = 1;
        $SwitchMap$com$quavivik$hsview$share$ShareChannel$[ShareChannel.CHANNEL_SINA_WEIBO.ordinal()] = 2;
        // The third table must be created before the five entries below are written, or the writes
        // would hit a null array.
        $SwitchMap$com$quavivik$hsview$share$ShareChannel$$ = new int[ShareChannel.values().length];
        $SwitchMap$com$quavivik$hsview$share$ShareChannel$$[ShareChannel.CHANNEL_WX_FRIEND.ordinal()] = 1;
        $SwitchMap$com$quavivik$hsview$share$ShareChannel$$[ShareChannel.CHANNEL_WX_CIRCLE.ordinal()] = 2;
        $SwitchMap$com$quavivik$hsview$share$ShareChannel$$[ShareChannel.CHANNEL_QQ_FRIEND.ordinal()] = 3;
        $SwitchMap$com$quavivik$hsview$share$ShareChannel$$[ShareChannel.CHANNEL_QQ_ZONE.ordinal()] = 4;
        $SwitchMap$com$quavivik$hsview$share$ShareChannel$$[ShareChannel.CHANNEL_SINA_WEIBO.ordinal()] = 5;
    }
}
