/*
 * An empty marker type that bounds the Info values ReportSender handles.
 */
package com.quavivik.bisdk.analytics;

public interface ReportInfo {
}
