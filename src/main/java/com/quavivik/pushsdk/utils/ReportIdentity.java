package com.quavivik.pushsdk.utils;

import java.util.UUID;

/**
 * The identity of one push statistics report: a fresh id and the time it was made.
 */
public final class ReportIdentity {

    private ReportIdentity() {
    }

    public static String getUuid() {
        return UUID.randomUUID().toString();
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }
}
