/*
 * Plays one audio clip at a time through a single shared MediaPlayer. The source can be a local
 * file, a content URI, or an http(s) URL that is first downloaded into a per-URL cache file.
 * playUrl and playFile both funnel into playLocalFile and startPlayback, which rebuild the player,
 * prepare it asynchronously and start it once audio focus is granted. The static state code and
 * currentPath are shared by every caller and drive the query methods: 1 while preparing, 2 while
 * playing, 3 when paused, 5 after completion and 7 after a failure. stopPlayer ends the player's
 * life and gives up focus.
 */
package com.quavivik.js.device.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.text.TextUtils;

import com.quavivik.common.util.DeviceIdGenerator;
import com.quavivik.common.util.SecurityUtils;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.restvolley.download.DownloadRequest;
import com.squareup.okhttp.Headers;

import java.io.File;
import java.io.IOException;

/**
 * Singleton; getInstance must have run once before the static cachePathFor is used, since only the
 * constructor sets the audio directory.
 */
@Deprecated
public class AudioPlayer2 {

    /**
     * Codes passed as the first argument of PlayCallback.onFailure; the second argument carries
     * the HTTP status for ERROR_DOWNLOAD, the MediaPlayer what value or -1 for ERROR_PLAYER, and 0
     * otherwise.
     */
    public static final int ERROR_PLAYER = 0;
    public static final int ERROR_EMPTY_SOURCE = 1;
    public static final int ERROR_NULL_FILE = 2;
    public static final int ERROR_INVALID_URL = 3;
    public static final int ERROR_DOWNLOAD = 4;

    private static volatile AudioPlayer2 instance;
    private static Context appContext;
    private static File audioDir;

    /**
     * Playback state code read by isPlaying, isPreparing, isPaused, isCurrentPath and the duration
     * getters; being static, it is shared by every user of the singleton.
     */
    private static int state = 0;

    //当前播放的路径
    private static String currentPath = "";

    private MediaPlayer mediaPlayer;

    private ReleaseListener listener;

    private OnAudioFocusChangeListener focusListener = new OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
            //短期丢失焦点,暂停音乐播放
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pause();
                break;
            //长期丢失音频焦点,停止音乐播放
            case AudioManager.AUDIOFOCUS_LOSS:
                // Clearing currentPath and state makes the path checks report nothing for the clip
                // that was stopped.
                stopPlayer();
                currentPath = "";
                state = 0;
                break;

            //获取音频焦点,恢复音乐播放
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                // After a permanent loss has released the player, resume finds no player and does
                // nothing.
                resume();
                break;
            }
        }
    };

    protected AudioManager audioManager;

    /**
     * Double-checked lazy creation; the context given on the first call is the one kept, and later
     * context arguments are ignored.
     */
    public static AudioPlayer2 getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioPlayer2.class) {
                if (instance == null) {
                    instance = new AudioPlayer2(context);
                }
            }
        }
        return instance;
    }

    private AudioPlayer2(Context context) {
        // Only the application context is stored, so the static field does not hold on to an
        // Activity.
        appContext = context.getApplicationContext();
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioDir = StorageDirs.getAudioDir(context);
    }

    protected boolean requestAudioFocus() {
        // Asks for transient focus on the music stream; stopPlayer abandons it with the same
        // listener.
        return audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public static abstract class PlayCallback {
        public abstract void onFailure(int code, int httpCode);
    }

    public void playUrl(String url, final OnPreparedListener preparedListener, final OnCompletionListener completeListener, final PlayCallback playCallback) {
        // Marks the URL as current and preparing before validating it, so isPreparing(url) is true
        // until a failure sets state 7.
        currentPath = url;
        state = 1;
        // Fires the completion listener of an earlier playUrl clip that has not finished, so its
        // caller learns it was cut off; onCompletion clears this field when a clip ends normally.
        if (null != completionListener) {
            completionListener.onCompletion(mediaPlayer);
        }

        stopPlayer();

        this.completionListener = completeListener;
        if (TextUtils.isEmpty(url)) {
            state = 7;
            if (playCallback != null) {
                playCallback.onFailure(ERROR_INVALID_URL, 0);
            }
            return;
        }

        String toCheck = url.toLowerCase();
        // Only URLs beginning with http in any letter case, which includes https, are accepted;
        // any other scheme fails with ERROR_INVALID_URL.
        if (!toCheck.startsWith("http") && !toCheck.startsWith("https")) {
            state = 7;
            if (playCallback != null) {
                playCallback.onFailure(ERROR_INVALID_URL, 0);
            }
            return;
        }

        // The cache name is a hash of the URL, so each URL maps to one file in the audio directory
        // and is downloaded only once.
        File cacheFile = new File(cachePathFor(url));
        final String requestedUrl = url;
        // A missing or zero-length file counts as uncached; the empty leftover is deleted before
        // downloading again.
        if (cacheFile.exists() && cacheFile.length() > 0) {
            playLocalFile(cacheFile, preparedListener, completeListener, playCallback);
        } else {
            cacheFile.delete();
            try {
                // Downloads into the cache file with a device-id header and the app's user agent;
                // playback starts from the finished file.
                new DownloadRequest(AppEnvironment.getInstance().getContext()).addHeader("pragma-uuid", DeviceIdGenerator.getDeviceId(AppEnvironment.getInstance().getContext())).setUserAgent(AppEnvironment.getInstance().getUserAgent()).url(url).download(cacheFile.getPath(), new DownloadRequest.DownloadListener() {
                    @Override
                    public void onStart(String url) {
                    }

                    @Override
                    public void onSuccess(String url, File file, int httpCode, Headers responseHeaders) {
                        // Plays only if no later playUrl or playFile has replaced currentPath
                        // during the download; the downloaded file still stays in the cache.
                        if (requestedUrl.equals(currentPath)) {
                            playLocalFile(file, preparedListener, completeListener, playCallback);
                        }
                    }

                    @Override
                    public void onProgress(String url, long soFar, long total, File file, int httpCode, Headers responseHeaders) {
                    }

                    @Override
                    public void onFailure(String url, Exception exception, int httpCode, Headers responseHeaders) {
                        state = 7;
                        if (playCallback != null) {
                            playCallback.onFailure(ERROR_DOWNLOAD, httpCode);
                        }
                    }
                });
            } catch (Exception e) {
                state = 7;
                if (playCallback != null) {
                    playCallback.onFailure(ERROR_DOWNLOAD, 0);
                }
            }
        }
    }

    public void playFile(File file, final OnPreparedListener preparedListener, final OnCompletionListener completeListener, final PlayCallback playCallback) {
        // A null file clears currentPath and then fails in playLocalFile with ERROR_NULL_FILE.
        currentPath = (null == file) ? "" : file.getAbsolutePath();
        playLocalFile(file, preparedListener, completeListener, playCallback);
    }

    private void playLocalFile(File file, OnPreparedListener preparedListener, OnCompletionListener completeListener, PlayCallback playCallback) {
        if (file == null) {
            state = 7;
            if (playCallback != null) {
                playCallback.onFailure(ERROR_NULL_FILE, 0);
            }
            return;
        }

        startPlayback(file.getAbsolutePath(), preparedListener, completeListener, playCallback);
    }

    /**
     * Releases any previous player and builds a fresh one for each clip; the listeners close over
     * this call's callbacks.
     */
    private void startPlayback(String url, final OnPreparedListener preparedListener, final OnCompletionListener completeListener, final PlayCallback playCallback) {
        if (TextUtils.isEmpty(url)) {
            if (playCallback != null) {
                state = 7;
                playCallback.onFailure(ERROR_EMPTY_SOURCE, 0);
            }
            return;
        }
        stopPlayer();
        state = 1;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // State 2 is set even when focus is denied and the player is not started.
                    state = 2;
                    if (null != mediaPlayer && requestAudioFocus()) {
                        mediaPlayer.start();
                    }
                    if (null != preparedListener) {
                        preparedListener.onPrepared(mp);
                    }
                }
            });

            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    currentPath = "";
                    state = 5;
                    // Clears the shared field only if it still holds this clip's listener, so a
                    // listener installed by a newer playUrl survives.
                    if (AudioPlayer2.this.completionListener == completeListener) {
                        AudioPlayer2.this.completionListener = null;
                    }
                    if (null != completeListener) {
                        completeListener.onCompletion(mp);
                    }

                    // Releases the finished player and abandons focus after the caller's listener
                    // has run.
                    stopPlayer();
                }
            });
            mediaPlayer.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    currentPath = "";
                    state = 7;
                    if (playCallback != null) {
                        playCallback.onFailure(ERROR_PLAYER, what);
                    }
                    // Returning false makes MediaPlayer call the completion listener next, which
                    // clears the path, sets state 5 and releases the player.
                    return false;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            currentPath = "";
            state = 7;
            if (playCallback != null) {
                playCallback.onFailure(ERROR_PLAYER, -1);
            }
        }
    }

    /**
     * Plays a content or file URI only when nothing is playing; it leaves state and currentPath
     * untouched and reports no errors to any caller.
     */
    protected void playUri(String uri) {
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            if (mediaPlayer != null) {
                stopPlayer();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayer();
                }
            });

            try {
                mediaPlayer.setDataSource(appContext, Uri.parse(uri));
            } catch (IOException e) {
                e.printStackTrace();
                stopPlayer();
                return;
            }

            mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (null != mediaPlayer && requestAudioFocus()) {
                        mediaPlayer.start();
                    }
                }
            });
            mediaPlayer.prepareAsync();
        }
    }

    /**
     * Downloads the URL into the internal files directory under a name from url.hashCode(), which
     * can be negative, then plays it; download failures are ignored.
     */
    protected void playRemote(final String url) {
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            if (mediaPlayer != null) {
                stopPlayer();
            }

            String targetPath = appContext.getFilesDir() + File.separator + url.hashCode();

            DownloadRequest.downloadFile(appContext, url, targetPath, new DownloadRequest.DownloadListener() {

                @Override
                public void onStart(String url) {
                }

                @Override
                public void onProgress(String url, long soFar, long total, File file, int httpCode, Headers responseHeaders) {
                }

                @Override
                public void onSuccess(String url, File file, int httpCode, Headers responseHeaders) {
                    // Checked again because another clip may have started while the download ran.
                    if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                stopPlayer();
                            }
                        });
                        try {
                            mediaPlayer.setDataSource(file.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                if (null != mediaPlayer && requestAudioFocus()) {
                                    mediaPlayer.start();
                                }
                            }
                        });
                        mediaPlayer.prepareAsync();
                    }
                }

                @Override
                public void onFailure(String url, Exception exception, int httpCode, Headers responseHeaders) {
                }
            });
        }
    }

    /**
     * Passing the listener already set does nothing; a different one first triggers onRelease on
     * the previous listener.
     */
    public void setListener(ReleaseListener listener) {
        if (null != this.listener) {
            if (listener == this.listener) {
                return;
            } else {
                this.listener.onRelease();
            }
        }
        this.listener = listener;
    }

    public static String cachePathFor(String url) {
        // audioDir is null until the singleton has been constructed.
        return audioDir.getAbsolutePath() + File.separator + SecurityUtils.HashUtil.hash(url);
    }

    public boolean isPlaying() {
        // Uses the state code rather than MediaPlayer.isPlaying, so a paused clip (state 3)
        // reports false.
        return null != mediaPlayer && state == 2;
    }

    //获取音乐总时长
    public int getDuration() {
        return null != mediaPlayer && state == 2 ? mediaPlayer.getDuration() : 0;
    }

    //获取音乐当前位置
    public int getCurrentPosition() {
        return null != mediaPlayer && state == 2 ? mediaPlayer.getCurrentPosition() : 0;
    }

    public boolean isCurrentPath(String path) {
        // Requires both the state and a matching non-empty currentPath, which holds the URL for
        // playUrl and the absolute file path for playFile.
        return state == 2 && !TextUtils.isEmpty(currentPath) && currentPath.equals(path);
    }

    public boolean isPreparing(String path) {
        return state == 1 && !TextUtils.isEmpty(currentPath) && currentPath.equals(path);
    }

    public boolean isPaused(String path) {
        return state == 3 && !TextUtils.isEmpty(currentPath) && currentPath.equals(path);
    }

    /**
     * Notifies and drops the release listener, then stops playback; the state code is left as it
     * was.
     */
    public void release() {
        if (null != listener) {
            listener.onRelease();
            listener = null;
        }
        stopPlayer();
        currentPath = "";
    }

    public void pause() {
        if (null != mediaPlayer) {
            mediaPlayer.pause();
            state = 3;
        }
    }

    public void resume() {
        if (null != mediaPlayer) {
            mediaPlayer.start();
            state = 2;
        }
    }

    /**
     * Works with no player, in which case it only abandons focus.
     */
    private void stopPlayer() {
        if (null != mediaPlayer) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // stop() is not valid in every state; reset() below still applies.
            }
            // reset then release frees the native player; nulling the field lets the null checks
            // elsewhere see that no player exists.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        audioManager.abandonAudioFocus(focusListener);
    }

    //获取音乐播放进度
    public int getProgress() {
        // Integer percent played, truncated: 50,000 ms into a 200,000 ms clip gives 5,000,000 /
        // 200,000 = 25. Zero duration, including any time the state is not 2, gives 0. The product
        // position × 100 stays within int range only up to 21,474,836 ms.
        if (getDuration() == 0) {
            return 0;
        } else {
            return (getCurrentPosition() * 100) / getDuration();
        }
    }

    /**
     * onRelease is called when this listener is replaced or release runs; onReleaseUrl is not
     * called by this class.
     */
    public interface ReleaseListener {
        public void onRelease();

        public void onReleaseUrl(String url);
    }

    /**
     * Completion listener of the playUrl clip in progress. playUrl sets it, the clip's completion
     * clears it, and another playUrl invokes it early.
     */
    MediaPlayer.OnCompletionListener completionListener;

}
