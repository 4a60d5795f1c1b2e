/*
 * Handles Xiaomi push callbacks. Pass-through messages are reported, parsed either from a JSON
 * body or from the extras map, filtered by version and forwarded to the service under
 * MESSAGE_RECEIVE with source value 1. Successful register, alias and topic commands are forwarded
 * through sendResult, which picks REGISTER_ID for registration and SET_SUCCESS for everything
 * else. Topic commands also keep the comma-separated "tags" entry in KeyValueStore in step.
 * Commands with a nonzero result code send nothing.
 */
package com.quavivik.pushsdk.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.Logger;
import com.quavivik.pushsdk.analytic.AnalyticReporter;
import com.quavivik.pushsdk.analytic.AnalyticType;
import com.quavivik.pushsdk.PushHelper;
import com.quavivik.pushsdk.model.QuavivikPushMessage;
import com.quavivik.pushsdk.model.JsonPushMessageParser;
import com.quavivik.pushsdk.utils.AndroidUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MiPushReceiver extends PushMessageReceiver {

	private final String logTag = "MiPushReceiver";

    // 收到消息会返回
	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		Logger.info(logTag, "onMessageReceive");
	
		// Only messages flagged as pass-through (1) are handled; anything else is dropped without
		// an analytics report.
		if (message.getPassThrough() == 1) {
		    AnalyticReporter.report(context, AnalyticType.MESSAGE_XIAOMI, PushHelper.getUserId(), "activity", "", 0, 0, "");

			Logger.info(logTag, "" + message.toString());
			String data = message.getContent();
			Logger.debug(logTag, data);

			// A body starting with "{" is treated as a full JSON message; anything else falls back
			// to the title, description and extras map.
			if (!TextUtils.isEmpty(data) && data.startsWith("{")) {
				JsonPushMessageParser parser = new JsonPushMessageParser();
				QuavivikPushMessage msg = parser.convert(data);
				if (msg == null) {
					return ;
				}

                int vCode = 0;
                try {
                    vCode = Integer.parseInt(msg.getVersionCode());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (vCode > AndroidUtils.getVersionCode(context)) {
                    return ;
                }
	
				int type = 1;
				AndroidUtils.sendMessageToService(context, "com.quavivik.pushsdk.server.MESSAGE_RECEIVE",
						msg, type);
			} else {
				Map<String, String> map = message.getExtra();
				if (map != null) {
					QuavivikPushMessage msg = new JsonPushMessageParser().fromMap(message.getTitle(),
							message.getDescription(), map);
					// This path matches differently from the JSON path. The version code must
					// equal the version name followed directly by the version code as text: name
					// "2.1.0" with code 21 needs "2.1.021". A null code or any other value drops
					// the message.
					if (msg != null && msg.getVersionCode() != null &&
							msg.getVersionCode().equals(AndroidUtils.getVersionName(context) + AndroidUtils.getVersionCode(context))) {
						int type = 1;
						AndroidUtils.sendMessageToService(context, "com.quavivik.pushsdk.server.MESSAGE_RECEIVE",
								msg, type);
					}
				}
			}
		}
	}

    // 设备注册、订阅会返回
	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		Logger.debug(logTag, "onCommandResult--" + message.getCommand() + "|" + message.getResultCode());
		List<String> args = message.getCommandArguments();
		// These are the first and second command arguments, or null when the list is missing or
		// shorter, so a short list never throws here.
		String cmdArg1 = ((args != null && args.size() > 0) ? args.get(0) : null);
		String cmdArg2 = ((args != null && args.size() > 1) ? args.get(1) : null);

		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				sendResult(context, "register", cmdArg1, cmdArg2);
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {

				sendResult(context, "set_alias", cmdArg1, "true");
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				sendResult(context, "unset_alias", cmdArg1, "true");
			}
		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				String tags = com.quavivik.database.KeyValueStore.getInstance().getString("tags", "");
				// Appends without checking for duplicates: a stored "a,b" plus "c" gives "a,b,c",
				// and an empty store gives just "c".
				com.quavivik.database.KeyValueStore.getInstance().putString("tags", TextUtils.isEmpty(tags) ? cmdArg1 : tags + "," + cmdArg1);
				sendResult(context, "set_topic", cmdArg1, "true");
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				String tags = com.quavivik.database.KeyValueStore.getInstance().getString("tags", "");
				int index = 0;
				HashSet<String> useTags = new HashSet<String>();
				HashSet<String> willDelete = new HashSet<String>();
				HashSet<String> tempTags = new HashSet<String>();

				// Collecting into a HashSet collapses duplicates and loses order, so "b,a,b,c"
				// minus "b" is written back as "a" and "c" in unspecified order. An empty store
				// splits into one empty string and is written back as "".
				for (String item : tags.split(",")) {
					useTags.add(item);
				}

				willDelete.add(cmdArg1);

				tempTags.clear();
				tempTags.addAll(useTags);
				tempTags.removeAll(willDelete);
				StringBuilder builder = new StringBuilder();
				for (String item : tempTags) {
					// index only decides whether a comma goes before the item, so no leading or
					// trailing comma is written.
					if (index != 0) {
						builder.append(",");
					}
					builder.append(item);
					index++;
				}
				com.quavivik.database.KeyValueStore.getInstance().putString("tags", builder.toString());
				sendResult(context, "unset_topic", cmdArg1, "true");
			}
		} else if ("accept-time".equals(command)) {
			if (message.getResultCode() == 0L) {
			}
		}
	}

    // 把命令执行结果转发出去
	private void sendResult(Context context, String type, String arg1, String arg2) {
		Logger.info(logTag, "type:" + type + ", arg1:" + arg1 + ((TextUtils.isEmpty(arg2)) ? "" : ", arg2" + arg2));
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("arg1", arg1);
		// An empty or null arg2 is stored as "", so the map never carries null there; arg1 is
		// passed as given and may be null.
		map.put("arg2", (TextUtils.isEmpty(arg2)) ? "" : arg2);

		AndroidUtils.sendMapToService(context, ("register".equals(type))
				? "com.quavivik.pushsdk.server.REGISTER_ID" : "com.quavivik.pushsdk.server.SET_SUCCESS",
				map,
				true);
	}
}
