// A stand-in for MiPush's MiPushClient, which is not served here. Without the MiPush service it
// keeps the client's state on the device (registration id, aliases, topics, accept time, paused)
// and answers each command with a result broadcast inside the app, which PushMessageReceivers
// registered for com.xiaomi.mipush.RECEIVE_MESSAGE get.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {

    private static final String PREFS = "mipush_standin";

    /**
     * The id is a random UUID without dashes, made once and then reused from the preferences,
     * whereas the real client gets its registration id from the push service.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString("reg_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putString("app_id", appId).putString("app_key", appKey).putString("reg_id", regId).apply();
        sendCommandResult(context, "register", regId, null);
    }

    public static String getRegId(Context context) {
        return prefs(context).getString("reg_id", null);
    }

    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin,
                                     String category) {
        prefs(context).edit().putInt("accept_start", startHour * 60 + startMin)
                .putInt("accept_end", endHour * 60 + endMin).apply();
        sendCommandResult(context, "accept-time", startHour + ":" + startMin, endHour + ":" + endMin);
    }

    public static void pausePush(Context context, String category) {
        // This stub only stores the flag, and nothing here holds any message back, unlike the real
        // client, which stops pushes until resumePush.
        prefs(context).edit().putBoolean("paused", true).apply();
    }

    public static void resumePush(Context context, String category) {
        prefs(context).edit().putBoolean("paused", false).apply();
    }

    public static List<String> getAllAlias(Context context) {
        return new ArrayList<>(read(context, "aliases"));
    }

    public static void setAlias(Context context, String alias, String category) {
        change(context, "aliases", alias, true);
        sendCommandResult(context, "set-alias", alias, category);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        change(context, "aliases", alias, false);
        sendCommandResult(context, "unset-alias", alias, category);
    }

    public static void subscribe(Context context, String topic, String category) {
        change(context, "topics", topic, true);
        sendCommandResult(context, "subscribe-topic", topic, category);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        change(context, "topics", topic, false);
        sendCommandResult(context, "unsubscibe-topic", topic, category);
    }

    private static Set<String> read(Context context, String key) {
        String joined = prefs(context).getString(key, "");
        Set<String> values = new HashSet<>();
        if (!TextUtils.isEmpty(joined)) {
            values.addAll(Arrays.asList(joined.split(",")));
        }
        return values;
    }

    private static void change(Context context, String key, String value, boolean add) {
        Set<String> values = read(context, key);
        if (add) {
            values.add(value);
        } else {
            values.remove(value);
        }
        prefs(context).edit().putString(key, TextUtils.join(",", values)).apply();
    }

    private static void sendCommandResult(Context context, String command, String arg1, String arg2) {
        List<String> args = new ArrayList<>();
        args.add(arg1);
        args.add(arg2);
        Logger.log("command " + command + " " + args);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        // Every command is reported as succeeded (result code 0) in this stub, whereas the real
        // client can report failure codes.
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, new MiPushCommandMessage(command, 0L, args));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
