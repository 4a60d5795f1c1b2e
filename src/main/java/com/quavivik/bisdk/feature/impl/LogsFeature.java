/*
 * Writes a named, timestamped entry through a `LogWriter` at a given level. The entry is written
 * only while `ReportQueue.enabled` is set, and `execute` returns true either way. Outside this
 * package, the static `create` is the entry point, since the builder is package-private.
 */
package com.quavivik.bisdk.feature.impl;

import android.util.Log;

import com.quavivik.bisdk.analytics.ReportQueue;
import com.quavivik.bisdk.analytics.report.LogWriter;
import com.quavivik.bisdk.channel.Feature;
import com.quavivik.bisdk.channel.FeatureConditions;
import com.quavivik.bisdk.channel.constant.FeatureType;
import com.quavivik.bisdk.model.TimedEntry;

/**
 * 
 * Feature of saving logs
 *
 */
public class LogsFeature implements Feature {

	private final TimedEntry info;
	private final int level;
	private final LogWriter writer;
	
	private LogsFeature(Builder builder) {
		this.info = builder.info;
		this.level = builder.level;
		// Each feature gets its own writer, fixed to the level taken from the builder.
		this.writer = new LogWriter(level);
	}
	
	
	static class Builder {

		private TimedEntry info = new TimedEntry();
        private int level;
		public Builder(String name) {
			info.setName(name);
			// The timestamp is taken when the builder is created, not when `execute` runs.
			info.setTime(System.currentTimeMillis());
		}
		
		public Builder setLevel(int level) {
			this.level = level;
			return this;
		}
		public LogsFeature build() {
			return new LogsFeature(this);
		}
	}
	
	@Override
	public FeatureType getType() {
		return FeatureType.LOGS;
	}

	@Override
	public FeatureConditions getConditions() {
		return null;
	}

	@Override
	public boolean execute() {
		// When reporting is off, nothing is written but the call still counts as success.
		if (ReportQueue.enabled) {
			Log.i("LogsFeature", "Feature:" + getClass().getName());
	    if (writer != null) {
    		writer.write(info);
	    }
		}
		return true;
	}

	
	public static LogsFeature create(int level, String name) {
	    return new Builder(name).setLevel(level).build();
	}
	
}
