/*
 * Starts ad app downloads through the shared DownloadManager and shows their progress as system
 * notifications. init must run first, because it registers the listener and stores the application
 * context that startDownload and showNotification use. The write callback in startDownload records
 * each queued item in downloadInfos and posts an ongoing notification. The listener then refreshes
 * notifications only for row ids in that list. On status 197 it adds a tap action that opens the
 * saved file for installation, and since every notification uses the row id as its id, each update
 * replaces the last.
 */
package com.quavivik.ads;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.TaskStackBuilder;

import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.common.storage.StorageUtils;
import com.quavivik.common.utils.ApkUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.download.DownloadListenerAdapter;
import com.quavivik.download.DownloadManager;
import com.quavivik.download.DownloadNotifier;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.ui.notification.NotificationFactory;
import com.quavivik.ui.notification.NotificationHelper;
import com.quavivik.ui.notification.NotificationParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 广告下载器
 */

public class AdsDownloadManager {
    /**
     * Items this manager queued, filled by the write callback in startDownload; the listener
     * matches row ids against it, so downloads started elsewhere get no notification.
     */
    private List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
    private Context appContext;

    private DownloadListenerAdapter downloadListener = new DownloadListenerAdapter() {

        // Batch progress callback: the nested loops match each reported info to a tracked item by
        // row id and repost its notification as not ongoing, with no content intent.
        @Override
        public void onResults(DownloadInfo[] infos) {
            for (DownloadInfo info : infos) {
                for (DownloadInfo item : downloadInfos) {
                    if (info.getRowId() == item.getRowId()) {
                        showNotification(info, null, false);
                        // The 100L makes the product long before dividing, so 5,000,000 of
                        // 20,000,000 bytes logs 25; a total of zero or less logs 0 instead of
                        // dividing by zero.
                        Logger.debug((info.getTotalBytes() > 0 ? 100L * info.getDownloadedBytes() / info.getTotalBytes() : 0) + "");
                    }
                }
            }
        }

        @Override
        public void onResult(DownloadInfo info) {
            // 197：下载完成，提供安装入口
            if (info.getStatus() == 197) {
                for (DownloadInfo item : downloadInfos) {
                    if (info.getRowId() == item.getRowId()) {
                        long progress = info.getTotalBytes() > 0 ? 100L * info.getDownloadedBytes() / info.getTotalBytes() : 0;
                        Logger.debug(progress + info.getFilePath());
                        ApkUtils.prepareInstall(appContext, info.getFilePath());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Uri.fromFile with the package archive MIME type lets a tap hand the
                        // saved file to the installer; FLAG_ACTIVITY_NEW_TASK is set because the
                        // intent is started from the application context through a notification.
                        intent.setDataAndType(Uri.fromFile(new File(info.getFilePath())), "application/vnd.android.package-archive");
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(appContext);
                        stackBuilder.addNextIntent(intent);
                        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                        showNotification(info, pendingIntent, false);
                    }
                }
            }
        }
    };

    private static AdsDownloadManager instance;

    public static AdsDownloadManager getInstance() {
        if (instance == null) {
            instance = new AdsDownloadManager();
        }
        return instance;
    }

    /**
     * Sets the download mode, subscribes the listener and keeps the application context rather
     * than the passed one, so this singleton does not hold a caller's activity.
     */
    public void init(Context context) {
        DownloadManager.getInstance().setMode(1);
        DownloadManager.getInstance().addObserver(downloadListener);
        appContext = context.getApplicationContext();
    }

    /**
     * Only unsubscribes the listener; appContext and downloadInfos stay as they are, so a later
     * init registers again with the same state.
     */
    public void release() {
        DownloadManager.getInstance().removeObserver(downloadListener);
    }

    public void startDownload(HJAdsItem item) {
        if (item != null) {
            String saveDir = StorageUtils.getRootPath(appContext) + File.separator + "HJApp" + File.separator + "hjads";
            String savePath = saveDir + File.separator + item.getAppIdentifier();
            // Rejects identifiers that resolve outside saveDir, such as ones with .. segments,
            // before anything is queued.
            if (!isInsideDir(saveDir, savePath)) {
                Logger.error("invalid app identifier: " + item.getAppIdentifier());
                return;
            }
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setTaskUrl(item.getActionUrl());
            downloadInfo.setPlusInfo1(item.getSummary());
            downloadInfo.setTargetName(item.getTitle());
            downloadInfo.setFilePath(savePath);
            DownloadManager.getInstance().processItem(downloadInfo, new DownloadNotifier.WriteFilter<DownloadInfo>() {
                @Override
                public boolean onWrite(int i, DownloadInfo[] downloadInfos) {
                    // Only the first array element is tracked and notified, with ongoing set to
                    // true for the start.
                    AdsDownloadManager.this.downloadInfos.add(downloadInfos[0]);
                    showNotification(downloadInfos[0], null, true);
                    return false;
                }
            });
        }
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links, and adds a trailing separator
     * to the base so that /root/hjads2/x does not count as inside /root/hjads. Failure to
     * canonicalise counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void showNotification(DownloadInfo info, PendingIntent pendingIntent, boolean continuing) {
        NotificationParams notificationBuilder = NotificationParams.create()
                .setId((int) info.getRowId())
                .setTitle(info.getTargetName())
                .setContent(info.getPlusInfo1())
                .setTicker(info.getPlusInfo1())
                .setOngoing(continuing);

        // Progress always uses a 0 to 100 scale; an unknown or zero total shows 0 rather than
        // dividing by zero.
        if (info.getTotalBytes() > 0) {
            notificationBuilder.setMax(100)
                    .setProgress((int) (100L * info.getDownloadedBytes() / info.getTotalBytes()));
        } else {
            notificationBuilder.setMax(100)
                    .setProgress(0);
        }

        if (pendingIntent != null) {
            notificationBuilder.setContentIntent(pendingIntent);
        }

        Notification notification = NotificationFactory.build(appContext, notificationBuilder);
        NotificationHelper.show(appContext, notificationBuilder.id, notification);
    }
}
