/*
 * Callbacks for player state, playback position and errors, plus a nested listener that receives a
 * result code, audio item and position.
 */
package com.quavivik.hjaudioplayer.view;

import com.quavivik.hjaudioplayer.service.AudioItemModel;

public interface PlayerListener {

    void onStateChanged(int state, Boolean isCurrentAudioItem);

    void onPosition(long position);

    void setResultListener(ResultListener listener);

    void onError(String error);

    interface ResultListener {
        void onResult(int result, AudioItemModel audioInfo, Long position);
    }
}
