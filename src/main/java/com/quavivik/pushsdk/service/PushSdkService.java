/*
 * Receives intents relayed by the push layer and dispatches them by action: registration id,
 * incoming message, alias or tag result, and notification opened. Each case re-broadcasts under a
 * matching receive action carrying the package name, and reports arrival, showing and opening to
 * AnalyticReporter. For message modes 1 and 2 a notification is built, right away when the message
 * has no audio, icon or image, or else after downloadResources fills the cache and
 * MessageDownloadListener calls onMessageCompleted when the message's last pending file ends. A
 * static id list caps visible notifications, and the three builder methods can hand off to classes
 * named in PushHelper.config.
 */
package com.quavivik.pushsdk.service;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quavivik.common.http.HttpDownloader;
import com.quavivik.common.storage.StorageUtils;
import com.quavivik.common.util.DeviceIdGenerator;
import com.quavivik.common.util.Logger;
import com.quavivik.database.KeyValueStore;
import com.quavivik.pushsdk.PushHelper;
import com.quavivik.pushsdk.PushSdkProviderException;
import com.quavivik.pushsdk.analytic.AnalyticReporter;
import com.quavivik.pushsdk.analytic.AnalyticType;
import com.quavivik.pushsdk.model.QuavivikPushMessage;
import com.quavivik.pushsdk.utils.AndroidUtils;
import com.quavivik.pushsdk.utils.NotificationUtils;
import com.quavivik.pushsdk.utils.ResourceHash;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;

/**
 * Implements both creator interfaces itself, so its own methods are the fallbacks used when no
 * custom class is configured or the custom class cannot be loaded.
 */
public class PushSdkService extends Service implements PushNotifyHandler {

    private static final boolean ENABLE_FLAG = true;
    /*
     * 需要记录通知栏id，超出数量时将之前展示的移除掉
     */
    private static final int MAX_NOTIFY_IDS = 3;
    /* 通知栏id序列 */
    private static LinkedList<Integer> notificationIds = new LinkedList<Integer>();
    /* 下载队列，Key为文件路径，Value为同一条消息的下载批次id */
    private Map<String, Long> pendingDownloads = new HashMap<String, Long>(4);

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no interface; all work arrives through onStartCommand.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("ApplicationParticipant", "onCreate Services");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("ApplicationParticipant", "onStartCommand Services");
        // The intent is handled synchronously on the calling thread before the superclass's
        // default start mode is returned.
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("ApplicationParticipant", "onDestroy Services");
    }

    /**
     * 处理服务端通过Intent传递的数据信息
     */
    public void handleIntent(Intent intent) {
        // A null intent, which a restarted sticky service can receive, is ignored.
        if (intent != null) {

            // This flag is forwarded unchanged in the REGISTER_ID, MESSAGE_RECEIVE and SET_SUCCESS
            // broadcasts, but not in OPENED.
            boolean isMi = intent.getBooleanExtra("isMi", false);

            if ("com.quavivik.pushsdk.server.REGISTER_ID".equals(intent.getAction())) {
                // The registration id sits in the "data" bundle under "arg1" and is re-broadcast
                // under both register_id and arg1; device information is then reported as tags.
                String registerId = intent.getBundleExtra("data").getString("arg1");
                Logger.info("ApplicationParticipant", "Union Push registrationID: " + registerId);
                String type = intent.getBundleExtra("data").getString("type");
                sendBroadcast(new Intent("com.quavivik.pushsdk.receive.REGISTER_ID").putExtra("register_id", registerId).putExtra("arg1", registerId).putExtra("type", type).putExtra("isMi", isMi).putExtra("package_name", getPackageName()));
                // 设备信息数据收集
                reportDeviceInfo(getApplicationContext());
            } else if ("com.quavivik.pushsdk.server.MESSAGE_RECEIVE".equals(intent.getAction())) {
                Logger.debug("ApplicationParticipant", "content message receive");
                // The message arrives as a Parcelable under "data"; its msg_id is stored with
                // setTrack so buildNotification can pass it on through setMessageId.
                QuavivikPushMessage message = intent.getParcelableExtra("data");
                String msgId = intent.getStringExtra("msg_id");
                // The SDK type defaults to 0 when absent; on the immediate path it is saved to
                // KeyValueStore so buildNotification reads it back for setType.
                int type = intent.getIntExtra("type", 0);

                if (message != null) {
                    message.setTrack(msgId);
                    AnalyticReporter.report(getApplicationContext(), AnalyticType.ARRIVED, PushHelper.getUserId(), "activity", msgId, message == null ? -1 : message.getMode(), type, message == null ? "" : message.toString());
                    Logger.debug("ApplicationParticipant", message.toString());
                    /*
                     * 限制通知栏的展示 当MAX_NOTIFY_IDS=x 时 只会同时存在x条通知
                     */
                    if (notificationIds.size() >= MAX_NOTIFY_IDS) {
                        Integer notificationId;
                        synchronized (notificationIds) {
                            notificationId = notificationIds.get(0);
                            // Because notificationId is an Integer, this calls remove(Object) and
                            // removes by value, not by index.
                            notificationIds.remove(notificationId);
                        }
                        NotificationUtils.cancelNotification(getApplicationContext(), notificationId);
                    }
                    // Mode 0 only broadcasts, mode 1 only notifies, mode 2 does both; any other
                    // mode is dropped after the arrival report.
                    switch (message.getMode()) {
                        case 0:
                            // 对于消息只需要进行透传即可
                            sendBroadcast(new Intent("com.quavivik.pushsdk.receive.MESSAGE_RECEIVE").putExtra("extra", message).putExtra("isMi", isMi).putExtra("msg_id", msgId).putExtra("package_name",
                            getPackageName()));
                            return;
                        case 1:
                            break;
                        case 2:
                            // 透传的同时显示通知栏
                            sendBroadcast(new Intent("com.quavivik.pushsdk.receive.MESSAGE_RECEIVE").putExtra("extra", message).putExtra("isMi", isMi).putExtra("msg_id", msgId).putExtra("package_name",
                            getPackageName()));
                            break;
                        default:
                            return;
                    }
                    // The notification is built at once only when all three resource URLs are
                    // empty; otherwise the files are fetched first so the sound file is on disk
                    // when the builder refers to it.
                    if (TextUtils.isEmpty(message.getAudio()) && TextUtils.isEmpty(message.getIcon()) && TextUtils.isEmpty(message.getImage())) {
                        try {
                            KeyValueStore.getInstance().put("com.quavivik.pushsdk.SDK_TYPE", type);
                            int notifyId = buildNotification(getApplicationContext(), message);
                            // 上传展示统计数据
                            AnalyticReporter.report(getApplicationContext(), AnalyticType.SHOWED, PushHelper.getUserId(), "activity", msgId, message == null ? -1 : message.getMode(), type, message == null ? "" : message

                            .toString());
                            // A non-positive id is not recorded, so it never counts towards the
                            // cap.
                            if (notifyId > 0) {
                                // 记录最新的通知栏id
                                synchronized (notificationIds) {
                                    notificationIds.add(notifyId);
                                }
                            }
                        } catch (PushSdkProviderException e) {
                            // If building throws, the SHOWED report is skipped and no id is
                            // recorded; the exception is only printed.
                            e.printStackTrace();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        downloadResources(message, message.getAudio(), message.getIcon(), message.getImage());
                    }
                }
            } else if ("com.quavivik.pushsdk.server.SET_SUCCESS".equals(intent.getAction())) {
                Logger.debug("ApplicationParticipant", "alias & tags set success");
                String type = intent.getBundleExtra("data").getString("type");
                String arg1 = intent.getBundleExtra("data").getString("arg1");
                String arg2 = intent.getBundleExtra("data").getString("arg2");
                // Only an arg2 of exactly "true" triggers alias reporting; for tag and topic
                // results the current alias is read again and reported with the result type.
                if (!TextUtils.isEmpty(arg2) && "true".equals(arg2)) {
                    if ("set_alias".equals(type)) {
                        PushHelper.reportAlias(getApplicationContext(), arg1, type);
                    } else if ("unset_alias".equals(type)) {
                        PushHelper.reportAlias(getApplicationContext(), "", type);
                    } else if ("set_tags".equals(type) || "set_topic".equals(type) || "unset_topic".equals(type)) {
                        String alias = PushHelper.getAlias(getApplicationContext(), true);
                        PushHelper.reportAlias(getApplicationContext(), alias, type);
                    }
                }

                Logger.info("ApplicationParticipant", "[]type:" + type + "|" + arg1 + "|" + (TextUtils.isEmpty(arg2) ? "" : arg2));
                // A null arg2 is sent as an empty string so receivers always get a value.
                sendBroadcast(new Intent("com.quavivik.pushsdk.receive.SET_SUCCESS").putExtra("isMi", isMi).putExtra("type", type).putExtra("arg1", arg1).putExtra("arg2", arg2 == null ? "" : arg2).putExtra("package_name",
                getPackageName()));
            } else if ("com.quavivik.pushsdk.server.SHOW_NOTIFY".equals(intent.getAction())) {
                Logger.debug("ApplicationParticipant", "notification is opened.");
                // The original PendingIntent travels under "pending" and is fired only when it
                // really is one; the OPENED report and broadcast follow in every case, even when
                // send was cancelled.
                Object pendingObj = intent.getExtras().get("pending");
                Parcelable extra = intent.getParcelableExtra("extra");
                int notifictionId = intent.getExtras().getInt("notifictionId");
                String mid = intent.getExtras().getString("mid");
                int mode = intent.getExtras().getInt("mode");
                int type = intent.getExtras().getInt("type");
                if (pendingObj instanceof PendingIntent) {
                    Logger.debug("ApplicationParticipant", "notification is opened. pendingIntent" + (extra == null ? "" : extra.toString()));
                    try {
                        ((PendingIntent) pendingObj).send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
                AnalyticReporter.report(getApplicationContext(), AnalyticType.OPENED, PushHelper.getUserId(), "activity", mid, mode, type, extra == null ? "" : extra.toString());
                Intent messageIntent = new Intent("com.quavivik.pushsdk.receive.OPENED");
                if (extra != null) {
                    messageIntent.putExtra("extra", extra);
                }
                // getInt returns 0 when the id key is absent, so receivers may get 0.
                messageIntent.putExtra("notification_id", notifictionId);
                messageIntent.putExtra("package_name", getPackageName());
                sendBroadcast(messageIntent);
            } else {
                Logger.debug("ApplicationParticipant", "other" + intent.getAction());
            }
        }
    }

    /**
     * 构建通知栏视图
     *
     * @throws com.quavivik.pushsdk.PushSdkProviderException
     * @throws android.content.pm.PackageManager.NameNotFoundException
     */
    @Override
    public int buildNotification(Context context, QuavivikPushMessage pushMessage) throws PushSdkProviderException, PackageManager.NameNotFoundException {
        Logger.debug("ApplicationParticipant", "show notify");
        // 通知栏构建方式可扩展
        if (PushHelper.config != null && PushHelper.config.containsKey("globe.pushsdk.custom.event.enable") && Boolean.parseBoolean(PushHelper.config.getProperty("globe.pushsdk.custom.event.enable"))) {
            Logger.debug("ApplicationParticipant", "custom action notify create " + PushHelper.config.getProperty("globe.pushsdk.custom.event.enable"));
            String className = PushHelper.config.getProperty("globe.pushsdk.custom.notifycreator.class");
            if (!TextUtils.isEmpty(className) && !"null".equals(className)) {
                try {
                    Class<?> notifyCreator = Class.forName(className);
                    int isNotifyCreatorSuccess = ((NotificationCreator) notifyCreator.newInstance()).buildNotification(context, pushMessage);
                    switch (isNotifyCreatorSuccess) {
                        case -1:
                            break;
                        default:
                            return isNotifyCreatorSuccess;
                    }
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }

        }
        // 处理消息点击后的行为
        PendingIntent clickIntent = createActionIntent(context, pushMessage.getAction(), pushMessage.getWebUrl());
        // 通知栏被滑动以后的行为
        PendingIntent secondaryIntent = createDefaultIntent(context);
        // The stored "mute" flag, false by default, replaces the message's own flags with
        // DEFAULT_MUTE.
        boolean isMute = KeyValueStore.getInstance().get("mute", false);
        // 通知栏创建
        return NotificationUtils.newBuilder(AndroidUtils.PackageHelper.getAppIconResId(getApplicationContext(), getApplicationContext().getPackageName()), pushMessage.getTitle(), pushMessage.getContent())
                // 设置点击后的行为
                .setContentIntent(clickIntent)
                // 设置划动后的行为
                .setSecondaryIntent(secondaryIntent)
                // 提示策略flag
                .setFlags(isMute ? QuavivikPushMessage.Flags.DEFAULT_MUTE : pushMessage.getFlags())
                // 提示声音
                .setSoundFile(getDownloadFile(pushMessage.getAudio(), ResourceHash.getVersion(pushMessage.getAudio())))
                // 扩展用户展示
                .setExtra(pushMessage)
                // 推送模式 表示纯通知或消息透传
                .setMode(pushMessage.getMode())
                // 透传Id
                .setMessageId(pushMessage.getTrack())
                .setType(KeyValueStore.getInstance().get("com.quavivik.pushsdk.SDK_TYPE", 0))
                .build().showByType(getApplicationContext(), NotificationUtils.ContentType.AUTO);
    }

    /**
     * 用户可以扩展该方法实现对消息点击事件的自定义，默认情况下根据action的不同会生成不同的Intent
     * 用户如果不需要自定义则不需要进行配置，默认直接进行Intent处理 用户自定义规则如下：
     * 1.读取配置属性： globe.pushsdk.custom.event.enable=true
     * 2.配置自定义类名：globe.pushsdk.custom.eventcreator.class=com
     * .quavivik.pushsdkdemo.service.EventCreator 实现
     * {@link NotificationEventCreator}的{@link #createActionIntent(Context, String, String)}和createDefaultIntent(Context)
     * 来实现自定义
     */
    @Override
    @SuppressLint("NewApi")
    public PendingIntent createActionIntent(Context context, String action, String webView) {
        // Same gate as buildNotification but reads the event creator class property; a reflection
        // failure falls through to the built-in routing below.
        if (PushHelper.config != null && PushHelper.config.containsKey("globe.pushsdk.custom.event.enable") && Boolean.parseBoolean(PushHelper.config.getProperty("globe.pushsdk.custom.event.enable"))) {
            Logger.debug("ApplicationParticipant", "custom action event create " + PushHelper.config.getProperty("globe.pushsdk.custom.event.enable"));
            String className = PushHelper.config.getProperty("globe.pushsdk.custom.eventcreator.class");
            if (!TextUtils.isEmpty(className) && !"null".equals(className)) {
                try {
                    Class<?> eventCreator = Class.forName(className);
                    return ((NotificationEventCreator) eventCreator.newInstance()).createActionIntent(context, action, webView);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // 处理消息点击后的行为
        PendingIntent clickIntent = null;
        if (action.startsWith("http")) {
            Logger.debug("ApplicationParticipant", "open action web");
            // A random request code below 5000 with FLAG_CANCEL_CURRENT gives each notification
            // its own PendingIntent instead of updating a matching earlier one; FLAG_IMMUTABLE
            // stops senders from filling in the wrapped intent.
            clickIntent = PendingIntent.getActivity(
            // 代理上下文
            getApplicationContext(),
            // 请求码
            new Random().nextInt(5000),
            // 代理的Intent
            AndroidUtils.parseHttpIntent(action),
            // 实际行为
            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else if (action.startsWith("luanch://")) {
            try {
                Intent launchIntent = AndroidUtils.getLaunchIntent(context, action);
                // When the target package cannot be found, clickIntent stays null and the
                // notification gets no click action.
                clickIntent = PendingIntent.getActivity(getApplicationContext(), new Random().nextInt(5000), launchIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug("ApplicationParticipant", "use action set");
            Intent messageIntent = new Intent();
            boolean useParseIntent = false;
            try {
                // The action text is parsed as an intent: URI, then its component and selector are
                // cleared and every URI grant flag is stripped. This means the intent resolves
                // only through its action and data and carries no URI permissions. Example: a URI
                // naming component x/.Y loses that component and is resolved implicitly.
                messageIntent = Intent.parseUri(action, Intent.URI_INTENT_SCHEME);
                messageIntent.setComponent(null);
                messageIntent.setSelector(null);
                messageIntent.setFlags(messageIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                useParseIntent = true;
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if (useParseIntent == false) {
                messageIntent.setData(Uri.parse(action));
            }
            // ACTION_VIEW is set in both branches, replacing any action the parsed URI carried.
            messageIntent.setAction(Intent.ACTION_VIEW);
            int i = new Random().nextInt(5000);
            clickIntent = PendingIntent.getActivity(getApplicationContext(), i, messageIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return clickIntent;
    }

    /**
     * 透传；如果自己写了代理 可以在这里填写用户的默认Intent 即滑动通知栏时需要触发的事件
     */
    @Override
    public PendingIntent createDefaultIntent(Context context) {
        // The swipe intent comes only from a custom event creator; without one the method returns
        // null and the builder gets a null secondary intent.
        if (PushHelper.config != null && PushHelper.config.containsKey("globe.pushsdk.custom.event.enable") && Boolean.parseBoolean(PushHelper.config.getProperty("globe.pushsdk.custom.event.enable"))) {
            Logger.debug("ApplicationParticipant", "custom action event create " + PushHelper.config.getProperty("globe.pushsdk.custom.event.enable"));
            String className = PushHelper.config.getProperty("globe.pushsdk.custom.eventcreator.class");
            if (!TextUtils.isEmpty(className) && !"null".equals(className)) {
                try {
                    Class<?> eventCreator = Class.forName(className);
                    return ((NotificationEventCreator) eventCreator.newInstance()).createDefaultIntent(context);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private final String getDownloadPath(String url, String version) {
        // Path is the cache directory, a slash, the MD5 of the URL and the version suffix; an
        // empty URL gives null. Example: version "3" yields ".../<md5>3", and an empty version
        // adds nothing. The same URL and version always map to the same file, so cached resources
        // are reused across messages.
        return TextUtils.isEmpty(url) ? null : String.valueOf(StorageUtils.getCacheDirectory(getApplicationContext())) + "/" + AndroidUtils.md5(url) + (TextUtils.isEmpty(version) ? "" : version);
    }

    private final File getDownloadFile(String url, String version) {
        return TextUtils.isEmpty(url) ? null : new File(getDownloadPath(url, version));
    }

    private void downloadResources(QuavivikPushMessage message, String... urls) {
        // Counts downloads actually started; files already in the cache are skipped.
        int sigleThread = 0;

        // The nanoTime serial groups all of this message's files in pendingDownloads, and one
        // listener is shared by them so completion can be judged per message.
        long serialId = System.nanoTime();
        MessageDownloadListener listeners = new MessageDownloadListener(message);

        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                String downloadPath = getDownloadPath(url, ResourceHash.getVersion(url));
                Logger.verbose("", "download--" + downloadPath);
                File singelFile = new File(downloadPath);
                if (!singelFile.exists()) {
                    sigleThread++;
                    // 添加下载队列
					HttpDownloader.download(url, downloadPath, listeners);
					// The entry is keyed by download path and holds this message's serial; the
					// listener looks it up by the file's absolute path.
					synchronized (pendingDownloads) {
						pendingDownloads.put(downloadPath, serialId);
					}
                }
            }
        }
        if (sigleThread == 0) {
            // With every file already cached, the notification is built immediately.
            onMessageCompleted(message);
        }
    }

    /**
     * Shared end point for the cached path and the download callbacks; it records the built id in
     * the static list in the same way handleIntent does.
     */
    private final void onMessageCompleted(QuavivikPushMessage msg) {
        Logger.info("ApplicationParticipant", "completed : " + msg.getContent());
        try {
            int notifyId = buildNotification(getApplicationContext(), msg);
            if (notifyId > 0) {
                // 记录最新的通知栏Id
                synchronized (notificationIds) {
                    notificationIds.add(notifyId);
                }
            }
        } catch (PushSdkProviderException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备信息上传
     */
    private final void reportDeviceInfo(Context context) {
        // The default provider property decides which stored tag entry is cleared before new tags
        // are added. The tags are package name, channel, version name, version code, OS version
        // and device id, joined by CommaListBuilder.
        final String defaultPush = PushHelper.config.getProperty("globe.pushsdk.default", "jpush");
        if (defaultPush.equals("jpush")) {
            KeyValueStore.getInstance().put("tags", "");
        } else if (defaultPush.equals("getui")) {
            KeyValueStore.getInstance().put("getui_tags", "");
        }
        PushHelper.addTagsFromBuilder(context, new PushHelper.CommaListBuilder().appendFields(context.getPackageName(), getChannel(context), AndroidUtils.getVersionName(context), AndroidUtils.getVersionCode(context) + "", DeviceIdGenerator.getOsVersion(),
        DeviceIdGenerator.getDeviceId(context)));
    }

    /**
     * 获取渠道信息
     */
    private String getChannel(Context context) {
        // Three meta-data keys are tried in order and the first non-empty value wins.
        String channel = AndroidUtils.getMetaData(context, "JPUSH_CHANNEL");
        if (TextUtils.isEmpty(channel)) {
            channel = AndroidUtils.getMetaData(context, "ANS_CHANNEL");
            if (TextUtils.isEmpty(channel)) {
                channel = AndroidUtils.getMetaData(context, "UMENG_CHANNEL");
                if (TextUtils.isEmpty(channel)) {
                    // An empty value from the last key is returned as null rather than an empty
                    // string.
                    channel = null;
                }
            }
        }
        return channel;
    }

    /**
     * One instance serves all downloads of one message, so success and failure callbacks both
     * build that message's notification once no other file of its batch is pending.
     */
    private class MessageDownloadListener implements HttpDownloader.HttpMessageListener {

        private QuavivikPushMessage message;

        public MessageDownloadListener(QuavivikPushMessage message) {
            this.message = message;
        }

        @Override
        public void onDownloaded(int statusCode, File file) {
            // On success this file's entry is removed and the rest are scanned for the same
            // serial; only when none remain is the notification built. Example: audio and image
            // pending with serial S; audio finishes while image still has S, so nothing happens;
            // image finishes, nothing with S is left, and the notification is built.
            String filePath = file.getAbsolutePath();
            Logger.verbose("", "complete-" + filePath);
            if (!TextUtils.isEmpty(filePath)) {
                boolean pendingDownloaded = false;
                synchronized (pendingDownloads) {
                    long serialId = pendingDownloads.get(filePath);
                    pendingDownloads.remove(filePath);

                    // check if pending downloads like the same serialId;
                    Iterator<String> collects = pendingDownloads.keySet().iterator();
                    while (collects.hasNext()) {
                        String kv = collects.next();
                        if (serialId == pendingDownloads.get(kv)) {
                            pendingDownloaded = true;
                            break;
                        }
                    }
                }

                if (!pendingDownloaded) {
                    onMessageCompleted(message);
                }
            } else {
                // With no path, only the status and the pending serials are logged, and no
                // notification is built.
                Logger.verbose("ApplicationParticipant", "Http status:" + statusCode + "dirty key set:");
                Iterator<String> keys = pendingDownloads.keySet().iterator();

                while (keys.hasNext()) {
                    String key = keys.next();
                    Logger.verbose("ApplicationParticipant", "    -- " + pendingDownloads.get(key).longValue());
                }
            }
        }

        @Override
        public void onDownloadStart() {
        }

        @Override
        public void onDownloadFailed(int statusCode, File file) {
            boolean pendingDownloaded;
            synchronized (pendingDownloads) {
                // On failure the entry is removed; a null serial means the file was not pending,
                // so nothing further happens.
                Long serialId = pendingDownloads.remove(file.getAbsolutePath());
                if (serialId == null) {
                    return;
                }
                // When no other file of this batch is pending, the notification is still built
                // without the failed resource.
                pendingDownloaded = pendingDownloads.containsValue(serialId);
            }
            if (!pendingDownloaded) {
                onMessageCompleted(message);
            }
        }

    }

}
