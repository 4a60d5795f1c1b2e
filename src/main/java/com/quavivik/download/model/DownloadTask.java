/*
 * Downloads one URL into a local file, resuming from a byte offset through an HTTP Range header.
 * The constructor prepares the request and creates the file, and start sends the request. The
 * Callback then copies the response body into the file, updating the shared downloadedBytes,
 * lastSavedBytes and totalBytes fields. cancel sets a volatile flag that stops the copy loop and
 * cancels the request by its task-id tag. Listener events are posted to the main thread, except
 * progress, which runs on the thread that runs the callback.
 */
package com.quavivik.download.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivik.common.annotation.MainThread;
import com.quavivik.common.annotation.WorkerThread;
import com.quavivik.common.util.FileUtil;
import com.quavivik.download.DownloadConfig;
import com.quavivik.restvolley.RequestQueues;
import com.quavivik.restvolley.download.DownloadRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadTask {

    private static final String TAG = "DownloadTask";

    /**
     * Copies the body in chunks of 10240 bytes; each read returns at most this many.
     */
    public static final int BUFFER_SIZE = 1024 * 10;

    /**
     * Is the minimum gap between onProgress calls, so a fast download reports at most about ten
     * times per second.
     */
    public static final long PROGRESS_INTERVAL_MS = 100;

    /**
     * Is static and bound to the main looper, so every task queues its listener callbacks on the
     * main thread in the order they were posted.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadRequest httpClient;

    private String url;

    private String storePath;

    /**
     * Also serves as the request tag, which cancel passes to httpClient.cancel.
     */
    private long taskId;

    private DownloadListener2 listener;

    private long totalBytes;

    private long downloadedBytes;

    /**
     * Holds the last byte count the copy loop wrote, which cancel reports in onPause. It stays 0
     * until the first chunk is written.
     */
    private long lastSavedBytes;

    private long lastProgressTime = 0L;

    /**
     * Is volatile because cancel sets it on the caller's thread while the copy loop reads it on
     * the callback thread.
     */
    private volatile boolean cancelled = false;

    /**
     * Rejects an empty URL or path with IllegalArgumentException and clamps a negative offset to
     * 0, so an offset of -5 requests bytes=0-. A proxy is set only when both the host is non-empty
     * and the port is positive.
     */
    public DownloadTask(Context context, long taskId, String url, String storePath, long downloadedBytes, DownloadListener2
            listener) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url is null");
        }

        if (TextUtils.isEmpty(storePath)) {
            throw new IllegalArgumentException("storePath is null");
        }

        this.downloadedBytes = downloadedBytes < 0 ? 0 : downloadedBytes;
        this.taskId = taskId;
        this.url = url;
        this.storePath = storePath;
        this.listener = listener;

        FileUtil.createFile(storePath);

        httpClient = new DownloadRequest(RequestQueues.newRequestQueue
                (context, "DownloadTask"));


        // 代理
        if (!TextUtils.isEmpty(DownloadConfig.getProxyHost()) && DownloadConfig.getProxyPort()
                > 0) {
            httpClient.setProxy(DownloadConfig.getProxyHost(), DownloadConfig.getProxyPort());
        }


        // 读取超时
        httpClient.setReadTimeout(DownloadConfig.getReadTimeout());

        // 连接超时
        httpClient.setConnectTimeout(DownloadConfig.getConnectTimeout());

        // 请求超时
        httpClient.setRequestTimeout(DownloadConfig.getReadTimeout());

        // resume from the bytes already on disk
        httpClient.url(url).tag(taskId).append(true).header("Range", "bytes=" + this.downloadedBytes + "-");
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public String getStorePath() {
        return storePath;
    }

    /**
     * Sends the request, then posts onStart. Because the notice is posted, the listener receives
     * onStart only after start returns.
     */
    public void start() {
        httpClient.download(storePath, responseCallback);
        notifyStart(taskId);
    }

    /**
     * Sets the flag first, so the loop stops at its next chunk, then cancels the request. It posts
     * onPause with the last saved count and the total, both 0 if nothing has been written yet.
     */
    public void cancel() {
        cancelled = true;

        httpClient.cancel(taskId);
        notifyPause(taskId, lastSavedBytes, totalBytes);
    }

    private Callback responseCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // Reports a request failure with HTTP status -1 and error code 2. Code 1 marks an
            // unusable response, and code 3 marks an I/O error while copying.
            notifyError(taskId, -1, 2, null);
        }

        @Override
        public void onResponse(Response response) {
            // Returns without any callback, not even onFinish.
            if (response == null) {
                return;
            }

            long beginBytes = downloadedBytes;
            long totalBytes = 0;

            InputStream br = null;
            FileOutputStream fos = null;

            try {
                br = response.body().byteStream();
                // Returns after reporting error 1, but the finally block still posts onFinish with
                // the original offset and a total of 0.
                if (!response.isSuccessful()) {
                    notifyError(taskId, response.code(), 1, "");
                    return;
                }
                // Only a partial (206) reply continues the saved bytes; a full reply replaces them.
                boolean append = response.code() == 206 && httpClient.isAppend();
                if (!append) {
                    beginBytes = 0;
                }
                //Content-Length
                long length = response.body().contentLength();
                long size = length < 0 ? 0 : beginBytes + length;

                // The total is the resume offset plus the body length, e.g. 5000 + 3000 = 8000.
                // It stays 0 when the body length is unknown (-1).
                totalBytes = size;

                if (totalBytes <= 0) { //服务器未返回文件大小
                    notifyError(taskId, response.code(), 1, "");
                    return;
                }

                notifyResume(taskId, beginBytes, totalBytes);

                File file = new File(storePath);
                if (!file.exists()) {
                    FileUtil.createFile(file.getAbsolutePath());
                }

                // Opens the file in append mode for a partial reply to the range request, so
                // earlier bytes are kept.
                fos = new FileOutputStream(file, append);

                if (br != null) {
                    byte[] buffer = new byte[BUFFER_SIZE];

                    int nread = 0;

                    // Stops at end of stream, on thread interruption, or once cancel has set the
                    // flag. A chunk read just before the cancelled check is dropped unwritten.
                    while ((nread = br.read(buffer)) != -1 && !Thread.currentThread().isInterrupted
                            ()) {

                        if (cancelled) {
                            break;
                        }

                        beginBytes += nread;
                        fos.write(buffer, 0, nread);

                        // Writes through DownloadTask.this because the local totalBytes shadows
                        // the field. Fields are updated after the write, so cancel never reports
                        // unwritten bytes.
                        DownloadTask.this.totalBytes = totalBytes;
                        lastSavedBytes = beginBytes;

                        DownloadTask.this.downloadedBytes = beginBytes;

                        // Reports immediately on the first chunk, since lastProgressTime starts at
                        // 0. With chunks every 30 ms, roughly every fourth chunk reports after
                        // that.
                        if (System.currentTimeMillis() - lastProgressTime >=
                                PROGRESS_INTERVAL_MS) {
                            notifyProgress(taskId, beginBytes, totalBytes);
                            lastProgressTime = System.currentTimeMillis();
                        }

                    }

                    fos.flush();
                }
            } catch (IOException e) {
                // Reports error code 3 with the exception message. onFinish still follows from the
                // finally block.
                notifyError(taskId, response.code(), 3, e.getMessage());
                e.printStackTrace();

            } finally {
                AsyncHttpClient.silentCloseInputStream(br);
                AsyncHttpClient.silentCloseOutputStream(fos);

                // Runs on every path after the null check, including errors and cancellation.
                // onFinish is therefore the last event this handler posts.
                notifyFinish(taskId, beginBytes, totalBytes);
            }
        }
    };

    public long getTaskId() {
        return taskId;
    }


    public interface DownloadListener2 {

        @MainThread
        void onStart(long taskId);

        @MainThread
        void onError(long taskId, int httpStatus, int errorCode, String error);

        @WorkerThread
        void onProgress(long taskId, long downloadedBytes, long totalBytes);

        @MainThread
        void onCancel(long taskId);

        @MainThread
        void onPause(long taskId, long downloadedBytes, long totalBytes);

        @MainThread
        void onResume(long taskId, long downloadedBytes, long totalBytes);

        @MainThread
        void onFinish(long taskId, long downloadedBytes, long totalBytes);
    }



    /*==============Internal Use===============*/

    private void notifyError(final long taskId, final int httpStatus, final int errorCode,
                             final String error) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(taskId, httpStatus, errorCode, error);
                }
            });
        }
    }

    /**
     * Calls the listener directly on the current thread, so onProgress can arrive before a posted
     * onResume has run.
     */
    private void notifyProgress(final long taskId, final long downloadedBytes, final long
            totalBytes) {
        if (listener != null) {
            listener.onProgress(taskId, downloadedBytes, totalBytes);
        }
    }

    private void notifyCancel(final long taskId) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel(taskId);
                }
            });
        }
    }

    private void notifyPause(final long taskId, final long downloadedBytes, final long
            totalBytes) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPause(taskId, downloadedBytes, totalBytes);
                }
            });
        }
    }

    private void notifyResume(final long taskId, final long downloadedBytes, final long
            totalBytes) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResume(taskId, downloadedBytes, totalBytes);
                }
            });
        }
    }

    private void notifyFinish(final long taskId, final long downloadedBytes, final long
            totalBytes) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(taskId, downloadedBytes, totalBytes);
                }
            });
        }
    }

    private void notifyStart(final long taskId) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(taskId);
                }
            });
        }
    }
}
