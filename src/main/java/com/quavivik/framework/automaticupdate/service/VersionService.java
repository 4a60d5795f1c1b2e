/*
 * Downloads an apk from the URL in its start intent and reports progress in a notification. The
 * URL goes to ApkDownloader together with this service's handler, whose message codes drive the
 * rest: 1 updates the progress bar, 2 opens the system installer on the apk in external storage,
 * and -1 shows an error toast and stops. Every failure path shows a toast through a main-looper
 * Handler and calls stopSelf.
 */
package com.quavivik.framework.automaticupdate.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.quavivik.framework.automaticupdate.AutoUpdater;
import com.quavivik.framework.automaticupdate.R;
import com.quavivik.framework.automaticupdate.support.ApkDownloader;
import com.quavivik.framework.automaticupdate.support.AppPackageUtils;

import java.io.File;

/***
 * 返回apk下载进度到Notification的应用更新服务
 */
public class VersionService extends Service {

	/**
	 * The same id is used by notify and cancel, so each progress update replaces one notification.
	 */
	private static int NOTIFICATION_ID = 0;
	/**
	 * Key of the start-intent extra carrying the download URL.
	 */
	public static String EXTRA_DOWNLOAD_URL = "downLoadUrl";
	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;
	private int progress;
	private String downloadUrl = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Calling handleMessage directly runs it on this thread; a new Message has what 0, which
		// matches no case, so nothing happens.
		handler.handleMessage(new Message());
		notificationManager = (NotificationManager) VersionService.this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// A null intent carries no URL, so the service stops at once.
			if (intent == null) {
				stopSelf();
				return START_STICKY_COMPATIBILITY;
			}
			downloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
			// A missing or empty URL posts an error toast and stops instead of starting a
			// download.
			if (downloadUrl != null && downloadUrl.length() > 0) {
				startDownload(downloadUrl);
			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(VersionService.this.getApplicationContext(), VersionService.this.getString(R.string.upgrade_address_error), Toast.LENGTH_SHORT).show();
						VersionService.this.stopSelf();
					}
				});
			}

		} catch (Exception e) {
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread constructing the
	 * service.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				// Error case: stopSelf runs at once, and again inside the posted toast runnable.
				case -1:
					msg.getData().getString("error");
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						// 用个匿名内部类写个通过handler嵌套toast,handler初始化默认为主线程
						public void run() {
							Toast.makeText(VersionService.this.getApplicationContext(), VersionService.this.getString(R.string.download_dialog_unkownerror_msg), Toast.LENGTH_SHORT).show();
							VersionService.this.stopSelf();
						}
					});
					VersionService.this.stopSelf();
					break;
				// arg1 is a percentage; for arg1 of 100 the notification is drawn at 100 twice and
				// then cancelled before the service stops.
				case 1:
					// 更新进度
					updateProgress(msg.arg1);
					if (msg.arg1 > 99) {
						updateProgress(100);
						notificationManager.cancel(NOTIFICATION_ID);
						VersionService.this.stopSelf();
					}

					break;
				// Shows the finished notification, whose tap intent also installs, and opens the
				// installer immediately.
				case 2:
					updateProgress(100);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), AppPackageUtils.getApkFileName(VersionService.this.getApplicationContext()))),
							"application/vnd.android.package-archive");
					VersionService.this.startActivity(intent);
					break;
				}
			}
		}
	};

	/**
	 * Rebuilds the notification from scratch each call, so nothing carries over between updates;
	 * only a progress of exactly 100 attaches the install intent.
	 */
	private void updateProgress(int progress) {
		try {
			notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(AutoUpdater.notificationIconResId).setContentTitle(AutoUpdater.notificationTitle)
					.setContentText(getString(R.string.download_progress) + progress + "%");
			notificationBuilder.setAutoCancel(true);
			notificationBuilder.setProgress(100, progress, false);
			if (progress == 100) {
				// 当点击notification下载完成后应该是去安装
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), AppPackageUtils.getApkFileName(getApplicationContext()))),
						"application/vnd.android.package-archive");

				final int flags = PendingIntent.FLAG_CANCEL_CURRENT;
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, installIntent, flags);
				notificationBuilder.setContentIntent(contentIntent);
			} else {
				// 下载过程中点击notification时使用的意图
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, VersionService.class), PendingIntent.FLAG_CANCEL_CURRENT);
				notificationBuilder.setContentIntent(contentIntent);
			}
			notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
		} catch (Exception ex) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					// handler使用主线程的Looper，所以可以用Toast
					Toast.makeText(VersionService.this.getApplicationContext(), VersionService.this.getString(R.string.downloading), Toast.LENGTH_SHORT).show();
					VersionService.this.stopSelf();
				}
			});
		}
	}

	private void startDownload(String url) {
		// The apk file lives in external storage, so without mounted storage the download is not
		// started.
		if (!AppPackageUtils.isExternalStorageMounted()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(VersionService.this.getApplicationContext(), VersionService.this.getString(R.string.error_sdcard), Toast.LENGTH_SHORT).show();
				}
			});
			this.stopSelf();
			return;
		}
		new ApkDownloader(this, handler, url).download();
	}
}
