/*
 * Index key names where every constant's alias equals its name. Either getter gives the same
 * string, so alias mode never changes them. Each name follows the analytics_..._index pattern.
 */
package com.quavivik.bisdk.model.keys;

public enum ExtraKey implements KeyAlias {

	ANALYTICS_INDEX("analytics_index", "analytics_index"), ANALYTICS_SESSION_INDEX("analytics_session_index",
			"analytics_session_index"), ANALYTICS_EVENT_INDEX("analytics_event_index",
			"analytics_event_index"), ANALYTICS_ERROR_INDEX("analytics_error_index",
			"analytics_error_index"), ANALYTICS_CLIENT_INDEX("analytics_client_index",
			"analytics_client_index");

	private String name;

	private String alias;

	private ExtraKey(String alias, String name) {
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
