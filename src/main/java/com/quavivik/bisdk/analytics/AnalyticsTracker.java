/*
 * Declares a tracker contract: start and end of a context and of named scenes, optionally with
 * parameters; pause and resume of both; events with parameters or labels; error messages; and
 * flush and sync. Every method takes a Context.
 */
package com.quavivik.bisdk.analytics;

import android.content.Context;

import java.util.HashMap;

public interface AnalyticsTracker {
	public void start(Context context);
	public void startScene(Context context, String scene);
	public void startSceneWithParams(Context context, String scene, HashMap<String, String> params);
	public void logEvent(Context context, HashMap<String, String> params);
	public void logEventWithLabels(Context context, HashMap<String, String> params, String... labels);
	public void end(Context context);
	public void endScene(Context context, String scene);
	public void endSceneWithParams(Context context, String scene, HashMap<String, String> params);
	public void pause(Context context);
	public void pauseScene(Context context, String scene);
	public void resume(Context context);
	public void resumeScene(Context context, String scene);
	public void flush(Context context);
	public void logErrorMessage(Context context, String label);
	public void sync(Context context);
}
