/*
 * Builds and runs one file download. Fluent setters collect the URL, tag, headers, proxy and
 * timeouts. Each download call then clones the engine's OkHttp client with those settings and
 * enqueues a single call. On the listener path, the reply body is streamed to the file on OkHttp's
 * callback thread. Every listener call is posted to the main thread through one static Handler, so
 * the listener hears start, progress and outcome in the order they happened. Settings are read
 * when download runs, so later changes affect only later downloads.
 */
package com.quavivik.restvolley.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quavivik.restvolley.RequestEngine;
import com.quavivik.restvolley.RestVolley;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Downloads one URL to a file over the engine's OkHttp client. download(path, Callback) hands the
 * raw reply to the caller, which writes the file itself; download(path, DownloadListener) writes
 * the file (appending when append(true)) and reports start, progress, success and failure on the
 * main thread. Requests carry a tag, by which cancel stops them.
 */
public class DownloadRequest {

    /**
     * Bound to the main looper, so listener calls run on the UI thread whichever thread posts
     * them, in the order they were posted.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Each read of up to this many bytes is written and then reported in one progress post; a
     * 20,000-byte body therefore gives at least three posts.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    private final RequestEngine engine;

    private String url;

    private Object tag;

    /**
     * This only requests appending: the file is extended only when the reply is also a 206.
     */
    private boolean append;

    /**
     * Insertion-ordered, with one value per name, so a later header() or addHeader() with the same
     * name replaces the earlier value.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();

    private String proxyHost;

    private int proxyPort;

    private long connectTimeout = RestVolley.DEFAULT_TIMEOUT_MS;

    private long readTimeout = RestVolley.DEFAULT_TIMEOUT_MS;

    /**
     * Applied as the write timeout of the cloned client.
     */
    private long requestTimeout = RestVolley.DEFAULT_TIMEOUT_MS;

    public DownloadRequest(Context context) {
        // Uses the shared download engine, which RestVolley creates on first use.
        this(RestVolley.getEngine(context, RestVolley.ENGINE_DOWNLOAD));
    }

    public DownloadRequest(RequestEngine engine) {
        this.engine = engine;
    }

    public DownloadRequest url(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public DownloadRequest append(boolean append) {
        this.append = append;
        return this;
    }

    public boolean isAppend() {
        return append;
    }

    public DownloadRequest header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /**
     * Behaves like header(): a second value for a name replaces the first instead of adding
     * another line.
     */
    public DownloadRequest addHeader(String name, String value) {
        return header(name, value);
    }

    public DownloadRequest setUserAgent(String userAgent) {
        return header("User-Agent", userAgent);
    }

    /**
     * Takes effect only when host is non-empty and port is above zero; otherwise the cloned
     * client's own proxy setting stays.
     */
    public void setProxy(String host, int port) {
        this.proxyHost = host;
        this.proxyPort = port;
    }

    public void setConnectTimeout(long timeoutMs) {
        this.connectTimeout = timeoutMs;
    }

    public void setReadTimeout(long timeoutMs) {
        this.readTimeout = timeoutMs;
    }

    public void setRequestTimeout(long timeoutMs) {
        this.requestTimeout = timeoutMs;
    }

    /**
     * A per-download copy, so these timeouts and the proxy never alter the engine's client that
     * other downloads clone.
     */
    private OkHttpClient client() {
        OkHttpClient client = engine.getHttpClient().clone();
        client.setConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        client.setReadTimeout(readTimeout, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(requestTimeout, TimeUnit.MILLISECONDS);
        if (proxyHost != null && proxyHost.length() > 0 && proxyPort > 0) {
            client.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
        }
        return client;
    }

    /**
     * Headers with a null value are left out. The tag is what cancel(tag) matches.
     */
    private Request buildRequest() {
        Request.Builder builder = new Request.Builder().url(url);
        if (tag != null) {
            builder.tag(tag);
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }

    /**
     * Starts the download; the callback gets the reply and writes it to path itself.
     */
    public void download(String path, Callback callback) {
        // The callback runs on OkHttp's thread and must read and close the reply itself. No
        // listener or main-thread posting is involved.
        client().newCall(buildRequest()).enqueue(callback);
    }

    /**
     * Starts the download into path; the listener hears of it on the main thread.
     */
    public void download(final String path, final DownloadListener listener) {
        final File file = new File(path);
        // Posted before the call is enqueued, so onStart reaches the main thread ahead of any post
        // from the callback.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart(url);
                }
            }
        });
        client().newCall(buildRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // No reply came, so the code is -1 and the headers are null.
                            listener.onFailure(url, e, -1, null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) {
                final int code = response.code();
                final Headers responseHeaders = response.headers();
                if (!response.isSuccessful()) {
                    // The body is released before reporting, and a non-2xx reply never touches the
                    // file.
                    closeQuietly(response);
                    final IOException e = new IOException("HTTP " + code + " for " + url);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFailure(url, e, code, responseHeaders);
                            }
                        }
                    });
                    return;
                }
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    File parent = file.getParentFile();
                    // FileOutputStream fails when the directory is missing, so missing parent
                    // directories are made first.
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    // Appending needs both the append flag and a 206 (partial content) reply. With
                    // a 200 the server sent the whole resource, so the file is written afresh even
                    // when append is set.
                    boolean appendToFile = append && code == 206;
                    long soFar = appendToFile ? file.length() : 0;
                    long length = response.body().contentLength();
                    // The total counts bytes already on disk: 1,000 bytes present plus a 500-byte
                    // Content-Length gives 1,500. An unknown length (-1) makes total -1 in every
                    // progress call.
                    final long total = length < 0 ? -1 : soFar + length;
                    in = response.body().byteStream();
                    if (!appendToFile) {
                        // A new file, not the old one truncated: a reader of the old file (a second
                        // download of the same path) keeps its whole content.
                        file.delete();
                    }
                    out = new FileOutputStream(file, appendToFile);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        soFar += n;
                        // A final copy of the running count is taken, because soFar keeps changing
                        // while the posted Runnable waits.
                        final long done = soFar;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onProgress(url, done, total, file, code, responseHeaders);
                                }
                            }
                        });
                    }
                    // The stream is flushed before onSuccess is posted and is closed in finally,
                    // which can happen before the listener runs.
                    out.flush();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(url, file, code, responseHeaders);
                            }
                        }
                    });
                } catch (final IOException e) {
                    // An IOException while creating, reading or writing still reports the reply's
                    // code and headers; the file may then hold part of the body.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFailure(url, e, code, responseHeaders);
                            }
                        }
                    });
                } finally {
                    // closeQuietly ignores null, which covers a failure before either stream was
                    // opened.
                    closeQuietly(in);
                    closeQuietly(out);
                }
            }
        });
    }

    /**
     * Stops the downloads that carry this tag.
     */
    public void cancel(Object tag) {
        // The clones made in client() keep the engine client's dispatcher, so cancelling through
        // that client reaches their calls.
        engine.getHttpClient().cancel(tag);
    }

    /**
     * Shorthand for a download on the shared download engine with no tag set.
     */
    public static void downloadFile(Context context, String url, String path, DownloadListener listener) {
        new DownloadRequest(context).url(url).download(path, listener);
    }

    private static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Accepts both streams and OkHttp Responses; for a Response, its body is closed. Null matches
     * neither branch, and close errors are swallowed.
     */
    private static void closeQuietly(Object closeable) {
        try {
            if (closeable instanceof java.io.Closeable) {
                ((java.io.Closeable) closeable).close();
            } else if (closeable instanceof Response) {
                ((Response) closeable).body().close();
            }
        } catch (IOException | RuntimeException ignored) {
        }
    }

    /**
     * Every method is called on the main thread. httpCode is -1 and responseHeaders is null when
     * no reply arrived.
     */
    public interface DownloadListener {

        void onStart(String url);

        /**
         * soFar includes bytes already in an appended file, and total is -1 when the length is
         * unknown.
         */
        void onProgress(String url, long soFar, long total, File file, int httpCode, Headers responseHeaders);

        void onSuccess(String url, File file, int httpCode, Headers responseHeaders);

        void onFailure(String url, Exception exception, int httpCode, Headers responseHeaders);
    }
}
