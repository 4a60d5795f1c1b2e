/*
 * Key names for event fields, with aliases a1 to a8. EventModel.toString writes them in its own
 * fixed sequence, which matches this constant order, so reordering the constants here does not
 * change that output.
 */
package com.quavivik.bisdk.model.keys;

public enum EventKey implements KeyAlias {
	
	EVENT_TYPE("a1", "event_type"), EVENT_ID("a2", "event_identifier"), EVENT_JSON("a3", "event_json"), LABEL("a4", "label"), ACTIVITY("a5", "activity"), ACC("a6", "acc"), SESSION_ID("a7", "session_id"), EXT_JSON("a8", "ext_json");

	private String alias;

	private String name;

	private EventKey(String alias, String name) {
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
