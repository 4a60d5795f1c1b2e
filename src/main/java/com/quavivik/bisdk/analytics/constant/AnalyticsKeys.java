/*
 * Shared constants with no behaviour: small ints VALUE_0 through VALUE_12, and string keys for
 * device identifiers, session data, SDK settings and per-category count settings. Implementing or
 * importing the interface exposes them as compile-time constants.
 */
package com.quavivik.bisdk.analytics.constant;

/**
 * @类名: AnalyticsKeys
 * @包名：com.quavivik.bisdk.analytics.constant
 * @Description: Analytics keys.
 */

public interface AnalyticsKeys {
	/**
	 * Each VALUE_n equals n. Being compile-time constants, they are inlined at every use, so
	 * changing one means recompiling the callers.
	 */
	public static final int VALUE_0 = 0;
	public static final int VALUE_1 = 1;
	public static final int VALUE_2 = 2;
	public static final int VALUE_3 = 3;
	public static final int VALUE_4 = 4;
	public static final int VALUE_5 = 5;
	public static final int VALUE_6 = 6;
	public static final int VALUE_7 = 7;
	public static final int VALUE_8 = 8;
	public static final int VALUE_9 = 9;
	public static final int VALUE_10 = 10;
	public static final int VALUE_11 = 11;
	public static final int VALUE_12 = 12;
	
	public static final String NULL_CONTEXT = "null_context";
	
	/**
	 * Login type key.
	 */
	public static final String LOGIN_TYPE_KEY = "__logintype__";
	
	/**
	 * These keys share one namespace with the keys below, so each string must stay unique;
	 * LOGIN_TYPE_KEY differs from LOGIN_TYPE by its surrounding underscores and missing separator.
	 */
	public static final String IMEI = "imei";
	public static final String ANDROID_ID = "android_id";
	public static final String WIFI_MAC = "wifi_mac";
	public static final String SERIAL_NUM = "serial_num";
	public static final String BISDK_VERSION = "bisdk_version";
	public static final String UUID = "uuid";
	public static final String SERIAL = "serial";
	public static final String SESSION_ID = "session_id";
	public static final String RX_BYTE = "rx_byte";
	public static final String TX_BYTE = "tx_byte";
	/**
	 * BISDK 配置属性.
	 */
	public static final String VERSION = "3.1.3";
	public static final String APP_KEY = "ANS_APPKEY";
	public static final String CHANNEL = "ANS_CHANNEL";
	public static final String ANALYTICS = "analytics";
	public static final String COMMON_DEVICE_ID = "common_device_id";
	public static final String SESSION_MAX_LIFE_TIME = "session_max_life_time";
	public static final String SESSION_START_TIMESTAMP = "session_start_timestamp";
	public static final String USER_ID = "user_id";
	public static final String DUMP_FILE_PATH = "dump_file_path";
	public static final String LOGIN_TYPE = "login_type";
	
	/**
	 * Policy keys: one interval, a Wi-Fi-only flag, five per-category counts (globe, session,
	 * event, error, client) and one log config entry.
	 */
	public static final String POLICY_INTERVAL = "policy_interval";
	public static final String ONLY_WIFI = "only_wifi";
	public static final String GLOBE_ANALYTICS_TIMES = "globe_analytics_times";
	public static final String SESSION_ANALYTICS_TIMES = "session_analytics_times";
	public static final String EVENT_ANALYTICS_TIMES = "event_analytics_times";
	public static final String ERROR_ANALYTICS_TIMES = "error_analytics_times";
	public static final String CLIENT_ANALYTICS_TIMES = "client_analytics_times";
	public static final String ANALYTICS_LOGCONFIG = "analytics_logconfig";
}
