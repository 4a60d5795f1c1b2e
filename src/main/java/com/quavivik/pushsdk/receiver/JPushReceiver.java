/*
 * Handles JPush broadcasts, but only in the app's main process. A registration-id broadcast
 * becomes a "register" bundle sent to the service under REGISTER_ID. A custom message is reported
 * for analytics, built from its title, body and extras, version-gated and forwarded under
 * MESSAGE_RECEIVE with source value 2. Notification-received and notification-opened broadcasts
 * are matched but do nothing.
 */
package com.quavivik.pushsdk.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.quavivik.pushsdk.analytic.AnalyticReporter;
import com.quavivik.pushsdk.analytic.AnalyticType;
import com.quavivik.pushsdk.PushHelper;
import com.quavivik.pushsdk.model.QuavivikPushMessage;
import com.quavivik.pushsdk.model.JsonPushMessageParser;
import com.quavivik.pushsdk.utils.AndroidUtils;

import java.util.List;

public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Starts false, so a failed process lookup, or not finding this pid in the list, ignores
        // the broadcast instead of handling it in a secondary process.
        boolean isMainProcess = false;
        int pid = android.os.Process.myPid();

        // 只在主进程中处理推送
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
            if (procInfos != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
                    if (appProcess != null && appProcess.pid == pid) {
                        // Android names an app's default process after its package, while
                        // processes declared with their own name differ, so equality means this is
                        // the main process.
                        isMainProcess = context.getPackageName().equals(appProcess.processName);
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isMainProcess) {
            Bundle bundle = intent.getExtras();

            // Intents with actions other than the four matched below fall through without any
            // effect.
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

                Bundle result = new Bundle();
                result.putString("type", "register");
                result.putString("arg1", bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
                result.putString("arg2", null);
                AndroidUtils.sendBundleToService(context, "com.quavivik.pushsdk.server.REGISTER_ID",
                        result, false);

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                AnalyticReporter.report(context, AnalyticType.MESSAGE_JPUSH, PushHelper.getUserId(), "activity", "", 0, 0, "");

                String title = bundle.getString(JPushInterface.EXTRA_TITLE);
                String description = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                String keyValues = bundle.getString(JPushInterface.EXTRA_EXTRA);

                // A message with an empty or null body is ignored entirely, even if it carries a
                // title or extras.
                if (!TextUtils.isEmpty(description)) {

                    JsonPushMessageParser parser = new JsonPushMessageParser();
                    QuavivikPushMessage msg = parser.fromJson(title, description, keyValues);
                    if (msg == null) {
                        return ;
                    }

                    // Same gate as the other receivers: an unparseable code counts as 0 and
                    // passes, and a code above the installed version code drops the message.
                    int vCode = 0;
                    try {
                        vCode = Integer.parseInt(msg.getVersionCode());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (vCode > AndroidUtils.getVersionCode(context)) {
                        return;
                    }

                    int type = 2;
                    AndroidUtils.sendMessageToService(context, "com.quavivik.pushsdk.server.MESSAGE_RECEIVE",
                            msg, type);

                }

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            }
        } else {
            //ignore push in other process
        }

    }

    // 将所有的 intent extra 数据拼成字符串
    private String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Produces one "\nkey:<key>, value:<value>" line per extra. The notification id and
        // connection-change values are not strings, so they are read with their typed getters;
        // Bundle.getString returns null for a value of another type.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
