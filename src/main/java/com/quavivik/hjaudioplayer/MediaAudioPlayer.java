/*
 * Wraps one android MediaPlayer, tracks a PlayStatus and adds single-track repeat and A–B section
 * repeat, driven by a polling thread. Sources load synchronously through setDataSource (file or
 * assetsfile scheme) or setRepeatCount (raw resource id); each path resets the player and calls
 * prepare. While the status is PLAYING, ProgressThread posts a message to progressHandler about
 * every 100 ms. progressHandler then reads the position, reports it to the
 * AdvancedPlaybackListener and checks whether point B has been reached. playLock guards the status
 * and wakes the thread; release sets FINISHED so the thread exits.
 */
package com.quavivik.hjaudioplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.quavivik.hjaudioplayer.util.TraceLog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MediaAudioPlayer extends HJAudioPlayer
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    protected Context context;
    /**
     * Null only after release; methods that check for null then do nothing or return defaults.
     */
    protected MediaPlayer mediaPlayer;
    private boolean looping;
    /**
     * Holds one of the PlayModes constants; setOffset sets it, and setProgress switches it to A–B
     * repeat.
     */
    private int playMode;
    private int position;
    protected PlayStatus playStatus;
    /**
     * True between a successful prepare and the next reset or stop; start holds off while it is
     * false.
     */
    private boolean prepared;
    /**
     * Repeat section start (A) and end (B) in ms. setVolume writes A; setAudioStreamType writes B
     * after putting the pair in order.
     */
    private int repeatA;
    private int repeatB;

    /**
     * The guard holds only a back reference; its finalizer releases the native player when the
     * guard is collected along with this object.
     */
    private final ReleaseGuard releaseGuard;

    private ProgressThread progressThread;
    private AdvancedPlaybackListener listener;

    protected MediaAudioPlayer(Context context) {
        this.playStatus = PlayStatus.IDLE;
        this.position = 0;
        this.looping = false;
        this.playMode = 0;
        this.context = context;
        mediaPlayer = new MediaPlayer();
        releaseGuard = new ReleaseGuard(this);

        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);

        // The thread starts at once and blocks on playLock until start sets PLAYING and notifies
        // it.
        progressThread = new ProgressThread();
        progressThread.start();
    }

    /**
     * Monitor for playStatus and for waking ProgressThread; changePlayState writes the status
     * while holding it.
     */
    private final Object playLock = new Object();

    private final class ProgressThread extends Thread {
        @Override
        public void run() {
            // Each pass exits on FINISHED, blocks while not PLAYING, or else posts one progress
            // message. The timed wait then spaces the posts about 100 ms apart and releases the
            // lock so other threads can change the status.
            while (true) {
                synchronized (playLock) {
                    if (playStatus == PlayStatus.FINISHED) {
                        TraceLog.debug("HJAudioPlayer", "释放打印进度线程");
                        return;
                    }

                    if (playStatus != PlayStatus.PLAYING) {
                        TraceLog.debug("HJAudioPlayer", "不在播放状态，让打印进度线程等待");
                        try {
                            // Untimed wait, ended by the notify in start or release.
                            playLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        progressHandler.sendMessage(progressHandler.obtainMessage());
                    }

                    try {
                        playLock.wait(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } // end synchronized
            } // end while
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            reportProgress();
        }

    };

    private static final class ReleaseGuard {
        private final MediaAudioPlayer player;

        ReleaseGuard(MediaAudioPlayer player) {
            this.player = player;
        }

        @Override
        protected void finalize() throws Throwable {
            try {
                synchronized (player) {
                    // Releases the MediaPlayer while holding the player's own monitor.
                    player.mediaPlayer.release();
                }
            } finally {
                super.finalize();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        TraceLog.info("HJAudioPlayer", "media play is prepared ...");
        prepared = true;
        if (playStatus == PlayStatus.IDLE && listener != null) {
            listener.onPrepared();
            changePlayState(PlayStatus.PREPARED);
        } else if (playStatus == PlayStatus.WAITING_PLAY) {
            if (isRepeatEnabled()) {
                ensureRepeatRange();
            }
            start();
        }
    }

    /**
     * Keeps B within the track length (getCurrentPosition returns the duration) and A
     * non-negative. For example, B = 90000 on a 60000 ms track becomes 60000; when the duration is
     * 0, B is left as it is.
     */
    private void ensureRepeatRange() {
        int currentPosition = getCurrentPosition();
        if (currentPosition > 0) {
            repeatB = Math.min(repeatB, currentPosition);
        }

        repeatA = Math.max(repeatA, 0);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // In single-repeat mode, an end near B seeks back to A and plays again. Otherwise the
        // listener is told an A–B section ended (in A–B mode), then the state becomes COMPLETION
        // and the listener is told.
        if (playMode == 1 && isNearEnd()) {
            restartRepeat();
            start();
        } else {
            if (playMode == 2 && isNearEnd() && listener != null) {
                listener.onCompleteAB(repeatA, repeatB);
            }
            changePlayState(PlayStatus.COMPLETION);
            if (listener != null) {
                listener.onCompletion();
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        TraceLog.error("HJAudioPlayer", "onError " + what + " " + extra);
        changePlayState(PlayStatus.ERROR);
        if (listener != null) {
            listener.onError(null, what, extra);
        }
        return true;
    };

    /**
     * Compares B with the track length from getCurrentPosition. True when B is at or past the
     * length, or at most 100 ms short of it. With a 60000 ms track, B = 59950 gives true and B =
     * 59000 gives false.
     */
    public boolean isNearEnd() {
        int currentPosition = getCurrentPosition();
        if (repeatB >= currentPosition)
            return true;
        if (currentPosition > repeatB && (currentPosition - 100) <= repeatB) {
            return true;
        }
        return false;
    }

    private void reportProgress() {
        if (mediaPlayer == null) {
            notifyProgress(0);
        } else {
            // Reads the real playback position from MediaPlayer, not getCurrentPosition.
            notifyProgress(mediaPlayer.getCurrentPosition());
        }
    }

    protected void notifyProgress(int current) {
        TraceLog.info("HJAudioPlayer", "mPlayStatus current postion = " + current + "/" + getCurrentPosition());
        // Progress reaches the listener only while PLAYING, but the repeat check runs on every
        // tick.
        if (listener != null && playStatus == PlayStatus.PLAYING) {
            listener.onProcess(current);
        }
        checkRepeat(current);
    }

    private boolean isRepeatEnabled() {
        return playMode != PlayModes.MODE_NONE;
    }

    /**
     * Once the position reaches B with a repeat mode on, single repeat jumps back to A. Any other
     * mode widens the range to the whole track with clear, pauses and reports the finished
     * section. With A = 10000 and B = 20000, a tick at 20050 triggers it.
     */
    private void checkRepeat(final int current) {
        TraceLog.info("HJAudioPlayer",
                "mPlayStatus " + playStatus + "repeatA/repeatB = " + repeatA + " / " + repeatB);
        if (isRepeatEnabled()) {
            if (current >= repeatB) {
                if (playMode == PlayModes.MODE_SINGLE_REPEAT) {
                    restartRepeat();
                } else {
                    clear();
                    pause();
                    if (listener != null) {
                        listener.onCompleteAB(repeatA, repeatB);
                    }
                }
            }
        }
    }

    protected void setDataSourceFd(AssetFileDescriptor afd) {
        resetPlayer();
        if (afd != null) {
            try {
                try {
                    // The descriptor is closed right after setDataSource, which MediaPlayer allows
                    // once the call returns; IO errors are only printed.
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    afd.close();
                }
                prepareSync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Throws FileNotFoundException only when the path does not exist. Other failures, prepare
     * errors included, are printed and swallowed after prepareSync has reported them through
     * onError.
     */
    protected void setDataSourceFile(Uri uri) throws FileNotFoundException {
        resetPlayer();
        if (uri != null) {
            File file = new File(uri.getPath());
            if (!file.exists()) {
                throw new FileNotFoundException();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                FileInputStream fis = new FileInputStream(file);
                try {
                    FileDescriptor fd = fis.getFD();
                    mediaPlayer.setDataSource(fd);
                } finally {
                    fis.close();
                }
                prepareSync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blocks until the player is ready. On IOException it reports error 1/1 through onError, which
     * sets ERROR, and rethrows.
     */
    private void prepareSync() throws IOException {
        try {
            mediaPlayer.prepare();
        } catch (IOException e) {
            onError(mediaPlayer, 1, 1);
            throw e;
        }
    }

    protected void resetPlayer() {
        if (mediaPlayer != null) {
            // Clearing the flag before reset keeps start from calling MediaPlayer.start on an
            // unprepared player.
            prepared = false;
            mediaPlayer.reset();
        }
    }

    private void restartRepeat() {
        seekTo(repeatA);
        if (listener != null) {
            listener.onStartAB(repeatA, repeatB);
        }
    }

    /**
     * Writing under the lock makes the status visible to ProgressThread, which reads it under the
     * same lock; it does not notify, since start and release do that.
     */
    protected void changePlayState(PlayStatus state) {
        TraceLog.debug("HJAudioPlayer", "changePlayState: " + state);
        synchronized (playLock) {
            this.playStatus = state;
        }
    }

    @Override
    public PlayStatus getPlayStatus() {
        return playStatus;
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            if (!prepared) {
                TraceLog.info("HJAudioPlayer", "media play is not prepared ...");
                changePlayState(PlayStatus.WAITING_PLAY);
            } else {
                mediaPlayer.start();
                changePlayState(PlayStatus.PLAYING);

                synchronized (playLock) {
                    playLock.notify(); // 唤醒打印进度的线程
                }

                if (this.listener != null) {
                    this.listener.onStart(null);
                }
            }
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            changePlayState(PlayStatus.STOP);
            if (listener != null) {
                listener.onStop();
            }
            if (prepared) {
                mediaPlayer.stop();
                prepared = false;
                mediaPlayer.prepareAsync();
            }
        }
    }

    @Override
    public void pause() {
        // Acts only while MediaPlayer reports playing; the listener gets the position at the
        // moment of the pause.
        if (mediaPlayer != null && isPlaying()) {
            mediaPlayer.pause();
            changePlayState(PlayStatus.PAUSE);
            if (this.listener != null) {
                this.listener.onPause(mediaPlayer.getCurrentPosition());
            }
        }
    }

    @Override
    public void seekTo(int seconds) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(seconds);
        }
    }

    @Override
    public void release() {
        // Sets FINISHED and notifies so ProgressThread leaves its loop; nulling mediaPlayer turns
        // later calls into no-ops or defaults.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            TraceLog.debug("HJAudioPlayer", "release");

            changePlayState(PlayStatus.FINISHED);
            if (progressThread != null) {
                synchronized (playLock) {
                    playLock.notify();
                }
            }
            mediaPlayer = null;
        }
    }

    @Override
    public void setListener(PlaybackListener listener) {

    }

    @Override
    public void requestFocus() {

    }

    @Override
    public void clearListeners() {

    }

    @Override
    public void setProgress(int startPostion, int endPostion) {
        start();
        setVolume(startPostion);
        setAudioStreamType(endPostion);
        if (!isRepeatEnabled()) {
            this.playMode = PlayModes.MODE_AB_REPEAT;
        }
        seekTo(startPostion);
    }

    @Override
    public void setSeekStep(int time) {
        this.position = time;

    }

    @Override
    public void setOffset(int offset) {
        this.playMode = offset;
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying;
        if (mediaPlayer == null) {
            TraceLog.debug("HJAudioPlayer", "Internal instance of MediaPlayer : player is null");
            isPlaying = false;
        } else {
            isPlaying = mediaPlayer.isPlaying();
        }
        return isPlaying;
    }

    @Override
    public void setVolume(int leftVolume) {
        this.repeatA = leftVolume;
    }

    @Override
    public void setAudioStreamType(int rightVolume) {
        if (this.repeatA >= 0) {
            if (this.repeatA <= rightVolume) {
                if (this.repeatA == rightVolume && rightVolume != getCurrentPosition()) {
                    setAudioStreamType(getCurrentPosition());
                    return;
                } else {
                    this.repeatB = rightVolume;
                    return;
                }
            }
            int currentValue = this.repeatA;
            setVolume(rightVolume);

            setAudioStreamType(currentValue);
            return;
        }
        setVolume(rightVolume);
    }

    @Override
    public void clear() {
        this.repeatA = 0;
        this.repeatB = getCurrentPosition();

    }

    @Override
    public void setDataSource(Uri uri) throws FileNotFoundException {
        if (uri != null) {
            String scheme = uri.getScheme();
            if ("file".equalsIgnoreCase(scheme)) {
                setDataSourceFile(uri);
            } else if (uri != null && "assetsfile".equalsIgnoreCase(scheme)) {
                try {
                    AssetFileDescriptor afd = context.getAssets().openFd(uri.getHost());
                    setDataSourceFd(afd);
                } catch (IOException e) {
                    TraceLog.error("HJAudioPlayer", "setDataSource failed:", e);
                }
            }
        }
    }

    @Override
    public void setRepeatCount(int resId) {
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
            setDataSourceFd(afd);
        } catch (Exception e) {
            TraceLog.error("HJAudioPlayer", "setDataSource failed:", e);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void setAdvancedListener(AdvancedPlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer == null || !prepared) {
            return 0;
        }
        return mediaPlayer.getDuration();
    }

    @Override
    public int reset() {
        if (mediaPlayer == null) {
            return 0;
        }

        return mediaPlayer.getCurrentPosition();
    }
}
