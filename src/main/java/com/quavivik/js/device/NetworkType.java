/*
 * Classifies the active connection into one of four labels. No active network info gives NONE, a
 * type name of WIFI gives WIFI, MOBILE gives WWAN, and any other type name stays UNKNOWN.
 */
package com.quavivik.js.device;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.quavivik.common.util.NetworkUtils;

/**
 * 提供获取网络类型的便利方法
 */
public class NetworkType {
	/**
	 * 表示未知网络
	 */
	public static final String TYPE_UNKNOWN = "UNKNOWN";

	/**
	 * 表示没有网络
	 */
	public static final String TYPE_NONE = "NONE";

	/**
	 * 表示WIFI网络
	 */
	public static final String TYPE_WIFI = "WIFI";

	/**
	 * 表示蜂窝网络
	 */
	public static final String TYPE_WWAN = "WWAN";

	/**
	 * 获取当前网络类型
	 * 
	 * @param ctx 上下文
	 * @return 当前网络类型
	 */
	public static String getNetworkType(Context ctx) {

		String ret = TYPE_UNKNOWN;

		NetworkInfo info = NetworkUtils.getActiveNetworkInfo(ctx);

		if (info == null) {
			ret = TYPE_NONE;
		} else {
			String typeName = info.getTypeName();

			// Names are matched exactly and case-sensitively by TextUtils.equals.
			if (TextUtils.equals(typeName, "WIFI")) {
				ret = TYPE_WIFI;
			} else if (TextUtils.equals(typeName, "MOBILE")) {
				ret = TYPE_WWAN;
			}
		}

		return ret;
	}
}
