package com.quavivik.bisdk.analytics.constant;

/**
 * @类名: EVENT_ID
 * @包名：com.quavivik.bisdk.analytics.constant
 * @Description: Event identifier.
 */

public enum EVENT_ID {
	ID_INSTALL_SUCCESS("100001"), 
	/**
	 * Link event
	 */
	ID_CLICK_LINK("111001"), 
	/**
	 * Label event
	 */
	ID_CLICK_LABEL("111002"), 
	/**
	 * Register event
	 */
	ID_REGISTER_SUCCESS("200101"), 
	/**
	 * Share success event
	 */
	ID_SHARE("300001"), 
	/**
	 * Share failed event
	 */
	ID_SHARE_FAIL("300002"),
	/**
	 * Like event.
	 */
	ID_LIKE("300003"),
	/**
	 * Comment event.
	 */
	ID_COMMENT("300004");

	/**
	 * Set once by the constructor. toString returns this code, not the constant name.
	 */
	String value = null;

	EVENT_ID(String s) {
		value = s;
	}

	@Override
	public String toString() {
		return value;
	}
	
	/**
	 * Matches codes case-insensitively. Returns null for a null code or an unknown one, so callers
	 * must check the result.
	 */
	public static EVENT_ID fromString(String code) {
		if (code != null) {
			for (EVENT_ID e : EVENT_ID.values()) {
				if (code.equalsIgnoreCase(e.toString())) {
					return e;
				}
			}
		}
		return null;
	}
}
