package com.quavivik.pushsdk.service;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quavivik.pushsdk.PushSdkProviderException;
import com.quavivik.pushsdk.model.QuavivikPushMessage;

/**
 * 通知创建接口
 * 
 */
public interface NotificationCreator {

	/**
	 * 扩展builder 创建notification
	 */
	public int buildNotification(Context context, QuavivikPushMessage msg) throws PushSdkProviderException, PackageManager.NameNotFoundException;
}
