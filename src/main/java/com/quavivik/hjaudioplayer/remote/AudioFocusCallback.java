package com.quavivik.hjaudioplayer.remote;

/**
 * 焦点改变时的回调接口
 */
public interface AudioFocusCallback {

    /**
     * 焦点得到回调
     */
    public void onFocusGained();

    /**
     * 焦点丢失回调
     * @param canDuck 是否可以降低音量继续播放
     */
    public void onFocusLost(boolean canDuck);
}
