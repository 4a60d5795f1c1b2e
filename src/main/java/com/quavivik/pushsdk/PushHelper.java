/*
 * Wraps three push services (JPush, Getui and Xiaomi Mi Push) behind one set of static calls for
 * aliases, tags, quiet hours, registration IDs and receivers. Each call first checks isMiui(),
 * which sends Xiaomi devices to Mi Push; otherwise it branches on pushTypeName or pushTypeCode,
 * which loadConfig sets from the properties file. Tags and aliases are also kept in KeyValueStore
 * under per-service keys, so setTags and removeTags can merge with or subtract from the last
 * stored list. loadConfig therefore needs to run before the tag and alias calls, or they use the
 * starting values "jpush" and 0. CommaListBuilder builds the comma strings that the tag methods
 * take.
 */
package com.quavivik.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.quavivik.common.util.DeviceIdGenerator;
import com.quavivik.common.util.SecurityUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.database.KeyValueStore;
import com.quavivik.pushsdk.analytic.AnalyticReporter;
import com.quavivik.pushsdk.analytic.AnalyticType;
import com.quavivik.pushsdk.model.AliasSetReport;
import com.quavivik.pushsdk.receiver.JPushReceiver;
import com.quavivik.pushsdk.receiver.MiPushReceiver;
import com.quavivik.pushsdk.receiver.PushTagAliasCallback;
import com.quavivik.pushsdk.utils.AndroidUtils;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 推送SDK帮助类.
 */
public class PushHelper {
    /**
     * Shared by every static method below; it starts as "jpush" and only loadConfig replaces it.
     * The binding branches in setAlias, clearAlias, setTags and removeTags switch on it.
     */
    private static String pushTypeName = "jpush";
    /**
     * Replaced by loadConfig and setConfig; PushParticipant.init reads it to decide which services
     * to start and treats null as "use JPush".
     */
    public static Properties config;
    /**
     * Code 0 stands for "all", 1 for "jpush" and 2 for "getui". The store-reading methods
     * (getAlias, getTags, getRegistrationId) branch on this rather than on pushTypeName. It starts
     * at 0.
     */
    private static int pushTypeCode;

    /**
     * 从配置文件中读取配置信息.
     *
     * @param context Context
     * @param fileId  配置文件Resource ID
     * @return 是否成功
     */
    public static boolean loadConfig(Context context, int fileId) {
        boolean ret = true;
        try {
            // The old config is replaced before loading, so a failed read leaves config null
            // rather than keeping the earlier properties.
            config = new Properties();
            InputStream in = context.getResources().openRawResource(fileId);
            try {
                config.load(in);
            } finally {
                // The finally block closes the raw resource even when load throws; the IOException
                // then reaches the catch below.
                in.close();
            }
            // A missing key falls back to "jpush".
            pushTypeName = config.getProperty("globe.pushsdk.default", "jpush");
            // Any name outside the three cases, such as "nce", is stored in pushTypeName but
            // leaves pushTypeCode at whatever value it had before.
            switch (pushTypeName) {
                case "all":
                    pushTypeCode = 0;
                    break;
                case "jpush":
                    pushTypeCode = 1;
                    break;
                case "getui":
                    pushTypeCode = 2;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the method returns false, and pushTypeName and pushTypeCode keep
            // their earlier values.
            config = null;
            ret = false;
        }
        return ret;
    }

    /**
     * 设置配置信息.
     *
     * @param config  配置信息
     * @return 是否成功
     */
    public static boolean setConfig(Context context, Properties config) {
        boolean ret = false;
        // Only the Properties reference is swapped; the default-service key is not read again, so
        // pushTypeName and pushTypeCode stay as they were. A null argument is ignored and the
        // method returns false.
        if (config != null) {
            PushHelper.config = config;
            ret = true;
        }
        return ret;
    }

    /**
     * 注册推送通知的广播监听器.
     */
    public static boolean registerJPushReceiver(Context context) {
        boolean ret = false;
        // Skipped on Xiaomi devices, which receive through Mi Push. Registration goes through the
        // Context, so this is a system-wide receiver narrowed to this app's package by the
        // category.
        if (!isMiui()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.jpush.android.intent.REGISTRATION");
            filter.addAction("cn.jpush.android.intent.MESSAGE_RECEIVED");
            filter.addAction("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
            filter.addAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
            filter.addCategory(context.getPackageName());
            context.registerReceiver(new JPushReceiver(), filter);
            ret = true;
        }
        return ret;
    }

    /**
     * 初始化极光推送.
     */
    public static boolean initJPush(Context context) {
        boolean ret = true;
        // Returns false on Xiaomi devices without initializing. A SecurityException thrown by init
        // is only printed, and the method still returns true.
        if (isMiui()) {
            ret = false;
        } else {
            JPushInterface.setDebugMode(true);   // 开启日志
            try {
                JPushInterface.init(context);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 注册小米推送的广播监听器.
     */
    public static boolean registerMiPushReceiver(Context context) {
        boolean ret = false;
        // Registered with LocalBroadcastManager, so only broadcasts sent through the local manager
        // inside this process reach it. The method returns false in every case.
        IntentFilter myFilter = new IntentFilter();
        myFilter.addAction("com.xiaomi.mipush.RECEIVE_MESSAGE");
        myFilter.addAction("com.xiaomi.mipush.ERROR");
        MiPushReceiver miPushReceiver = new MiPushReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(miPushReceiver, myFilter);
        return ret;
    }

    /**
     * 注册旧版推送的广播.
     *
     * @deprecated 旧版推送广播
     */
    @Deprecated
    public static void registerLegacyReceiver(final Context context, final BroadcastReceiver receiver) {
        // Local broadcasts only, and a single action.
        IntentFilter myFilter = new IntentFilter();
        myFilter.addAction("com.quavivik.receive.PUSH_MESSAG");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, myFilter);
    }

    /**
     * 注册推送的广播。
     *
     * @param receiver 广播Receiver
     */
    public static void registerPushReceiver(final Context context, final BroadcastReceiver receiver) {
        // Unlike the Mi Push receiver, this one is registered through the Context and listens for
        // four actions.
        IntentFilter myFilter = new IntentFilter();
        myFilter.addAction("com.quavivik.pushsdk.receive.REGISTER_ID");
        myFilter.addAction("com.quavivik.pushsdk.receive.MESSAGE_RECEIVE");
        myFilter.addAction("com.quavivik.pushsdk.receive.SET_SUCCESS");
        myFilter.addAction("com.quavivik.pushsdk.receive.OPENED");
        context.registerReceiver(receiver, myFilter);
    }

    /**
     * 初始化极光推送
     */
    public static boolean initJPushSdk(final Context context) {
        // Unlike initJPush, this has no Xiaomi check and does not catch exceptions from init.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
        return true;
    }

    /**
     * 窗体resume回调.
     *
     * @param context resume的上下文
     * @return 是否成功
     */
    public static boolean onResume(final Context context) {
        boolean ret = false;
        // JPush lifecycle hooks run only off Xiaomi devices; on those devices the method returns
        // false and does nothing.
        if (!isMiui()) {
            JPushInterface.onResume(context);
            ret = true;
        }
        return ret;
    }

    /**
     * 窗体pause回调.
     *
     * @param context pause的上下文
     * @return 是否成功
     */
    public static boolean onPause(final Context context) {
        boolean ret = false;
        if (!isMiui()) {
            JPushInterface.onPause(context);
            ret = true;
        }
        return ret;
    }

    /**
     * 停止推送服务.
     *
     * @param context 上下文
     * @return 是否成功
     */
    public static boolean stopPush(final Context context) {
        // On Xiaomi devices Mi Push is paused instead of stopped. The result is true on both
        // paths.
        if (!isMiui()) {
            JPushInterface.stopPush(context);
        } else {
            MiPushClient.pausePush(context, null);
        }
        return true;
    }

    /**
     * 重新开始推送服务.
     *
     * @param context 上下文
     * @return 是否成功
     */
    public static boolean resumePush(final Context context) {
        if (!isMiui()) {
            JPushInterface.resumePush(context);
        } else {
            MiPushClient.resumePush(context, null);
        }
        return true;
    }

    /**
     * 设置推送时间（仅极光推送）.
     *
     * @param context  上下文
     * @param dayList  星期数
     */
    public static void setPushTime(final Context context, final Set<Integer> dayList, final int hour, final int interval) {
        // Ignored on Xiaomi devices, because Mi Push has no equivalent call here.
        if (!isMiui()) {
            JPushInterface.setPushTime(context, dayList, hour, interval);
        }
    }

    /**
     * 设置静默时间.
     *
     * @param context     上下文
     * @param startHour   开始时间小时数
     * @param startMinute 开始时间分钟数
     * @param endHour     结束时间小时数
     * @param endMinute   结束时间分钟数
     */
    public static void setSilenceTime(final Context context, final int startHour, final int startMinute, final int endHour,
                                      final int endMinute) {

        // Hours must be 0–23 and minutes 0–59, so 22:30 to 07:00 passes while an hour of 24 throws
        // before any service is called.
        if (((startHour < 0 || startHour > 23) || (endHour < 0 || endHour > 23)) ||
                ((startMinute < 0 || startMinute > 59) || (endMinute < 0 || endMinute > 59))) {
            throw new IllegalArgumentException();
        }

        if (!isMiui()) {
            JPushInterface.setSilenceTime(context, startHour, startMinute, endHour, endMinute);
        } else {
            MiPushClient.setAcceptTime(context, startHour, startMinute, endHour, endMinute, null);
        }
    }

    /**
     * 设置别名.
     *
     * @param context 上下文
     * @param alias   别名
     */
    public static void setAlias(final Context context, final String alias) {
        // A null or empty alias throws before any work is scheduled.
        if (TextUtils.isEmpty(alias)) {
            throw new PushSdkProviderException("alias str is null");
        }

        // 如果是小米推送，先解除绑定
        if (isMiui()) {
            // On Xiaomi devices every existing alias is removed right away, before the delayed
            // task runs, so the new alias replaces the old ones.
            List<String> list = MiPushClient.getAllAlias(context);
            for (String item : list) {
                MiPushClient.unsetAlias(context, item, null);
            }
        }
        // The work runs on the Timer's own thread after 100 ms, so setAlias returns immediately.
        // The timer is cancelled at the end of run so that thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            //最多尝试设置3次
            int count = 0;

            @Override
            public void run() {
                // Each service receives the hashed alias. The raw alias goes only to the bind
                // helpers, which keep it for the store and the callback.
                final String hashedAlias = SecurityUtils.HashUtil.hash(alias);
                // The post-increment allows at most three passes, with count at 1, 2 and 3 inside
                // the loop. The registration ID is polled on every pass because the service may
                // not have registered yet.
                while (count++ < 3) {
                    String registerId = getRegistrationId(context);
                    if (TextUtils.isEmpty(registerId)) {
                        // 第三次获取不到ID，则认为设置失败
                        if (count == 3) {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "set_alias");
                            bundle.putString("arg1", hashedAlias);
                            bundle.putString("arg2", String.valueOf(false));
                            AndroidUtils.sendBundleToService(context, "com.quavivik.pushsdk.server.SET_SUCCESS", bundle, isMiui());
                        }
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Once an ID exists, the alias is bound once and the loop breaks. An
                        // unlisted pushTypeName, such as "nce", binds nothing.
                        if (isMiui()) {
                            MiPushClient.setAlias(context, hashedAlias, null);
                        } else {
                            switch (pushTypeName) {
                                case "all":
                                    bindJPushAlias(hashedAlias, context, alias);
                                    bindGetuiAlias(hashedAlias, context, alias);
                                    break;
                                case "jpush":
                                    bindJPushAlias(hashedAlias, context, alias);
                                    break;
                                case "getui":
                                    bindGetuiAlias(hashedAlias, context, alias);
                                    break;
                            }
                        }
                        break;
                    }
                }
                timer.cancel();
            }
        }, 100);
    }

    /**
     * The Getui bind result is only logged. The raw alias is stored under "getui_alias" whatever
     * that result is, and getAlias reads it when pushTypeCode is 2.
     */
    private static void bindGetuiAlias(String setRealAlias, Context context, final String alias) {
        Logger.info("ApplicationParticipant", "Getui Set Alias : " + PushManager.getInstance().bindAlias(context, setRealAlias));
        KeyValueStore.getInstance().put("getui_alias", alias);
    }

    /**
     * JPush reports the outcome asynchronously to PushTagAliasCallback, which is given the raw
     * alias.
     */
    private static void bindJPushAlias(String setRealAlias, Context context, String alias) {
        PushTagAliasCallback callback = new PushTagAliasCallback(context);
        callback.setAlias(alias);
        JPushInterface.setAlias(context, setRealAlias, callback);
    }

    /**
     * 清除别名.
     *
     * @param context 上下文
     */
    public static void clearAlias(final Context context) {
        // On Xiaomi devices every alias is unset. Otherwise, depending on pushTypeName, JPush gets
        // an empty alias bound and/or Getui gets an unbind call.
        if (isMiui()) {
            List<String> list = MiPushClient.getAllAlias(context);
            for (String item : list) {
                MiPushClient.unsetAlias(context, item, null);
            }
        } else {
            switch (pushTypeName) {
                case "all":
                    bindJPushAlias("", context, "");
                    PushManager.getInstance().unBindAlias(context, "", false);
                    break;
                case "jpush":
                    bindJPushAlias("", context, "");
                    break;
                case "getui":
                    PushManager.getInstance().unBindAlias(context, "", false);
                    break;
            }
        }
    }

    /**
     * 获取别名.
     *
     * @param encrypt 是否加密
     */
    public static String getAlias(final Context context, boolean encrypt) {
        String alias = "";
        if (isMiui()) {
            // 小米推送，获取列表第一个
            List<String> list = MiPushClient.getAllAlias(context);
            // On Xiaomi devices the first alias from Mi Push is used. When encrypt is false, or
            // that first entry is empty, the stored "alias" value is returned instead. A null or
            // empty list yields "".
            if (list != null && list.size() > 0) {
                alias = list.get(0);
                if (!encrypt || TextUtils.isEmpty(alias)) {
                    alias = KeyValueStore.getInstance().getString("alias", "");
                }
            }
        } else {
            // Off Xiaomi devices the alias comes from the store key for pushTypeCode, and code 0
            // reads nothing. When encrypt is true, whatever was read is hashed.
            if (pushTypeCode == 1) {
                alias = KeyValueStore.getInstance().getString("alias", "");
            } else if (pushTypeCode == 2) {
                alias = KeyValueStore.getInstance().getString("getui_alias", "");
            }
            if (encrypt) {
                alias = SecurityUtils.HashUtil.hash(alias);
            }
        }
        return alias;
    }

    /**
     * 设置标签.
     *
     * @param context 上下文
     * @param tags    标签名
     */
    public static boolean setTags(final Context context, final String tags) {
        // An empty or null tags string returns false and changes nothing.
        if (TextUtils.isEmpty(tags)) {
            return false;
        }
        String getKey = "";
        // Reads the tag list last stored for the active service. With pushTypeCode 0 the merge
        // starts from an empty set.
        if (pushTypeCode == 1) {
            getKey = KeyValueStore.getInstance().getString("tags", "");
        } else if (pushTypeCode == 2) {
            getKey = KeyValueStore.getInstance().getString("getui_tags", "");
        }
        HashSet<String> oldTagSet = new HashSet<>();
        HashSet<String> newTagSet = new HashSet<>();
        HashSet<String> result = new HashSet<>();

        if (!TextUtils.isEmpty(getKey)) {
            String[] array = getKey.split(",");
            for (String item : array) {
                oldTagSet.add(item);
            }
        }

        String[] newArray = tags.split(",");
        for (String item : newArray) {
            newTagSet.add(item);
        }

        // The result is the union of stored and new tags. For example, stored "a,b" plus tags
        // "b,c" gives {a,b,c}, so earlier tags are sent again along with the new ones.
        result.clear();
        result.addAll(oldTagSet);
        result.addAll(newTagSet);

        // On Xiaomi devices each tag in the merged set is subscribed as a Mi Push topic, one call
        // per tag.
        if (isMiui()) {
            Iterator<String> iterator = result.iterator();
            while (iterator.hasNext()) {
                String str = iterator.next();
                MiPushClient.subscribe(context, str, null);
            }
        } else {
            switch (pushTypeName) {
                case "all":
                    setJPushTags(context, result);
                    setGetuiTags(context, result);
                    break;
                case "jpush":
                    setJPushTags(context, result);
                    break;
                case "getui":
                    setGetuiTags(context, result);
                    break;
            }
        }
        // Records the current version name; PushParticipant.init compares against it to decide
        // whether the tags must be rebuilt.
        KeyValueStore.getInstance().put("version", AndroidUtils.getVersionName(context));

        // clear old data
        oldTagSet.clear();

        // clear new data
        newTagSet.clear();
        return true;
    }

    /**
     * Builds the Getui Tag array and the comma string in the same HashSet iteration order, so both
     * list the tags identically, though not necessarily in input order. The current time in
     * milliseconds serves as the request serial. The string is stored under "getui_tags" so the
     * next merge or removal starts from it.
     */
    private static void setGetuiTags(final Context context, HashSet<String> result) {
        Tag[] tags = new Tag[result.size()];
        Iterator<String> iterator = result.iterator();
        StringBuilder saveValue = new StringBuilder();
        int num = 0;

        while (iterator.hasNext()) {
            Tag tag = new Tag();
            String str = iterator.next();
            tag.setName(str);
            tags[num] = tag;
            if (num != 0) {
                saveValue.append(",");
            }
            saveValue.append(str);
            num++;
        }
        Logger.info("ApplicationParticipant", "Union Push GeTui Result: " + PushManager.getInstance().setTag(context, tags, "" + System.currentTimeMillis()));
        KeyValueStore.getInstance().put("getui_tags", saveValue.toString());
    }

    /**
     * The merged set is passed through JPush's filterValidTags, and only the filtered set is sent
     * and handed to the callback. Nothing is written to the store here.
     */
    private static void setJPushTags(final Context context, HashSet<String> result) {
        PushTagAliasCallback callback = new PushTagAliasCallback(context);
        Set<String> set = JPushInterface.filterValidTags(result);
        callback.setTags(set);
        JPushInterface.setTags(context, set, callback);
    }

    /**
     * 从按照固定格式构造的字符串增加标签.
     */
    public static boolean addTagsFromBuilder(final Context context, final CommaListBuilder builder) {
        // The builder's comma string goes through setTags exactly as a caller-supplied string
        // would, including the merge with stored tags.
        return setTags(context, builder.getValue());
    }

    /**
     * 移除标签.
     *
     * @param context 上下文
     * @param tags    标签名
     */
    public static boolean removeTags(final Context context, final String tags) {
        // Only null is rejected. Unlike setTags, an empty string continues into the removal logic.
        if (tags == null) {
            throw new NullPointerException("The argument tags is null.");
        }

        String getKey = "";
        if (pushTypeCode == 1) {
            getKey = KeyValueStore.getInstance().getString("tags", "");
        } else if (pushTypeCode == 2) {
            getKey = KeyValueStore.getInstance().getString("getui_tags", "");
        }
        HashSet<String> tagsSet = new HashSet<>();
        HashSet<String> newTagSet = new HashSet<>();
        HashSet<String> result = new HashSet<>();

        if (!TextUtils.isEmpty(getKey)) {
            String[] array = getKey.split(",");
            for (String item : array) {
                tagsSet.add(item);
            }
        }

        String[] newArray = tags.split(",");
        for (String item : newArray) {
            newTagSet.add(item);
        }

        // The result is the stored tags minus the given ones. For example, stored "a,b,c" with "b"
        // removed sends {a,c} as the new full set. Unlike setTags, the version is not recorded
        // here.
        result.clear();
        result.addAll(tagsSet);
        result.removeAll(newTagSet);
        // On Xiaomi devices only the removed tags are unsubscribed, and the remaining set is not
        // sent.
        if (isMiui()) {
            Iterator<String> iterator = newTagSet.iterator();
            while (iterator.hasNext()) {
                String str = iterator.next();
                MiPushClient.unsubscribe(context, str, null);
            }
        } else {
            switch (pushTypeName) {
                case "all":
                    setJPushTags(context, result);
                    setGetuiTags(context, result);
                    break;
                case "jpush":
                    setJPushTags(context, result);
                    break;
                case "getui":
                    setGetuiTags(context, result);
                    break;
            }
        }

        // clear old data
        tagsSet.clear();

        // clear new data
        newTagSet.clear();
        return true;
    }

    public static boolean removeTagsFromBuilder(final Context context, final CommaListBuilder builder) {
        return removeTags(context, builder.getValue());
    }

    /**
     * Returns the stored list for pushTypeCode 1 or 2, and "" for any other code.
     */
    public static String getTags() {
        String ret = "";
        if (pushTypeCode == 1) {
            ret = KeyValueStore.getInstance().getString("tags", "");
        } else if (pushTypeCode == 2) {
            ret = KeyValueStore.getInstance().getString("getui_tags", "");
        }
        return ret;
    }

    /**
     * 设置角标.
     */
    public static void setLatestNotificationNumber(final Context context, final int number) {
        // The badge count is set only through JPush; the call is ignored on Xiaomi devices.
        if (!isMiui()) {
            JPushInterface.setLatestNotificationNumber(context,
                    number);
        }
    }

    /**
     * 上报Alias设置接口.
     *
     * @param context    上下文
     * @param reportType 上报类型
     */
    public static void reportAlias(final Context context, String args, final String reportType) {
        // Any exception while building or sending the report is caught and printed, so callers
        // never see a failure.
        try {
            String deviceId = DeviceIdGenerator.getDeviceId(context);
            AliasSetReport report = new AliasSetReport();

            report.setAlias(args);
            // 使用包名作为AppId
            report.setAppId(context.getPackageName());
            report.setDeviceId(deviceId);
            report.setOsType(isMiui() ? AliasSetReport.OsType.MIUI : AliasSetReport.OsType.ANDROID);
            report.addTags(PushHelper.getTags(), ",");
            report.setRegistrationId(PushHelper.getRegistrationId(context));
            report.setReportType(reportType);
            // The token is the hash of the device ID joined to args, or to the package name when
            // args is empty. For example, args "u1" hashes deviceId + "u1".
            String token = SecurityUtils.HashUtil.hash(TextUtils.isEmpty(args) ? deviceId + context.getPackageName() : deviceId + args);
            report.setToken(token);
            AnalyticReporter.reportAlias(report);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportAnalytic(final Context context, AnalyticType type, String userId, String category, String value, int resetId, int customId, String msgId) {
        // Passes every argument straight to AnalyticReporter.report.
        AnalyticReporter.report(context, type, userId, category, value, resetId, customId, msgId);
    }

    /**
     * 获取注册Id.
     */
    public static String getRegistrationId(final Context context) {
        String registerId = "";
        // Xiaomi devices use the Mi Push ID. Otherwise codes 0 and 1 use JPush, code 2 uses Getui,
        // and any other code returns "".
        if (isMiui()) {
            registerId = MiPushClient.getRegId(context);
        } else {
            if (pushTypeCode == 1 || pushTypeCode == 0) {
                registerId = cn.jpush.android.api.JPushInterface.getRegistrationID(context);
            } else if (pushTypeCode == 2) {
                registerId = PushManager.getInstance().getClientid(context);
            }
        }
        return registerId;
    }

    public static boolean isMiui() {
        boolean ret = false;

        // The model is lowercased and checked for the prefixes "mi", "hm" and "red"; if none
        // match, the brand is checked for "xiaomi". For example, model "Redmi Note" becomes "redmi
        // note" and matches. The check is recomputed on every call.
        String model = android.os.Build.MODEL.toLowerCase(); //获取机型
        if (model.startsWith("mi") || model.startsWith("hm") || model.startsWith("red")) {
            ret = true;
        } else {
            String brand = android.os.Build.BRAND.toLowerCase(); //获取品牌
            if (brand.startsWith("xiaomi")) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * set mute
     *
     * @param mute mute
     */
    public static void setMute(boolean mute) {
        // Only written here; nothing in this class reads "mute".
        KeyValueStore.getInstance().put("mute", mute);
    }

    /**
     * set uid
     *
     * @param uid uid
     */
    public static void setUserId(String uid) {
        KeyValueStore.getInstance().put("user_id", uid);
    }

    /**
     * get uid
     *
     * @return uid
     */
    public static String getUserId() {
        // Returns "" when no user ID was stored; PushParticipant sends this value with its
        // notification-permission report.
        return KeyValueStore.getInstance().getString("user_id", "");
    }

    /**
     * 逗号分隔的列表构造器.
     */
    public static class CommaListBuilder {
        /**
         * Holds the comma-joined result that getValue returns.
         */
        private StringBuilder values = new StringBuilder();

        /**
         * The six values are appended in a fixed order through appendValue. Empty ones are skipped
         * entirely, so later values shift left instead of leaving a blank slot.
         */
        public final CommaListBuilder appendFields(String packageName, String channel,
                                                   String version, String versionCode,
                                                   String model, String deviceId) {
            appendValue(packageName);
            appendValue(channel);
            appendValue(version);
            appendValue(versionCode);
            appendValue(model);
            appendValue(deviceId);
            return this;
        }

        private void appendValue(final String value) {
            if (!TextUtils.isEmpty(value)) {
                // Dots become underscores, so a version of "1.2.0" is added as "1_2_0".
                if (value.contains(".")) {
                    append(value.replace(".", "_"));
                } else {
                    append(value);
                }
            }
        }

        public CommaListBuilder append(final String content) {
            // A comma is added only when something is already in the buffer, so the string never
            // starts with one.
            if (values.length() > 0) {
                values.append(",");
            }
            values.append(content);
            return this;
        }

        /**
         * Commas go only between this call's own items, none before the first even when the buffer
         * already has content. For example, append("a") followed by appendArray("b","c") gives
         * "ab,c". Items here skip the empty check and dot replacement, and an empty array appends
         * nothing.
         */
        public CommaListBuilder appendArray(String... paras) {
            int length = paras.length;
            for (int index = 0; index < length; index++) {
                values.append(paras[index]);

                if (index != length - 1) {
                    values.append(",");
                }
            }
            return this;
        }

        public String getValue() {
            return values.toString();
        }
    }

    public static class Placeholder {
    }
}
