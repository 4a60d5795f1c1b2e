/*
 * Contract for a playlist-style player controller. It covers transport commands, previous and next
 * navigation, position and duration queries, play and AB modes, adding, removing or playing
 * AudioItemModel entries, and cache clearing. PlayState lists the controller states from INIT,
 * with no song playing, through EXCEPTION.
 */
package com.quavivik.hjaudioplayer;

import android.os.RemoteException;

import com.quavivik.hjaudioplayer.service.AudioItemModel;

import java.util.List;

/**
 * 定义播放控制接口。<br>
 */
public interface IHJAudioPlayerControl {
    final String TAG = "HJAudioPlayerControl";

    public enum PlayState {
        INIT,//No song playing
        PREPARING,
        PREPARED,
        CACHING,
        PLAYING,
        PAUSE,
        COMPLETION,
        EXCEPTION
    }

    void setPlayMode(int mode);

    void setPlayModeInternal(int mode);

    void setPlayABMode(int mode);

    boolean canPre();

    boolean canPause();

    boolean canNext();

    void start();

    void pause();

    void stop();

    void seekTo(int time);

    void playSegment(int begin, int length);

    /**
     * pre and next are declared to throw RemoteException; MusicIntentReceiver catches it around
     * its pre call.
     */
    void pre() throws RemoteException;

    void next() throws RemoteException;

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    boolean canSeekBackward();

    boolean canSeekForward();

    void togglePlayback();

    void setPlayIndex(int index);

    void playAudioInfo(AudioItemModel audioItemModel);

    void addAudioInfo(List<AudioItemModel> audioList);

    void addAudioInfo(AudioItemModel audioItemModel);

    void addAudioInfoAtHead(List<AudioItemModel> audioList);

    void removeAudioInfo(AudioItemModel audioItemModel);

    AudioItemModel getCurrentAudioItem();

    void resetAudioItem();

    void clearCache();

    void clearCacheFiles();


}
