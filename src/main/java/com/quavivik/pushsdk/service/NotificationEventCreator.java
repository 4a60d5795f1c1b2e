package com.quavivik.pushsdk.service;

import android.app.PendingIntent;
import android.content.Context;

/**
 * 通知事件创建接口
 * 
 */
public interface NotificationEventCreator {
	/**
	 * 创建默认的消息代理Intent
	 */
	public PendingIntent createDefaultIntent(Context context);

	/**
	 * 自定义创建消息代理Intent
	 */
	public PendingIntent createActionIntent(Context context, String action, String webview);
}
