package com.quavivik.bisdk.analytics.constant;

/**
 * @类名: EVENT_TYPE
 * @包名：com.quavivik.bisdk.analytics.constant
 * @Description: Event type enum.
 */

public enum EVENT_TYPE {
	/**
	 * Application install event.
	 */
	T_INSTALL("1000"), 
	/**
	 * Application uninstall event.
	 */
	T_UNINSTALL("1001"), 
	/**
	 * Common click event.
	 */
	T_COMMON_CLICK("1100"), 
	/**
	 * Common input event.
	 */
	T_COMMON_INPUT("1101"), 
	/**
	 * Special click event.
	 */
	T_SPECIAL_CLICK("1110"),
	/**
	 * Functional Event.
	 */
	T_FUNCTIONAL("1200"),
	/**
	 * Login event.
	 */
	T_LOGON("2000"), 
	/**
	 * Register event.
	 */
	T_REGISTER("2001"), 
	/**
	 * Other setting event.
	 */
	T_SETUP("2010"), 
	/**
	 * Application or api exception.
	 */
	T_EXCEPTION("2100"), 
	/**
	 * Social event.
	 */
	T_SOCIAL("3000"), 
	/**
	 * Classplayer event.
	 */
	T_CLASSPLAYER("4000"),
	/**
	 * CT event.
	 */
	T_CT("5000");

	String value = null;

	EVENT_TYPE(String s) {
		value = s;
	}

	/**
	 * Returns the four-digit code rather than the constant name, so concatenating T_INSTALL yields
	 * "1000".
	 */
	@Override
	public String toString() {
		return value;
	}

	/**
	 * Same lookup as EVENT_ID.fromString: a case-insensitive match on the code, and null for null
	 * or unknown input.
	 */
	public static EVENT_TYPE fromString(String code) {
		if (code != null) {
			for (EVENT_TYPE e : EVENT_TYPE.values()) {
				if (code.equalsIgnoreCase(e.toString())) {
					return e;
				}
			}
		}
		return null;
	}
}
