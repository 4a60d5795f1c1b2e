/*
 * Key names for device and client attributes, each with a short alias. The aliases run from a1 to
 * a9, then aa to aj, and are unique here. Other key enums reuse them, as a1 is also
 * AKey.SESSION_ID, so an alias only has meaning together with its enum.
 */
package com.quavivik.bisdk.model.keys;

public enum ClientKey implements KeyAlias {

	IMSI("a1", "imsi"), WIFI_MAC("a2", "wifimac"), MANUFACTURER("a3","manufacturer"), MODEL("a4", "model"), LANGUAGE("a5","language"), IS_MOBILE_DEVICE(
			"a6",
			"ismobiledevice"), DEFAULT_BROWSER("a7", "defaultbrowser"), JAVA_SUPPPORT(
			"a8",
			"javasupport"), FLASH_VERSION(
			"a9",
			"flashversion"), MODULE_NAME("aa", "modulename"), IMEI("ab", "imei"), HAVE_GPS(
			"ac",
			"havegps"), HAVE_BLUETOOTH("ad", "havebt"), HAVE_WIFI("ae", "havewifi"), HAVE_GRAVITY(
			"af",
			"havegravity"), LATITUDE("ag", "latitude"), LONGITUDE("ah", "longitude"), IS_JAILBROKEN(
			"ai",
			"isjailbroken"), EXT_JSON("aj", "ext_json");

	private String alias;

	private String name;

	private ClientKey(String alias, String name) {
		this.alias = alias;
		this.name = name;
	}

	@Override
	public String getAlias() {
		return alias;
	}

	@Override
	public String getName() {
		return name;
	}

}
