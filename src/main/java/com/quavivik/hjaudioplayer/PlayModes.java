package com.quavivik.hjaudioplayer;

/**
 * 播放模式定义
 *
 */
public class PlayModes {

    /**
     * 1.无播放模式
     */
    public static final int MODE_NONE = 0;

    /**
     * 2.单曲重复
     */
    public static final int MODE_SINGLE_REPEAT = 1;

    /**
     * 3.自定义重复
     */
    public static final int MODE_AB_REPEAT = 2;
}
