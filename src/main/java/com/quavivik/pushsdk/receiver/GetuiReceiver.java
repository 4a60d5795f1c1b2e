/*
 * Handles broadcasts from the Getui push service, choosing the work by the integer "action" extra.
 * A pass-through payload is reported for analytics, decoded, parsed into a QuavivikPushMessage and
 * checked against the app's version code. If it passes, it goes to the SDK's service under
 * MESSAGE_RECEIVE. A delivered client id is wrapped as a "register" bundle and sent to the service
 * under REGISTER_ID.
 */
package com.quavivik.pushsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quavivik.common.util.Logger;
import com.quavivik.pushsdk.analytic.AnalyticReporter;
import com.quavivik.pushsdk.analytic.AnalyticType;
import com.quavivik.pushsdk.PushHelper;
import com.quavivik.pushsdk.model.QuavivikPushMessage;
import com.quavivik.pushsdk.model.JsonPushMessageParser;
import com.quavivik.pushsdk.utils.AndroidUtils;

public class GetuiReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // The extras are used without a null check, so every branch below, including the log call,
        // expects Getui to attach extras.
        Bundle bundle = intent.getExtras();
        Logger.debug("GetuiSDK",
                "onReceive() action=" + bundle.getInt("action") + "==" + bundle.toString());

        switch (bundle.getInt("action")) {

            // 透传消息数据
            case 10001:
                AnalyticReporter.report(context, AnalyticType.MESSAGE_GETUI, PushHelper.getUserId(), "activity", "", 0, 0, "");

                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    // Decoded with the platform default charset, which is UTF-8 on Android.
                    String data = new String(payload);
                    Log.e("GetuiSDK", data);

                    JsonPushMessageParser parser = new JsonPushMessageParser();
                    QuavivikPushMessage msg = parser.convert(data);
                    if (msg == null) {
                        return ;
                    }

                    // Version gate: a null or unparseable version code leaves vCode at 0, so the
                    // message passes. Otherwise a message built for a newer app is dropped, e.g.
                    // "105" against an installed 100.
                    int vCode = 0;
                    try {
                        vCode = Integer.parseInt(msg.getVersionCode());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (vCode > AndroidUtils.getVersionCode(context)) {
                        return ;
                    }

                    // Each receiver tags the messages it forwards with its own source value: 3
                    // here, 2 for JPush and 1 for MiPush.
                    int type = 3;
                    AndroidUtils.sendMessageToService(context, "com.quavivik.pushsdk.server.MESSAGE_RECEIVE",
                            msg, type);

                }

                break;
            // 下发 clientid
            case 10002:
                Bundle result = new Bundle();
                // Same "type"/"arg1"/"arg2" layout as the JPush registration path, so the service
                // sees one format for REGISTER_ID whichever provider sent it.
                result.putString("type", "register");
                result.putString("arg1", bundle.getString("clientid"));
                result.putString("arg2", null);
                AndroidUtils.sendBundleToService(context,
                        "com.quavivik.pushsdk.server.REGISTER_ID", result, false);
                break;
            default:
                Logger.debug("Other received");
                break;
        }
    }
}
