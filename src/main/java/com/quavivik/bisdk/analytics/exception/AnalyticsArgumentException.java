package com.quavivik.bisdk.analytics.exception;

/**
 * @类名: AnalyticsArgumentException
 * @包名：com.quavivik.bisdk.analytics.exception
 * @Description: Base Analytics exception.
 */

public class AnalyticsArgumentException extends RuntimeException {

	private static final long serialVersionUID = 5378094020858373597L;

	/**
	 * Unchecked, so callers need not declare it. FeatureDispatcher.add throws it when start has
	 * not yet created workers.
	 */
	public AnalyticsArgumentException() {
		super();
	}

	public AnalyticsArgumentException(String detailMessage) {
		super(detailMessage);
	}

	public AnalyticsArgumentException(Throwable throwable) {
		super(throwable);
	}

	public AnalyticsArgumentException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
