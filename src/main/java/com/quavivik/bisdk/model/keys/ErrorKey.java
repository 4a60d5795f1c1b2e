/*
 * Key names for an error record, with aliases a1 to a4. The constructor stores the alias first,
 * then the name.
 */
package com.quavivik.bisdk.model.keys;

public enum ErrorKey implements KeyAlias {

	STACKTRACE("a1", "stacktrace"), ACTIVITY("a2", "activity"), EXT_JSON("a3", "ext_json"), POJ_TYPE("a4", "poj_type");

	private String alias;

	private String name;

	private ErrorKey(String alias, String name) {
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
