/*
 * Turns a JSON string into the list of audio items and a title.
 */
package com.quavivik.hjaudioplayer.view;

import com.quavivik.hjaudioplayer.service.AudioItemModel;

import java.util.List;

public interface PlayerQuery {
    /**
     * 获取播放item
     */
    List<AudioItemModel> queryAudioItems(String json);

    String getTitle(String json);
}
