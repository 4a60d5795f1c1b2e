package com.quavivik.bisdk.analytics.constant;

/**
 * @类名: EventParams
 * @包名：com.quavivik.bisdk.analytics.constant
 * @Description: Open type parameter.
 */

public final class EventParams {
	
	/**
	 * Platform key.
	 */
	public static final String PLATFORM = "platform";
	
	/**
	 * Link key.
	 */
	public static final String LINK = "link";
	
	/**
	 * Type key.
	 */
	public static final String TYPE = "type";
	
	/**
	 * Label key.
	 */
	public static final String LABEL = "label";
	
	/**
	 * These keys are wrapped in double underscores, the same form as AnalyticsKeys.LOGIN_TYPE_KEY.
	 */
	public static final String CT = "__ct__";
	
	public static final String DURATION = "__duration__";
}
