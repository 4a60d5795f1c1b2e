package com.quavivik.framework.automaticupdate.support;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.quavivik.common.http.HttpDownloader;

import java.io.File;

/**
 * Downloads the new APK into the external storage root under AppPackageUtils.getApkFileName,
 * through HttpDownloader. It tells the handler: what 1 with the percent done in arg1 each time it
 * grows, what 2 once the file is complete, what -1 with an "error" text when the download fails.
 */
public class ApkDownloader {

    public static final int MSG_ERROR = -1;
    public static final int MSG_PROGRESS = 1;
    public static final int MSG_DONE = 2;

    private final Context context;
    private final Handler handler;
    private final String url;

    public ApkDownloader(Context context, Handler handler, String url) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.url = url;
    }

    public void download() {
        File file = new File(Environment.getExternalStorageDirectory(), AppPackageUtils.getApkFileName(context));
        HttpDownloader.download(url, file.getPath(), new HttpDownloader.HttpMessageListener() {
            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloaded(int statusCode, File file) {
                handler.sendEmptyMessage(MSG_DONE);
            }

            @Override
            public void onDownloadFailed(int statusCode, File file) {
                Message msg = handler.obtainMessage(MSG_ERROR);
                Bundle data = new Bundle();
                data.putString("error", "HTTP " + statusCode);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }, new HttpDownloader.ProgressListener() {
            @Override
            public void onProgress(int percent) {
                handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, percent, 0));
            }
        });
    }
}
