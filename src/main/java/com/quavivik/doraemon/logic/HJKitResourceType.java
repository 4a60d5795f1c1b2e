/*
 * Lists the resource kinds, each with a lowercase name and a numeric code, and converts between
 * codes, kinds and names.
 */
package com.quavivik.doraemon.logic;

public enum HJKitResourceType {
	HYBRID("hybrid", 0),
	CONFIG("config", 1),
	PATCH("patch", 2),
	PLUGIN("plugin", 3);

	private String mName;
	private int mCode = 0;

	HJKitResourceType(String name, int code) {
		mName = name;
		mCode = code;
	}

	public int getCode() {
		return mCode;
	}

	/**
	 * Unknown codes fall back to HYBRID, e.g. valueOf(7) returns HYBRID.
	 */
	public static final HJKitResourceType valueOf(final int code) {
		switch (code) {
		case 0:
			return HYBRID;
		case 1:
			return CONFIG;
		case 2:
			return PATCH;
		case 3:
			return PLUGIN;
		default:
			return HYBRID;
		}
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public static String from(final HJKitResourceType type) {
		switch (type) {
		case HYBRID:
			return "hybrid";
		case CONFIG:
			return "config";
		case PATCH:
			return "patch";
		case PLUGIN:
			return "plugin";
		default:
			return "hybrid";
		}
	}

	/**
	 * Returns the settable name, so after setName it can differ from the fixed string that from()
	 * gives. Paths built from toString follow that change.
	 */
	@Override
	public String toString() {
		return getName();
	}
}
