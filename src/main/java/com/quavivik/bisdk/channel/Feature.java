package com.quavivik.bisdk.channel;

import com.quavivik.bisdk.channel.constant.FeatureType;

/**
 * @类名: Feature
 * @包名：com.quavivik.bisdk.channel
 * @Description: Feature interface.
 */

public interface Feature {
	public static final int MAX_RETRY_COUNT = 3;
	/**
	 * A single shared instance, so calling setRetryCount on it changes the count for every feature
	 * returning it.
	 */
	static final FeatureConditions DEFAULT_CONDITIONS = new FeatureConditions.Builder().setEnabled(true).setRetryCount(MAX_RETRY_COUNT).build();
	
	/**
	 * Runs the feature.
	 * @return true on success
	 */
	boolean execute();
	
	FeatureConditions getConditions();
	
	FeatureType getType();
}
