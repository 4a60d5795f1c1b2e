package com.quavivik.common.http;

import com.quavivik.common.concurrent.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL to a file in the background and reports the outcome on the main thread.
 */
public final class HttpDownloader {

    private static final int TIMEOUT_MILLIS = 20 * 1000;
    private static final int NO_STATUS = -1;

    public interface HttpMessageListener {
        void onDownloadStart();

        void onDownloaded(int statusCode, File file);

        void onDownloadFailed(int statusCode, File file);
    }

    /** Told, on the download's thread, each time the whole percent done grows. */
    public interface ProgressListener {
        void onProgress(int percent);
    }

    private HttpDownloader() {
    }

    /**
     * Starts the download of url into path. The file appears at path only once it is complete.
     */
    public static void download(String url, String path, HttpMessageListener listener) {
        download(url, path, listener, null);
    }

    /**
     * As download(url, path, listener), telling progress (may be null) how far it has come when the
     * server gives the length.
     */
    public static void download(final String url, final String path, final HttpMessageListener listener,
                                final ProgressListener progress) {
        final File file = new File(path);
        listener.onDownloadStart();
        TaskExecutor.execute(new TaskExecutor.Task<String, Integer>(url) {
            @Override
            protected Integer onDoInBackground(String param) {
                return fetch(param, file, progress);
            }

            @Override
            protected void onPostExecuteForeground(Integer statusCode) {
                if (statusCode == HttpURLConnection.HTTP_OK && file.exists()) {
                    listener.onDownloaded(statusCode, file);
                } else {
                    listener.onDownloadFailed(statusCode, file);
                }
            }
        });
    }

    /**
     * Returns the HTTP status, or -1 when no answer came or the file could not be written.
     */
    private static int fetch(String url, File file, ProgressListener progress) {
        File partial = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int statusCode = connection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                return statusCode;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(partial);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                done += count;
                if (progress != null && total > 0 && (int) (done * 100 / total) != lastPercent) {
                    lastPercent = (int) (done * 100 / total);
                    progress.onProgress(lastPercent);
                }
            }
            out.close();
            out = null;
            if (!partial.renameTo(file)) {
                return NO_STATUS;
            }
            return statusCode;
        } catch (IOException e) {
            return NO_STATUS;
        } finally {
            close(in);
            close(out);
            partial.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
