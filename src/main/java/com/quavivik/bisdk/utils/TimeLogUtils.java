/*
 * Measures elapsed time from a System.nanoTime start value. A caller saves nowNanos(), then later
 * passes it to a logElapsed overload. That overload logs the span at debug level under the tag
 * TimeLogUtils in nanoseconds, milliseconds and seconds, and returns the raw nanoseconds.
 */
package com.quavivik.bisdk.utils;

import android.util.Log;

public class TimeLogUtils {
	public static long nowNanos() {
		return System.nanoTime();
	}

	/**
	 * Only differences between nanoTime readings mean anything, so start must come from nowNanos
	 * or System.nanoTime. For example, 2,500,000 ns logs as 2.5 ms and 0.0025 s.
	 */
	public static long logElapsed(long start) {
		// 1 ns = 1/1000000 ms
		// 1 ns = 1/1000000000 s
		long timeUsedNanos = (System.nanoTime() - start);

		Log.d("TimeLogUtils", "used TIME : " + timeUsedNanos + "'ns["
				+ toMillis(timeUsedNanos) + "'ms][" + toSeconds(timeUsedNanos)
				+ "'s]");
		return timeUsedNanos;
	}

	/**
	 * cls must be non-null, since its getName result is appended to the message.
	 */
	public static long logElapsed(long start, Class<?> cls) {
		long timeUsedNanos = (System.nanoTime() - start);

		Log.d("TimeLogUtils", "used TIME : " + timeUsedNanos + "'ns["
				+ toMillis(timeUsedNanos) + "'ms][" + toSeconds(timeUsedNanos)
				+ "'s] at [" + cls.getName() + "]");
		return timeUsedNanos;
	}
	
	public static long logElapsed(long start, Class<?> cls, String tag) {
		// 1 ns = 1/1000000 ms
		// 1 ns = 1/1000000000 s
		long timeUsedNanos = (System.nanoTime() - start);

		Log.d("TimeLogUtils", "used TIME : " + timeUsedNanos + "'ns["
				+ toMillis(timeUsedNanos) + "'ms][" + toSeconds(timeUsedNanos)
				+ "'s] at [" + cls.getName() + "][" + tag +"]");
		return timeUsedNanos;
	}

	private static final double toMillis(long nano) {
		return nano / 1000000.0;
	}

	private static final double toSeconds(long nano) {
		return nano / 1000000000.0;
	}

}
