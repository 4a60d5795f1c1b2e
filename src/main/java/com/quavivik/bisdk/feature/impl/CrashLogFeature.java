/*
 * Sends a crash envelope by POST through a `CrashLogReport` when `execute` runs. The builder
 * either takes a ready envelope or builds one with `ModelFactory` from a category, and whichever
 * of the two is called last wins. Each feature creates its own report object in the constructor.
 */
package com.quavivik.bisdk.feature.impl;

import android.content.Context;

import com.quavivik.bisdk.analytics.report.CrashLogReport;
import com.quavivik.bisdk.analytics.tracking.ModelFactory;
import com.quavivik.bisdk.channel.Feature;
import com.quavivik.bisdk.channel.FeatureConditions;
import com.quavivik.bisdk.channel.constant.FeatureType;
import com.quavivik.bisdk.model.event.CommonEnvelope;

public class CrashLogFeature implements Feature {

    /**
     * The envelope can be null if neither `setCrashInfo` nor `initInfo` was called on the builder.
     */
    private final CommonEnvelope crashLogInfo;
    private final Context context;
    private CrashLogReport report;

    public static Builder newBuilder(Context context) {
        return new Builder().setContext(context);
    }

    public CrashLogFeature(Builder builder) {
        this.crashLogInfo = builder.crashInfo;
        this.context = builder.context;
        this.report = new CrashLogReport();
    }

    @Override
    public FeatureType getType() {
        return FeatureType.CRASH_LOG;
    }

    @Override
    public FeatureConditions getConditions() {
        return null;
    }

    public static class Builder {
        private Context context;
        private CommonEnvelope crashInfo;

        public Builder setContext(Context context) {
            // Only the application context is kept, so the feature does not hold on to an
            // activity. The argument must be non-null.
            this.context = context.getApplicationContext();
            return this;
        }

        public Builder setCrashInfo(CommonEnvelope crashInfo) {
            this.crashInfo = crashInfo;
            return this;
        }
        
        public Builder initInfo(final String category) {
            // The category is used both to build the envelope and as its label.
            this.crashInfo = ModelFactory.getInstance().buildActionMessage(category);
            this.crashInfo.setLabel(category);
            return this;
        }

        public CrashLogFeature build() {
            return new CrashLogFeature(this);
        }
    }

    @Override
    public boolean execute() {
        // The result is whatever the report's send returns for this context and envelope.
        return report.send(context, "POST", crashLogInfo);
    }
}
