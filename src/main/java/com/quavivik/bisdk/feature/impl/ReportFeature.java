/*
 * Sends one `ReportInfo` object by POST with a `ReportSender` of the matching type. The builder
 * takes the info, an application context and a sender class, which it instantiates by reflection.
 * `execute` logs the sender and info class names and returns the sender's result.
 */
package com.quavivik.bisdk.feature.impl;

import android.content.Context;
import android.util.Log;

import com.quavivik.bisdk.analytics.ReportInfo;
import com.quavivik.bisdk.analytics.ReportSender;
import com.quavivik.bisdk.channel.Feature;
import com.quavivik.bisdk.channel.FeatureConditions;
import com.quavivik.bisdk.channel.constant.FeatureType;

/**
 * Feature of reporting info through a POST request
 *
 */
public class ReportFeature<Info extends ReportInfo> implements Feature {

	private final Context context;
	private final Info info;
	private final ReportSender<Info> reportor;
	
	public static class Builder<T extends ReportInfo> {
		private T 							 info;
		private ReportSender<T> reporter;
		private Context 					 context;
		
		public Builder setInfo(T info) {
			this.info = info;
			return this;
		}

		/**
		 * `newInstance` needs an accessible no-argument constructor. An instantiation or access
		 * error is printed and leaves the reporter unset.
		 */
		public Builder setReporterClass(Class<ReportSender<T>> reporterClass)  {
		    try {
                this.reporter = reporterClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
			return this;
		}
		
		public Builder setContext(Context context) {
			// The application context is stored so an activity is not retained. The argument must
			// be non-null.
			this.context = context.getApplicationContext();
			return this;
		}
		
		public ReportFeature<T> build() {
			return new ReportFeature<T>(this);
		}
		
	}
	
	private ReportFeature(Builder<Info> builder) {
		this.context = builder.context;
		this.info = builder.info;
		this.reportor = builder.reporter;
	}
	
	@Override
	public FeatureType getType() {
		return FeatureType.REPORT;
	}

	@Override
	public FeatureConditions getConditions() {
		return null;
	}

	@Override
	public boolean execute() {
		Log.i("ReportFeature", "Feature:" + getClass().getName() + ", reportor:" + 
		    reportor.getClass().getName() + ", info:" + info.getClass().getName());
		// The sender and info must both be set, since their classes are logged before sending.
		return reportor.send(context, "POST", info);
	}

}
