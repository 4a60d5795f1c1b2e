/*
 * Key names for common client fields, each with a short alias. The aliases run from c0 to c9, then
 * ca and cb, and each is unique within this enum. APPKEY maps to appkey, the same name
 * BKey.APP_KEY uses.
 */
package com.quavivik.bisdk.model.keys;

public enum CKey implements KeyAlias {

	APPKEY("c0", "appkey"), OS_VERSION("c1", "os_version"), DEVICE_ID("c2", "deviceid"), RESOLUTION(
			"c3",
			"resolution"), DEVICE_NAME("c4", "devicename"), APP_VERSION("c5", "version"), NETWORK(
			"c6",
			"network"), USER_ID("c7", "userid"), TIME("c8", "time"), MCCMNC("c9", "mccmnc"), CHANNEL(
			"ca",
			"channel"),TIMESTAMP("cb","timestamp");

	private String alias;

	private String name;

	private CKey(String alias, String name) {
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
