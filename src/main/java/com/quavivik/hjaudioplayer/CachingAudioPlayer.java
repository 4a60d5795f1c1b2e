/*
 * Extends MediaAudioPlayer so that http and https sources are first downloaded to a local cache
 * file and then played from it, while other schemes go straight to the base player. setDataSource
 * records the URL and prepares from the cache when a copy exists. start then plays, repeats the
 * caching notice, or begins a download. The download is posted to AudioPlayService.handler and
 * runs on a shared AsyncHttpClient. Its callbacks compare their URL with sourceUrl, so a download
 * for an earlier track does not touch the current one. Seeks requested while downloading or
 * waiting are held in pendingSeekPosition.
 */
package com.quavivik.hjaudioplayer;

import android.content.Context;
import android.net.Uri;

import com.quavivik.common.util.NetworkUtils;
import com.quavivik.framework.app.AppEnvironment;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hjaudioplayer.util.CacheFiles;
import com.quavivik.hjaudioplayer.util.StringResKt;
import com.quavivik.hjaudioplayer.util.TraceLog;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

public class CachingAudioPlayer extends MediaAudioPlayer {
    /**
     * Static, so every player instance shares this one client and any headers set on it.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
    /**
     * Set when a download begins and cleared by the current download's onFinish or by reportError;
     * while set, start only repeats the caching notice and seeks are held back.
     */
    private boolean downloading;
    private boolean isNetworkSource;
    private PlaybackListener progressListener;
    /**
     * Seek target in ms held while the data is not yet local; 0 means none is pending.
     */
    private int pendingSeekPosition;
    /**
     * URL last passed to setDataSource; download callbacks compare their own URL with it to tell
     * whether they are still current.
     */
    private String sourceUrl;

    protected CachingAudioPlayer(Context context) {
        super(context);
    }

    @Override
    public void start() {
        // Local sources need no caching and use the base behaviour.
        if (!this.isNetworkSource) {
            super.start();
        } else if (this.downloading) {
            if (this.progressListener != null) {
                this.progressListener.onStartCache((AudioItemModel) null);
            }
        } else if (CacheFiles.isCached(this.context, this.sourceUrl)) {
            super.start();
            // The whole file is local, so play it and then apply any seek held back during the
            // download.
            if (this.pendingSeekPosition > 0) {
                seekTo(this.pendingSeekPosition);
                this.pendingSeekPosition = 0;
            }
        } else {
            try {
                // WAITING_PLAY marks the wait for the download and also makes seekTo hold back any
                // seek.
                changePlayState(PlayStatus.WAITING_PLAY);
                loadOrDownload();
            } catch (Exception e) {
                e.printStackTrace();
                reportError(StringResKt.getString(R.string.player_fail_cache_unknown));
            }
        }
    }

    @Override
    public void seekTo(int startTime) {
        if (this.mediaPlayer == null) {
            TraceLog.error("HJAudioPlayer", "player is null ...");
        } else if (this.downloading || this.playStatus == PlayStatus.WAITING_PLAY) {
            this.pendingSeekPosition = startTime;
        } else {
            super.seekTo(startTime);
        }
    }

    @Override
    public void setDataSource(Uri uri) throws FileNotFoundException {
        if (uri != null) {
            // A different URL (compared case-insensitively) clears the download flag and returns
            // the state to IDLE, so an old download no longer counts as active.
            if (!uri.toString().equalsIgnoreCase(this.sourceUrl)) {
                resetDownloadState();
            }
            this.sourceUrl = uri.toString();
            String scheme = uri.getScheme();
            // Network sources are prepared here only when already cached; otherwise loading waits
            // until start.
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                this.isNetworkSource = true;
                if (CacheFiles.isCached(this.context, this.sourceUrl)) {
                    setDataSourceFile(Uri.parse(CacheFiles.getCacheFilePath(this.context, this.sourceUrl)));
                    return;
                }
                return;
            }
            this.isNetworkSource = false;
            super.setDataSource(uri);
        }
    }

    private void resetDownloadState() {
        this.downloading = false;
        changePlayState(PlayStatus.IDLE);
    }

    @Override
    public void setListener(PlaybackListener listener) {
        this.progressListener = listener;
    }

    private void loadOrDownload() {
        // CacheFiles derives the cache path from the URL; url is captured so the later callbacks
        // can tell whether the player has moved on.
        final File cacheFile = new File(CacheFiles.getCacheFilePath(this.context, this.sourceUrl));
        final String url = this.sourceUrl;
        if (CacheFiles.isCached(this.context, this.sourceUrl)) {
            try {
                setDataSourceFile(Uri.fromFile(cacheFile));
                return;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
        }
        // The flag is set before the network check so a repeated start does not launch a second
        // download; reportError clears it again on failure.
        this.downloading = true;
        // Any partial file left by an earlier attempt is removed before downloading again.
        cacheFile.delete();
        if (!NetworkUtils.isNetworkAvailable(AppEnvironment.getInstance().getContext())) {
            reportError(StringResKt.getString(R.string.player_fail_cache_network));
        } else {
            // Directory creation and the request are posted to the service handler's thread, not
            // run on the caller's.
            AudioPlayService.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The disk error is reported only when the parent is not a directory and
                        // cannot be created.
                        if (!cacheFile.getParentFile().isDirectory() && !cacheFile.getParentFile().mkdirs()) {
                            CachingAudioPlayer.this.reportError(StringResKt.getString(R.string.player_fail_cache_disk));
                        } else {
                            CachingAudioPlayer.this.downloadToFile(cacheFile, url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CachingAudioPlayer.this.reportError(StringResKt.getString(R.string.player_fail_cache_disk));
                    }
                }
            });
        }
    }

    private void downloadToFile(final File cacheFile, final String url) {
        // The referer header is set on the shared client before each request.
        httpClient.addHeader("referer", "http://referer.example");
        httpClient.get(url, null, new FileAsyncHttpResponseHandler(cacheFile) {
            /** False once the player has moved to another track: this download's answers are then stale. */
            private boolean isCurrent() {
                return url.equalsIgnoreCase(CachingAudioPlayer.this.sourceUrl);
            }

            @Override
            public void onStart() {
                super.onStart();
                if (!isCurrent()) {
                    return;
                }
                CachingAudioPlayer.this.downloading = true;
                if (CachingAudioPlayer.this.progressListener != null) {
                    CachingAudioPlayer.this.progressListener.onStartCache((AudioItemModel) null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, File file) {
                // A stale download only deletes its partial file; the current one goes through
                // reportError, which also deletes the URL's cache entry.
                if (!isCurrent()) {
                    file.delete();
                    return;
                }
                CachingAudioPlayer.this.reportError(StringResKt.getString(R.string.player_fail_cache_download));
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                TraceLog.debug("HJAudioPlayer", "load audio onProgress " + bytesWritten + "/" + totalSize);
                // Progress is forwarded even for a stale download, with the byte counts cast to
                // int for the listener.
                if (CachingAudioPlayer.this.progressListener != null) {
                    CachingAudioPlayer.this.progressListener.onCacheProcess((int) bytesWritten, (int) totalSize);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                TraceLog.debug("HJAudioPlayer", "load audio onSuccess");
                if (!isCurrent()) {
                    return;
                }
                if (CachingAudioPlayer.this.progressListener != null) {
                    CachingAudioPlayer.this.progressListener.onCompleteCache();
                }
                try {
                    // setDataSourceFile resets the player and prepares it synchronously from the
                    // downloaded file.
                    CachingAudioPlayer.this.setDataSourceFile(Uri.fromFile(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Only the current download clears the flag, so a stale download cannot clear it
                // for a newer one.
                if (isCurrent()) {
                    CachingAudioPlayer.this.downloading = false;
                }
            }
        });
    }

    @Override
    public void stop() {
        super.stop();
        // Stopping discards any held-back seek.
        this.pendingSeekPosition = 0;
    }

    /**
     * Clears the download flag and deletes the cache entry for the current URL so the next start
     * downloads again, then passes the message to the listener.
     */
    private void reportError(String text) {
        this.downloading = false;
        CacheFiles.deleteCache(this.context, this.sourceUrl);
        if (this.progressListener != null) {
            this.progressListener.onFailedCache(text);
        }
    }
}
