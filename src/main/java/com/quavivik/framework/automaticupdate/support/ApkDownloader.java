package com.quavivik.framework.automaticupdate.support;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK into the external storage root under AppPackageUtils.getApkFileName, on
 * a thread of its own. It tells the handler: what 1 with the percent done in arg1 each time it
 * grows, what 2 once the file is complete, what -1 with an "error" text when the download fails.
 */
public class ApkDownloader {

    public static final int MSG_ERROR = -1;
    public static final int MSG_PROGRESS = 1;
    public static final int MSG_DONE = 2;

    private static final int TIMEOUT_MILLIS = 20 * 1000;

    private final Context context;
    private final Handler handler;
    private final String url;

    public ApkDownloader(Context context, Handler handler, String url) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.url = url;
    }

    public void download() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(Environment.getExternalStorageDirectory(), AppPackageUtils.getApkFileName(context));
                try {
                    fetch(file);
                    handler.sendEmptyMessage(MSG_DONE);
                } catch (IOException e) {
                    Message msg = handler.obtainMessage(MSG_ERROR);
                    Bundle data = new Bundle();
                    data.putString("error", String.valueOf(e.getMessage()));
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    private void fetch(File file) throws IOException {
        File partial = new File(file.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        OutputStream out = null;
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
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
                if (total > 0) {
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, percent, 0));
                    }
                }
            }
            out.close();
            out = null;
            if (file.exists() && !file.delete() || !partial.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            partial.delete();
            connection.disconnect();
        }
    }
}
