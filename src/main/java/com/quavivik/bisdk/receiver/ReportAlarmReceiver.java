/*
 * Turns an app-specific alarm broadcast into a batch report request. On a matching action it
 * builds a ReportFeature around a fresh Metric with the OldBatchReport reporter and queues it on
 * AnalyticsAgent.featureChannel.
 */
package com.quavivik.bisdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quavivik.bisdk.analytics.AnalyticsAgent;
import com.quavivik.bisdk.analytics.report.OldBatchReport;
import com.quavivik.bisdk.feature.impl.ReportFeature;
import com.quavivik.bisdk.model.Metric;
import com.quavivik.bisdk.utils.Counters;

public class ReportAlarmReceiver extends BroadcastReceiver {

	public static final String REPORT_ALARM_ACTION_SUFFIX = ".REPORT_ALARM";

	@Override
	public void onReceive(Context context, Intent intent) {

		// The expected action is this package's name plus .REPORT_ALARM, so broadcasts with any
		// other action are ignored.
		final String action = context.getPackageName() + REPORT_ALARM_ACTION_SUFFIX;

		Log.d("ReportAlarmReceiver", "action--" + action);

		if (action.equals(intent.getAction())) {

			// The extras must be present, since getString is called on them without a null check.
			final Bundle myBundle = intent.getExtras();

			Log.d("AlarmReceiver", myBundle.getString("msg") + System.currentTimeMillis() / 1000 + ", state:"
					+ Counters.sequence.get());

			try {

				final Metric metric = new Metric();
				metric.setCount(-1);
				metric.setSize(12);
				ReportFeature feature = new ReportFeature.Builder<>().setContext(context).setInfo(metric)
						.setReporterClass(OldBatchReport.class).build();
				AnalyticsAgent.featureChannel.add(feature);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}

}
