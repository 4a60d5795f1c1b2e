/*
 * Builds the string parameter maps for the two bind-install statistics events: one map per item
 * decision for DOWNLOAD_EVENT and one for the button click for CLICK_EVENT.
 */
package com.quavivik.ads.module.bindinstall;

import java.util.HashMap;

/**
 * 绑定安装事件统计参数
 */
public class BindInstallEvents {

	public static final String CLICK_EVENT = "Bi_bind_click";

	public static final String DOWNLOAD_EVENT = "Bi_bind_download";

	/**
	 * Tracker download params
	 */
	public static HashMap<String, String> buildDownloadParams(String ads_id, String ads_type, String app_actionurl, String app_name, boolean app_choose, int app_actiontype) {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("ad_id", ads_id);
		params.put("ad_type", ads_type);
		params.put("app_name", app_name);
		// The boolean is sent as "1" or "0" since all values are strings.
		params.put("app_choose", app_choose ? "1" : "0");
		params.put("app_actionurl", app_actionurl);
		// The int action type is sent as its decimal string.
		params.put("app_actiontype", String.valueOf(app_actiontype));

		return params;
	}

	/**
	 * Tracker Click params
	 */
	public static HashMap<String, String> buildClickParams(String ads_id, String app_net) {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("ad_id", ads_id);
		params.put("app_net", app_net);

		return params;
	}
}
