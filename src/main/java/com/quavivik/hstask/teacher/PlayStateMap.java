/*
 * Lookup table from an IHJAudioPlayerControl.PlayState ordinal to case numbers 1 through 7, in the
 * order INIT, PREPARING, CACHING, PLAYING, PAUSE, COMPLETION, EXCEPTION. The array is sized from
 * values().length, so indexing by any constant's ordinal() stays in range. A constant that is not
 * listed reads back as 0 until a line for it is added to the static block.
 */
package com.quavivik.hstask.teacher;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;

/**
 * PlayState 在 when 分支中使用的序号映射表
 */
public final class PlayStateMap {
    public static final int[] $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState = new int[IHJAudioPlayerControl.PlayState.values().length];

    static {
        $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState[IHJAudioPlayerControl.PlayState.INIT.ordinal()] = 1;
        $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState[IHJAudioPlayerControl.PlayState.PREPARING.ordinal()] = 2;
        $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState[IHJAudioPlayerControl.PlayState.CACHING.ordinal()] = 3;
        $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState[IHJAudioPlayerControl.PlayState.PLAYING.ordinal()] = 4;
        $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState[IHJAudioPlayerControl.PlayState.PAUSE.ordinal()] = 5;
        $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState[IHJAudioPlayerControl.PlayState.COMPLETION.ordinal()] = 6;
        $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState[IHJAudioPlayerControl.PlayState.EXCEPTION.ordinal()] = 7;
    }
}
