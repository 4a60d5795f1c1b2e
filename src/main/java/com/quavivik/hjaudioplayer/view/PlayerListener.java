package com.quavivik.hjaudioplayer.view;

public interface PlayerListener {

    void onStateChanged(int state, Boolean isCurrentAudioItem);

    void onPosition(long position);

    void setResultListener(ResultListener listener);

    void onError(String error);

    /**
     * Receives a result code together with its audio item and position.
     */
    interface ResultListener {
        void onResult(int result, AudioInfo audioInfo, Long position);
    }
}
