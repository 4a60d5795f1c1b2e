/*
 * Plays audio through MediaAudioPlayer, and for http or https sources downloads the stream to a
 * temporary file while playing partial copies of it. A URL whose hashed cache file already exists
 * is played straight from that file. Otherwise start() begins an AsyncHttpClient download: each
 * chunk is appended to the temp file, and a main-looper check copies the temp file to a fresh
 * timestamped file and loads it once enough kilobytes have arrived. As playback nears the end of
 * the loaded copy, notifyProgress swaps in a longer copy or pauses to wait, and on success the
 * full file is copied to the hashed cache path. CACHE_STATE tracks this cycle, and tempPosition
 * carries a requested seek that lies past the loaded data.
 */
package com.quavivik.hjaudioplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.quavivik.common.util.SecurityUtils;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hjaudioplayer.data.net.CacheAudioAsyncHttpResponseHandler;
import com.quavivik.hjaudioplayer.util.CacheFiles;
import com.quavivik.hjaudioplayer.util.HttpClientHolder;
import com.quavivik.hjaudioplayer.util.StringResKt;
import com.quavivik.hjaudioplayer.util.TraceLog;
import com.loopj.android.http.AsyncHttpClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;

public class HJAudioPlayerStreamImpl extends MediaAudioPlayer {

    /**
     * UNSTART and CACHE_FAILED make start() begin a download, READY_PLAY and CACHE_COMPLETION let
     * it play, and WAITING_CACHE makes it do nothing.
     */
    private enum CACHE_STATE {
        UNSTART,//未使用
        WAITING_CACHE,//等待播放
        READY_PLAY,//准备完成
        CACHE_COMPLETION,//缓存完成
        CACHE_FAILED//缓存失败
    }

    private PlaybackListener listener2;
    private Handler handler;


    protected HJAudioPlayerStreamImpl(Context context) {
        super(context);
        // Handler() binds to the constructing thread's Looper, so postBufferCheck runs its checks
        // there; the constructor must run on a thread that has a Looper.
        this.handler = new Handler();
    }


    @Override
    public void setDataSource(Uri uri) throws FileNotFoundException {

        TraceLog.debug(TAG, "uri" + uri);

        // The scheme is compared without case, so HTTP also counts as a download source; any other
        // scheme, including the null scheme of a relative Uri, goes straight to MediaAudioPlayer.
        if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) {
            isHttpSource = false;
            super.setDataSource(uri);
        } else {
            isHttpSource = true;
            sourceUrl = uri.toString();
            // Each new URL resets the KB threshold to 120 and the remembered total size, so counts
            // from the previous source are not carried over.
            mNeedKb = DEFAULT_NEED_KB;
            totalBytes = 0;

            // A non-empty file at the hashed URL path is a finished earlier download. It is loaded
            // at once, and its length in KB becomes both the cached and the read count; for
            // example, 3,500,000 bytes gives 3417 KB.
            if (ensureRepeatRange()) {
                setCacheState(CACHE_STATE.CACHE_COMPLETION);
                setDataSourceFile(Uri.fromFile(cacheFile));
                cachedKb = (int) (cacheFile.length() / 1024);//initialize current cached position as total position
                totalKbRead = cachedKb;
            } else {
                setCacheState(CACHE_STATE.UNSTART);
                totalKbRead = 0;
                cachedKb = 0;
            }

        }
    }

    private CACHE_STATE cacheState = CACHE_STATE.UNSTART;
    private File tempFile;

    @Override
    public void start() {
        if (isHttpSource) {
            switch (cacheState) {
                case CACHE_COMPLETION:
                case READY_PLAY:

                    // Playback starts first and only then seeks, so a position remembered in
                    // tempPosition is applied to the newly loaded copy and then cleared.
                    super.start();

                    if (tempPosition > 0) {
                        seekTo(tempPosition);
                        tempPosition = 0;
                    }
                    break;
                case UNSTART:
                case CACHE_FAILED:


                    try {
                        // The state moves to WAITING_CACHE before the download starts, so further
                        // start() calls fall into the WAITING_CACHE case and do not start a second
                        // download.
                        isRepeatEnabled();

                        downloadToTempFile(sourceUrl);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    break;
                case WAITING_CACHE:
                    break;
                default:
                    break;
            }

        } else {
            super.start();
        }

    }

    private String sourceUrl;
    private boolean isHttpSource;
    private int tempPosition;

    @Override
    public void stop() {
        // An active download is cancelled before the player stops, so no more chunks are written
        // or copied afterwards.
        if (isCaching) {//如果还在在下载 就再取消
            restartRepeat();
        }

        super.stop();

    }

    @Override
    public void seekTo(int msec) {
        TraceLog.debug(TAG, "seekTo  " + msec);
        // A seek is compared with the duration of the loaded copy. With 40,000 ms loaded, a seek
        // to 65,000 ms is stored in tempPosition for later, while a seek to 30,000 ms goes to the
        // player now. Before any copy is loaded the duration counts as 0, so every positive seek
        // is stored.
        if (mediaPlayer == null) {
            return;
        }
        int progress = reportProgress();
        if (msec > progress) {
            tempPosition = msec;
        } else {
            super.seekTo(msec);
        }

    }

    @Override
    public void onPrepared(MediaPlayer mp) {


        TraceLog.debug(TAG, String.format("mTempCurrentPosition = %s , getCachedDuration() = %s", tempPosition, reportProgress()));
        // If the remembered seek lies beyond the newly prepared copy, the KB needed to reach it
        // becomes the new threshold and the player waits instead of reporting prepared. For
        // example, 1200 KB lasting 60,000 ms with a target of 90,000 ms gives 1200 * 90000 / 60000
        // = 1800 KB.
        if (tempPosition > reportProgress()) {
            mNeedKb = checkRepeat(tempPosition);
            isRepeatEnabled();
        } else {
            super.onPrepared(mp);
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        super.onCompletion(mp);
        // A pending seek is dropped once playback completes or fails, so it is not applied to the
        // next source.
        tempPosition = 0;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        tempPosition = 0;
        return super.onError(mp, what, extra);
    }

    @Override
    public void setProgress(int position, int duration) {
        super.setProgress(position, duration);

    }

    @Override
    public int getCurrentPosition() {
        int ret;
        // Until the download is complete, the value is the full stream length estimated from the
        // first total size, not the player position. For example, a 2400 KB total with 1200 KB
        // lasting 60,000 ms gives 120,000.
        if (cacheState == CACHE_STATE.CACHE_COMPLETION) {
            ret = super.getCurrentPosition();
        } else {
            ret = (int) (kbToDuration(totalBytes / 1024));
        }
        return ret;
    }

    private boolean ensureRepeatRange() {
        // The path is the cache directory plus the hash of the URL, so a given URL maps to one
        // file. This also sets cacheFile, which copyAndPlay(true) later writes the finished
        // download to.
        cacheFile = new File(CacheFiles.getCacheDirectory(AppEnvironment.getInstance().getContext()) + File.separator + SecurityUtils.HashUtil.hash(sourceUrl));
        return cacheFile.exists() && cacheFile.length() > 0;
    }

    /**
     * Total size in bytes from the first progress callback that reports a positive one;
     * setDataSource resets it to 0.
     */
    private long totalBytes;

    @Override
    public void setListener(PlaybackListener listener) {
        // super.setListener is not called; the cache callbacks in this class all go to listener2.
        this.listener2 = listener;
    }

    @Override
    protected void notifyProgress(int current) {
        super.notifyProgress(current);
        if (cacheState != CACHE_STATE.CACHE_COMPLETION) {

            // With 2000 ms or less (but more than 200 ms) left in the loaded partial file, a longer
            // copy is swapped in if enough data has arrived.
            int remainMillisecond = reportProgress() - current;
            // With 40,000 ms loaded and playback at 38,500 ms, 1,500 ms remain and prepareSync
            // copies a longer file if totalKbRead has reached mNeedKb. At 39,850 ms only 150 ms
            // remain, so the player pauses to wait and postBufferCheck resumes it.
            if (remainMillisecond <= 200) {//预缓存
                isRepeatEnabled();
            } else if (remainMillisecond <= 2000) {//剩余不足2秒时拼接
                prepareSync();
            }
        }
    }

    private int reportProgress() {
        // Duration in ms of the copy loaded in the MediaPlayer, or 0 with no player or before any
        // copy is loaded; every KB-to-ms ratio below divides by it.
        return cachedKb > 0 && mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    /**
     * Puts the player into waiting: cache state WAITING_CACHE, onWaitingCache sent to the listener,
     * playback paused, status WAITING_PLAY.
     */
    private void isRepeatEnabled() {
        setCacheState(CACHE_STATE.WAITING_CACHE);
        if (listener2 != null)
            listener2.onWaitingCache();
        if (isPlaying()) {
            pause();
        }
        changePlayState(PlayStatus.WAITING_PLAY);
    }

    private void prepareSync() {
        if (isBufferEnough()) {
            copyAndPlay(false);
        }
    }


    private void restartRepeat() {
        // Cancels every request on the shared client, not only this download, then stops and drops
        // the handler. It needs a non-null cacheHandler, and its callers check isCaching or null
        // first.
        AsyncHttpClient client = HttpClientHolder.getClient();
        client.cancelAllRequests(true);
        cacheHandler.stop();
        cacheHandler = null;
    }


    CacheAudioAsyncHttpResponseHandler cacheHandler;
    /**
     * True from the handler's onStart until its success, failure or stop().
     */
    private boolean isCaching;

    private void downloadToTempFile(final String url) throws IOException {

        // The old handler is stopped and cleared before the new one is created and its request
        // sent.
        if (cacheHandler != null) {
            restartRepeat();
        }

        cacheHandler = new CacheAudioAsyncHttpResponseHandler(context) {
            FileOutputStream fileOutputStream;
            int writtenBytes = 0;

            @Override
            public void onStart() {
                super.onStart();
                isCaching = true;

                // The temp file is named by the hash of the URL plus a suffix, inside the app's
                // cache dir, apart from the copies. A leftover file is deleted so writing starts
                // at byte 0.
                tempFile = new File(context.getCacheDir(), SecurityUtils.HashUtil.hash(url + TEMP_FILE_SUFFIX));
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                try {
                    fileOutputStream = new FileOutputStream(tempFile);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onCancel() {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e,
                                  File response) {
                TraceLog.error(TAG, "onFailure  " + statusCode);
                isCaching = false;
                // isCaching is cleared first, so this stop() does not cancel requests again from
                // inside the failing handler.
                HJAudioPlayerStreamImpl.this.stop();
                if (listener2 != null) {
                    listener2.onFailedCache(StringResKt.getString(R.string.player_fail_cache_download));
                }

                try {
                    fileOutputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (stopped) {
                    return;
                }
                if (totalBytes <= 0) {//remeber the very  first total size
                    totalBytes = totalSize;
                }

                // Both arguments are converted from KB to ms with the ratio of the loaded copy, so
                // they stay 0 until a first copy is loaded.
                if (listener2 != null)
                    listener2.onCacheProcess((int) kbToDuration(bytesWritten / 1024), (int) kbToDuration(totalSize / 1024));

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  File response) {
                // Once the handler has been stopped, late callbacks return without copying or
                // writing.
                if (stopped) {
                    return;
                }

                // copyAndPlay(true) writes to cacheFile, the hashed URL path, so the next
                // setDataSource for this URL finds the finished file.
                copyAndPlay(true);

                isCaching = false;

                try {
                    fileOutputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onProgressData(byte[] responseBody) {
                if (stopped) {
                    return;
                }
                int length = responseBody.length;
                try {
                    fileOutputStream.write(responseBody, 0, length);
                    writtenBytes += length;
                    // Whole KB of everything written so far; 125,000 bytes gives 122 KB, which
                    // meets the default 120 KB threshold.
                    totalKbRead = writtenBytes / 1024;


                    // The buffer check is posted to the looper of handler instead of running here.
                    postBufferCheck();

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void stop() {
                super.stop();
                // Clears isCaching so the player's stop() does not cancel requests again.
                isCaching = false;
            }
        };

        AsyncHttpClient client = HttpClientHolder.getClient();
        client.addHeader("referer", "http://app.example");
        client.get(url, cacheHandler);
    }


    private String TEMP_FILE_SUFFIX = "AUDIOSTREAMTEMPFILE";

    /**
     * Kilobytes of downloaded data needed before the first partial copy is loaded: 30 * 4 = 120
     * KB.
     */
    private static int DEFAULT_NEED_KB = 30 * 4;
    /**
     * Threshold in KB checked by isBufferEnough; onPrepared raises it so a deferred seek target is
     * reached.
     */
    private int mNeedKb;

    /**
     * KB written to the temp file so far.
     */
    private int totalKbRead = 0;
    /**
     * KB in the copy now loaded; it is the divisor of every KB-to-ms ratio.
     */
    private int cachedKb = 0;
    /**
     * 在主线程检查缓冲是否足够，足够时开始播放。<br>
     */
    private void postBufferCheck() {

        Runnable checkTask = new Runnable() {
            @Override
            public void run() {
                // Only the first load (UNSTART) or a wait (WAITING_CACHE) triggers a copy here; in
                // READY_PLAY, growing data is picked up by notifyProgress instead.
                if ((cacheState == CACHE_STATE.UNSTART || cacheState == CACHE_STATE.WAITING_CACHE)) {
                    if (isBufferEnough()) {
                        try {
                            copyAndPlay(false);
                        } catch (Exception ex) {
                            TraceLog.error(TAG, "Error copying buffered conent.", ex);
                        }
                    }
                }
            }
        };

        handler.post(checkTask);

    }


    private boolean isBufferEnough() {
        TraceLog.debug(TAG, String.format(" mNeedKb = %s , totalKbRead = %s ", mNeedKb, totalKbRead));
        if (mNeedKb <= totalKbRead) {
            return true;
        } else {
            return false;
        }
    }

    private void copyAndPlay(boolean isCacheFinished) {

        try {
            // Each partial copy gets a new name from the URL hash plus a timestamp, so the file
            // the player has open is not overwritten; the finished download goes to cacheFile
            // instead.
            File cached = new File(cacheFilePath(sourceUrl));
            if (isCacheFinished) {
                cached = cacheFile;
            }

            copyFile(tempFile, cached);

            cachedKb = (int) (cached.length() / 1024);

            TraceLog.debug(TAG, "Buffered File path: " + cached.getAbsolutePath());
            TraceLog.debug(TAG, "Buffered File length: " + cached.length());

            // If playing, the int returned by reset() is kept in tempPosition, and start() seeks
            // there once the new copy plays.
            if (isPlaying()) {
                tempPosition = reset();
                changePlayState(PlayStatus.WAITING_PLAY);
                TraceLog.debug(TAG, "tempCurrentPosition: " + tempPosition);
            }

            setDataSourceFile(Uri.fromFile(cached));

            setCacheState(isCacheFinished ? CACHE_STATE.CACHE_COMPLETION : CACHE_STATE.READY_PLAY);

            if (listener2 != null) {
                if (isCacheFinished) {
                    listener2.onCompleteCache();
                } else {
                    listener2.onReadyPlay();
                }
            }

        } catch (IOException e) {
            TraceLog.error(TAG, "Error initializing the MediaPlayer.", e);
            return;
        }
    }

    private String cacheFilePath(String url) {
        File file = new File(CacheFiles.getCacheDirectory(AppEnvironment.getInstance().getContext()));
        if (!file.exists()) {
            file.mkdirs();
        }
        // Hashing the URL together with the timestamp gives each partial copy its own file name.
        return CacheFiles.getCacheDirectory(AppEnvironment.getInstance().getContext()) + File.separator + SecurityUtils.HashUtil.hash(url + createTimestamp());
    }

    private void copyFile(File oldLocation, File newLocation) throws IOException {
        if (oldLocation.exists()) {
            BufferedInputStream reader = new BufferedInputStream(new FileInputStream(oldLocation));
            // false truncates the target, so a copy over an existing cacheFile replaces its
            // contents.
            BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(newLocation, false));
            try {
                byte[] buff = new byte[8192];
                int numChars;
                while ((numChars = reader.read(buff, 0, buff.length)) != -1) {
                    writer.write(buff, 0, numChars);
                }
            } catch (IOException ex) {
                // The original exception is replaced by one that names both paths.
                throw new IOException("IOException when transferring " + oldLocation.getPath() + " to " + newLocation.getPath());
            } finally {
                if (reader != null) {
                    try {
                        writer.close();
                        reader.close();
                    } catch (IOException ex) {
                        TraceLog.error(TAG, "Error closing files when transferring " + oldLocation.getPath() + " to " + newLocation.getPath());
                    }
                }
            }
        } else {
            throw new IOException("Old location does not exist when transferring " + oldLocation.getPath() + " to " + newLocation.getPath());
        }
    }

    private void setCacheState(CACHE_STATE state) {
        TraceLog.debug(TAG, "changeCacheState mCacheState " + cacheState + " to " + state);
        cacheState = state;
    }

    private String createTimestamp() {
        Date date = new Date();
        // The pattern runs from hours down to milliseconds, then the date, so only copies made
        // within the same millisecond share a name.
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmssSSSyyMMdd", Locale.CHINA);
        return sdf.format(date);
    }


    /**
     * Hashed URL path set by ensureRepeatRange; it is loaded directly when it already exists, and
     * it is the target of the final copy.
     */
    private File cacheFile;

    /**
     * 按已缓存大小与时长的比例，换算到达目标位置所需的KB数
     */
    private int checkRepeat(int targetMillisceond) throws IllegalStateException {

        // Throws when nothing is loaded or the duration is 0, since the ratio would have no
        // divisor.
        if (cachedKb <= 0 || reportProgress() <= 0) {
            throw new IllegalStateException();
        }

        // The product is taken as a long, so 5000 KB * 3,600,000 ms, which exceeds the int range,
        // still works.
        return (int) ((long) cachedKb * targetMillisceond / reportProgress());
    }

    private long kbToDuration(long size) {
        long ret = 0;
        if (cachedKb > 0 && reportProgress() > 0) {
            // The inverse ratio: with 1200 KB lasting 60,000 ms, 300 KB maps to 60000 * 300 / 1200
            // = 15,000 ms; it returns 0 while nothing is loaded.
            ret = reportProgress() * size / cachedKb;
        }
        return ret;
    }


}
