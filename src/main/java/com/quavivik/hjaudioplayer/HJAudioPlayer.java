/*
 * Abstract audio player with three static factories that share one private instance: a plain
 * MediaAudioPlayer, a stream player that plays while downloading, and a caching player. Each
 * factory keeps the current instance if it already has the wanted type, and otherwise releases it
 * and builds the new kind. The static field therefore holds one player at a time. The nested
 * interfaces describe cache callbacks (PlaybackListener) and playback callbacks layered from
 * HJAudioPlaylListener up to AdvancedPlaybackListener, and PlayStatus lists the player's states.
 */
package com.quavivik.hjaudioplayer;

import android.content.Context;
import android.net.Uri;

import com.quavivik.hjaudioplayer.service.AudioItemModel;

import java.io.FileNotFoundException;

/**
 * 常规音频播放器
 */

public abstract class HJAudioPlayer {

    final static String TAG = "HJAudioPlayer";

    /*
     * 原生播放
     */
    public static HJAudioPlayer getDefaultPlayer(Context context) {

        // All three factories share one instance. Only a plain MediaAudioPlayer is returned here
        // as is. Any other type, subclasses included, is released and replaced, which leaves
        // earlier references pointing at a released player.
        if (instance == null) {
            instance = new MediaAudioPlayer(context);
        } else {
            if (instance.getClass() != MediaAudioPlayer.class) {
                instance.release();
                instance = new MediaAudioPlayer(context);
            }
        }

        return instance;
    }

    /*
     * 边下边放
     */
    public static HJAudioPlayer getStreamPlayer(Context context) {
        // Unlike getDefaultPlayer, this check uses instanceof, so an instance that is a subclass
        // is kept. The context argument is used only when a new player is built; a kept instance
        // keeps the context it was created with.
        if (instance == null) {
            instance = new HJAudioPlayerStreamImpl(context);
        } else {
            if (!(instance instanceof HJAudioPlayerStreamImpl)) {
                instance.release();
                instance = new HJAudioPlayerStreamImpl(context);
            }
        }

        return instance;
    }

    public static HJAudioPlayer getOfflinePlayer(Context context) {

        // Same instanceof rule: an existing CachingAudioPlayer or subclass is reused as is,
        // whatever context is passed now.
        if (instance == null) {
            instance = new CachingAudioPlayer(context);
        } else {
            if (!(instance instanceof CachingAudioPlayer)) {
                instance.release();
                instance = new CachingAudioPlayer(context);
            }
        }

        return instance;
    }

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void setOffset(int offset);

    public abstract void setSeekStep(int step);

    public abstract void seekTo(int msec);

    public abstract void setListener(PlaybackListener listener);

    public abstract void setAdvancedListener(AdvancedPlaybackListener listener);

    public abstract void setProgress(int position, int duration);

    public abstract int getCurrentPosition();

    public abstract void setDataSource(Uri uri) throws FileNotFoundException;

    public abstract void setLooping(boolean looping);

    public abstract void setVolume(int vol);

    public abstract void requestFocus();

    public abstract void setAudioStreamType(int streamMusic);

    public abstract boolean isPlaying();

    public abstract int reset();

    public abstract void setRepeatCount(int n);

    public abstract void release();

    public abstract void clear();

    public abstract void clearListeners();

    public abstract PlayStatus getPlayStatus();

    /**
     * Cache-side callbacks; HJAudioPlayerStreamImpl calls every one of them except onStartCache.
     */
    public static interface PlaybackListener {
        // 生命周期
        void onReadyPlay();

        /**
         * In HJAudioPlayerStreamImpl both arguments are play times converted from kilobytes, not
         * byte counts.
         */
        void onCacheProcess(int progress, int duration);

        void onCompleteCache();

        void onWaitingCache();

        void onFailedCache(String msg);

        void onStartCache(AudioItemModel item);

    }

    /**
     * The playback events that PlayControl hands to the listeners registered with
     * addPlaybackListener.
     */
    public static interface HJAudioPlaylListener {
        void onStart(AudioItemModel item);

        void onPrepared();

        void onPause(int position);

        void onStop();

        void onProcess(int position);

        void onCompletion();

        void onStartAB(int start, int end);

        void onCompleteAB(int start, int end);
    }

    /**
     * Redeclares the same eight methods as HJAudioPlaylListener with the same signatures, so
     * implementers get no extra methods from this level.
     */
    public static interface BasePlaybackListener extends HJAudioPlaylListener {
        // 生命周期
        void onPrepared();

        void onStop();

        void onCompletion();

        void onStartAB(int start, int end);

        void onProcess(int position);

        void onPause(int position);

        void onCompleteAB(int start, int end);

        void onStart(AudioItemModel item);

    }

    /**
     * Adds the old one-argument onError; AdvancedPlaybackListener adds the form with what and
     * extra codes, so its implementers must supply both.
     */
    public static interface DeprecatedPlaybackListener extends BasePlaybackListener {
        @Deprecated
        void onError(AudioItemModel item);
    }

    public static interface AdvancedPlaybackListener extends DeprecatedPlaybackListener {
        void onError(AudioItemModel item, int what, int extra);

        void onFailedCache(AudioItemModel item, String err);
    }


    /**
     * WAITING_PLAY is the status HJAudioPlayerStreamImpl sets while it waits for enough downloaded
     * data.
     */
    public static enum PlayStatus {
        IDLE,
        WAITING_PLAY,
        PREPARED,
        PLAYING,
        PAUSE,
        STOP,
        COMPLETION,
        FINISHED,
        ERROR

    }

    /**
     * Shared by all three factories; whichever factory was called last decides its type.
     */
    private static HJAudioPlayer instance;
}
