/*
 * Public entry point that starts the background HTTP tasks for analytics events and alias reports.
 * report wraps the message fields into a JSON payload and pairs it with a uuid and timestamp from
 * ReportIdentity. It then hands a builder to AnalyticReportTask. reportAlias hands an
 * AliasSetReport to AliasSetTask. Both start their task on the shared thread pool executor when
 * ThreadUtils reports Honeycomb or later, and with plain execute otherwise.
 */
package com.quavivik.pushsdk.analytic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.quavivik.common.util.ThreadUtils;
import com.quavivik.pushsdk.analytic.model.AnalyticReport;
import com.quavivik.pushsdk.model.AliasSetReport;
import com.quavivik.pushsdk.utils.ReportIdentity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于提供统计功能
 * 
 */
public final class AnalyticReporter {

	@SuppressLint("NewApi")
	public static void report(Context context, AnalyticType type, String messageId,
			String sdkType, String mid, int sendMode, int openMode,
			String extInfo) {
		AnalyticReportTask task = new AnalyticReportTask();

		String uuid = ReportIdentity.getUuid();
		long timestamp = ReportIdentity.getTimestamp();
		
		AnalyticReport.Builder builder = new AnalyticReport.Builder(context, type.getId(), messageId, sdkType,
				buildPayload(mid, sendMode, openMode, extInfo), uuid, timestamp);
		// From Honeycomb on, plain execute runs AsyncTasks one after another on a single thread,
		// so the thread pool executor lets reports run in parallel.
		if (!ThreadUtils.isHoneycombOrLater()) {
			task.execute(builder);
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, builder);
		}
	}

	@SuppressLint("NewApi")
	public static void reportAlias(AliasSetReport report) {
		AliasSetTask task = new AliasSetTask();
		if (!ThreadUtils.isHoneycombOrLater()) {
			task.execute(report);
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, report);
		}
	}

	/**
	 * A JSONException stops the method at the failing put but keeps the keys already added. For
	 * example, info "abc" fails to parse, and the result holds only mid, mode and type, without
	 * extra.
	 */
	private static String buildPayload(String mid, int sendMode, int openMode,
			String info) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("mid", mid);
			jo.put("mode", sendMode);
			jo.put("type", openMode);
			JSONObject extra = new JSONObject(info);
			jo.put("extra", extra);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
