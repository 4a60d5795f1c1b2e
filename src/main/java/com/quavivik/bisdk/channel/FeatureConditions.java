/*
 * Settings for a Feature, built through the nested Builder. The enabled flag is fixed once built,
 * while the retry count can still be changed with setRetryCount.
 */
package com.quavivik.bisdk.channel;

/**
 * @类名: FeatureConditions
 * @包名：com.quavivik.bisdk.channel
 * @Description: Conditions for feature execution.
 */

public class FeatureConditions {
	
	private int retryCount;
	private final boolean enabled;

	private FeatureConditions(FeatureConditions.Builder builder) {
		retryCount = builder.retryCount;
		enabled = builder.enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	
	/**
	 * Unset fields build as enabled false and retry count 0, which is why
	 * Feature.DEFAULT_CONDITIONS sets both.
	 */
	public static class Builder {
		private boolean enabled;
		private int retryCount;
		
		public Builder setEnabled(boolean enabled) {
			this.enabled = enabled;
			return this;
		}
		
		public FeatureConditions.Builder setRetryCount(int retryCount) {
			this.retryCount = retryCount;
			return this;
		}
		
		public FeatureConditions build() {
			return new FeatureConditions(this);
		}
		
	}
}
