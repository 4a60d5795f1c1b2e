/*
 * Key names for a session record, each paired with a short alias. The constructor takes the alias
 * first, then the name, and each getter returns its value unchanged.
 */
package com.quavivik.bisdk.model.keys;

public enum AKey implements KeyAlias {

	SESSION_ID("a1", "session_id"), START_MILLIS("a2", "start_millis"), END_MILLIS("a3", "end_millis"), ACTIVITIES(
			"a4",
			"activities"), DURATION("a5", "duration"), EXT_JSON("a6", "ext_json");

	private String name;

	private String alias;

	private AKey(String alias, String name) {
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
