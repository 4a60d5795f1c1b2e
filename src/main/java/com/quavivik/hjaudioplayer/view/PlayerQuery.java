package com.quavivik.hjaudioplayer.view;

import java.util.List;

public interface PlayerQuery {
    /**
     * 获取播放item
     */
    List<AudioInfo> queryAudioItems(String json);

    /**
     * Title read from the same JSON that queryAudioItems parses.
     */
    String getTitle(String json);
}
