/*
 * Singleton audio player for remote URLs and local files that keeps one MediaPlayer at a time. A
 * URL is played from a cache file named by its hash, which is downloaded first when missing or
 * empty. Playback is prepared asynchronously in preparePlayer and starts once the player is ready.
 * The current tag and the playback state are static fields: the tag queries and progress getters
 * read them, while stop, completion and errors reset them. getInstance must run before
 * getCachePath, because the constructor sets the cache directory.
 */
package com.quavivik.js.device.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.quavivik.common.util.SecurityUtils;
import com.quavivik.common.util.DeviceIdGenerator;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.restvolley.download.DownloadRequest;
import com.squareup.okhttp.Headers;

import java.io.File;
import java.io.IOException;

/**
 * AudioPlayer向外提供音频播放功能。
 * 
 */
public class AudioPlayer {

    /**
     * 播放器空闲状态，待使用状态
     */
    public static final int STATE_IDLE = 0;

    /**
     * 播放器处于准备状态
     */
    public static final int STATE_PREPARING = 1;

    /**
     * 播放器处于播放状态
     */
    public static final int STATE_PLAYING = 2;
    
    /**
     * 播放器处于暂停状态
     */
    public static final int STATE_PAUSED = 3;

    /**
     * 播放器处于停止状态
     */
    public static final int STATE_STOPPED = 4;

    /**
     * 播放完毕
     */
    private static final int STATE_COMPLETED = 5;

    /**
     * 播放错误
     */
    private static final int STATE_ERROR = 7;

    private static volatile AudioPlayer instance;

    /**
     * Static and set by the constructor so the static getCachePath can read it.
     */
    private static File cacheDir;

    /**
     * IDLE only as the initial value. play and preparePlayer set PREPARING, onPrepared and resume
     * set PLAYING, pause sets PAUSED, completion sets COMPLETED, and the failure paths set ERROR.
     * stop leaves it unchanged.
     */
    private static int state = STATE_IDLE;

    /**
     * Completion listener of the latest URL play; cleared when that play completes.
     */
    MediaPlayer.OnCompletionListener completionListener;

    private MediaPlayer mediaPlayer;

    private PlayerStateListener stateListener;

    /**
     * Tag of the current item, either the URL or a file's absolute path; empty when nothing is
     * current.
     */
    private static String currentUrl = "";

    /**
     * Error types passed to onPlayError are as follows. 0 means a MediaPlayer error or data-source
     * IOException, with code what or -1. 1 means an empty file path, 2 a null file and 3 an empty
     * or non-HTTP URL. 4 means a failed download, with the HTTP code, or 0 when the request could
     * not be started.
     */
    public static abstract class PlaybackErrorCallback {

        public abstract void onPlayError(int errorType, int errorCode);
    };

    /**
     * 播放器状态监听，主要用来感知播放器离开当前状态后，清理当前状态。
     * 比如当用户播放条目A,之后用户播放条目B,则A状态控件需要重置
     */
    public interface PlayerStateListener {
        /**
         * 播放器已经被切换播放内容
         *
         * @param tag 播放器标签
         */
        void onReplaced(String tag);

        /**
         * 播放器已经被释放
         */
        void onReleased();
    }

    /**
     * 获取AudioPlayer实例，保证该类为单例对象
     *
     * @param context 应用上下文环境，尽量传入全局唯一的<application>，避免内存泄漏。
     * @return AudioPlayer
     */
    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer(context);
                }
            }
        }

        return instance;
    }

    private AudioPlayer(Context context) {
        cacheDir = StorageDirs.getAudioDir(context);
    }

    /**
     * 播放网络资源
     *
     * @param url 待播放的音频文件地址
     */
    public void play(final String url, final MediaPlayer.OnPreparedListener prepareListener, final MediaPlayer.OnCompletionListener completionListener, final PlaybackErrorCallback error) {
        // The tag is set before any check, so a download still running for an earlier URL sees the
        // change and drops its result.
        currentUrl = url;
        state = STATE_PREPARING;
        // Tells the previous URL caller its item has ended, passing the player that is about to be
        // released.
        if (this.completionListener != null) {
            this.completionListener.onCompletion(mediaPlayer);
        }
        releasePlayer();
        this.completionListener = completionListener;
        if (TextUtils.isEmpty(url)) {
            state = STATE_ERROR;
            if (error != null) {
                error.onPlayError(3, 0);
            }

            return;
        }
        String lower = url.toLowerCase();
        // A plain prefix test, so anything beginning with http, https included, passes; other
        // schemes and relative paths are rejected with type 3.
        if (!(lower.startsWith("http") || lower.startsWith("https"))) {
            state = STATE_ERROR;
            if (error != null) {
                error.onPlayError(3, 0);
            }

            return;
        }

        final File file = new File(getCachePath(url));
        // A non-empty cached copy plays without network access; an empty or missing one is deleted
        // and downloaded again to the same path.
        if (file.exists() && file.length() > 0) {
            playFile(file, prepareListener, completionListener, error);
            return;
        } else {
            file.delete();
            try {
                // Downloads straight to the cache path, sending the device id header and the app
                // user agent.
                new DownloadRequest(AppEnvironment.getInstance().getContext())
                        .addHeader("pragma-uuid", DeviceIdGenerator.getDeviceId(AppEnvironment.getInstance().getContext()))
                        .setUserAgent(AppEnvironment.getInstance().getUserAgent())
                        .url(url)
                        .download(file.getPath(), new DownloadRequest.DownloadListener() {
                            @Override
                            public void onStart(String s) {
                            }

                            // If this URL is still the current tag, plays the File this callback
                            // receives with the caller's original listeners.
                            @Override
                            public void onSuccess(String s, File file, int i, Headers response) {
                                if (!url.equals(currentUrl)) {
                                    return;
                                }
                                playFile(file, prepareListener, completionListener, error);
                            }

                            @Override
                            public void onFailure(String s, Exception e, int httpCode, Headers response) {
                                state = STATE_ERROR;
                                if (error != null) {
                                    error.onPlayError(4, httpCode);
                                }
                            }

                            @Override
                            public void onProgress(String s, long l, long l1, File file, int i, Headers response) {

                            }
                        });
            } catch (Exception e) {
                state = STATE_ERROR;
                if (error != null) {
                    error.onPlayError(4, 0);
                }
            }
        }
    }

    /**
     * 播放本地资源
     *
     * @param file 待播放的音频文件
     */
    public void play(File file, MediaPlayer.OnPreparedListener prepareListener, MediaPlayer.OnCompletionListener completionListener, final PlaybackErrorCallback error) {
        // Unlike the URL overload, this neither calls nor replaces the stored completion listener.
        // The old player is released only once preparePlayer runs.
        currentUrl = file == null ? "" : file.getAbsolutePath();
        playFile(file, prepareListener, completionListener, error);
    }

    private void playFile(final File file, final MediaPlayer.OnPreparedListener prepareListener, final MediaPlayer.OnCompletionListener completionListener, final PlaybackErrorCallback error) {
        if (file == null) {
            state = STATE_ERROR;
            if (error != null) {
                error.onPlayError(2, 0);
            }

            return;
        } else {
            preparePlayer(file.getAbsolutePath(), prepareListener, completionListener, error);
        }
    }

    private void preparePlayer(final String filePath, final MediaPlayer.OnPreparedListener prepareListener, final MediaPlayer.OnCompletionListener completionListener, final PlaybackErrorCallback error) {
        if (TextUtils.isEmpty(filePath)) {
            if (error != null) {
                state = STATE_ERROR;
                error.onPlayError(1, 0);
            }
            return;
        }

        // Each prepare starts from a new MediaPlayer, so at most one player instance is kept.
        releasePlayer();

        state = STATE_PREPARING;

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            mediaPlayer.setDataSource(filePath);
            // prepareAsync returns at once; playback starts in onPrepared, and the state stays
            // PREPARING until then.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    state = STATE_PLAYING;
                    mediaPlayer.start();
                    if (prepareListener != null) {
                        prepareListener.onPrepared(mp);
                    }
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    currentUrl = "";
                    state = STATE_COMPLETED;
                    // Clears the stored listener only if it still belongs to this request, so a
                    // newer play's listener is kept.
                    if (AudioPlayer.this.completionListener == completionListener) {
                        AudioPlayer.this.completionListener = null;
                    }
                    if (completionListener != null) {
                        completionListener.onCompletion(mp);
                    }
                    // stop releases the player and notifies and drops the state listener, so after
                    // completion no player is held.
                    stop();
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    currentUrl = "";
                    state = STATE_ERROR;
                    if (error != null) {
                        error.onPlayError(0, what);
                    }
                    // Returning false makes MediaPlayer also call the completion listener. An
                    // error therefore runs the completion path as well, including stop, and the
                    // state ends as COMPLETED.
                    return false;
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            currentUrl = "";
            state = STATE_ERROR;
            if (error != null) {
                error.onPlayError(0, -1);
            }
        }
    }

    /**
     * 设置当前播放器状态监听器
     *
     * @param listener 状态监听器，当播放器状态发生变化时会执行相应的回调处理
     */
    public void setStateListener(PlayerStateListener listener) {
        // Setting the same listener again does not notify it; replacing it with another one, or
        // with null, tells the old one it was released.
        if (this.stateListener != null && listener != this.stateListener) {
            this.stateListener.onReleased();
        }
        this.stateListener = listener;
    }

    /**
     * 根据远端文件地址获取网络文件在本地的缓存文件
     *
     * @param url 网络文件地址
     * @return 本地文件缓存存储路径
     */
    public static String getCachePath(String url) {
        // A given URL maps to the same file name, its hash, inside the audio cache directory.
        return cacheDir.getAbsolutePath() + File.separator + SecurityUtils.HashUtil.hash(url);
    }

    /**
     * 该播放器实例当前是否正在播放状态
     *
     * @return 播放器是否处于正在播放的状态
     */
    public boolean isPlaying() {
        return mediaPlayer != null && state == STATE_PLAYING;
    }

    /**
     * 获取当前播放的文件总时长，整个文件的播放长度
     *
     * @return 音频文件总播放时长
     */
    public int getDuration() {
        // Returns 0 unless PLAYING, so a paused or preparing player reports no duration or
        // position.
        return mediaPlayer == null || state != STATE_PLAYING ? 0 : mediaPlayer.getDuration();
    }

    /**
     * 获取正在播放的文件当前播放到的进度，单位是毫秒
     *
     * @return 获取音频文件的当前的播放进度
     */
    public int getCurrentPosition() {
        return mediaPlayer == null || state != STATE_PLAYING ? 0 : mediaPlayer.getCurrentPosition();
    }

    /**
     * 判断该播放器是否正在播放指定tag的播放内容
     *
     * @param tag 指定播放文件标识
     * @return 该播放器是否正在播放指定tag的播放内容
     */
    public boolean isPlayingUrl(String tag) {
        // An empty tag never matches, because the current tag must be non-empty.
        return state == STATE_PLAYING && !TextUtils.isEmpty(currentUrl) && currentUrl.equals(tag);
    }

    public boolean isPreparingUrl(String tag) {
        return state == STATE_PREPARING && !TextUtils.isEmpty(currentUrl) && currentUrl.equals(tag);
    }

    /**
     * 判断该播放器是否暂停在指定tag的播放内容
     *
     * @param tag 指定播放文件标识
     * @return 该播放器是否暂停在指定tag的播放内容
     */
    public boolean isPausedUrl(String tag) {
        return state == STATE_PAUSED && !TextUtils.isEmpty(currentUrl) && currentUrl.equals(tag);
    }

    /**
     * 停止当前播放
     */
    public void stop() {
        // Clears the tag, so the tag queries return false afterwards.
        if (stateListener != null) {
            stateListener.onReleased();
            stateListener = null;
        }
        releasePlayer();
        currentUrl = "";
    }

    /**
     * 暂停当前播放
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            state = STATE_PAUSED;
        }
    }

    /**
     * 继续之前的播放
     */
    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            state = STATE_PLAYING;
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // stop() is not valid in every state; reset() below still applies.
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 当前播放进度
     *
     * @return 当前播放进度百分比
     */
    public int getProgress() {
        // Integer percentage of the duration: 30000 ms into a 120000 ms track gives 30000 * 100 /
        // 120000 = 25. It is 0 when not playing.
        return getDuration() == 0 ? 0 : getCurrentPosition() * 100 / getDuration();
    }

}
