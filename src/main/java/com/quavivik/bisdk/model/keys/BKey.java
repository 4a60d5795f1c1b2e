/*
 * Top-level key names where every constant's alias equals its name, so output built from these
 * keys is the same whether alias mode is on or off.
 */
package com.quavivik.bisdk.model.keys;

public enum BKey implements KeyAlias {

	CLIENT_DATAS("clientData", "clientData"), ACTIVITY_INFOS("activityInfo", "activityInfo"), EVENT_INFOS(
			"eventInfo",
			"eventInfo"), ERROR_INFOS("errorInfo", "errorInfo"), APP_KEY("appkey", "appkey");

	private String name;

	private String alias;

	private BKey(String alias, String name) {
		this.name = name;
		this.alias = alias;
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
