package com.quavivik.bisdk.channel.constant;

/**
 * The kinds of work the feature channel runs: analytics rows, reports, crash logs and debug logs.
 */
public enum FeatureType {
    ANALYTICS,
    REPORT,
    CRASH_LOG,
    LOGS
}
