/*
 * Process-wide AtomicLong counters, each seeded once from a stored last value and then handed out
 * one at a time without locking. Before any setter is called, a counter starts at 0, so the first
 * next call returns 0 and the second returns 1. sequence is public and has no accessors here, so
 * callers use the AtomicLong directly.
 */
package com.quavivik.bisdk.utils;

import java.util.concurrent.atomic.AtomicLong;

public class Counters {

    private static AtomicLong globalCount = new AtomicLong();
    private static AtomicLong sessionCount = new AtomicLong();
    private static AtomicLong eventCount = new AtomicLong();
    private static AtomicLong errorCount = new AtomicLong();
    private static AtomicLong clientCount = new AtomicLong();

    public static AtomicLong sequence = new AtomicLong();

    /**
     * Each setter stores seq + 1, so after setGlobalCount(41) the next nextGlobalCount() returns
     * 42. The next* methods return the value and then increment it atomically.
     */
    public static void setGlobalCount(long seq){ globalCount.set(seq + 1); }

    public static long nextGlobalCount(){ return globalCount.getAndIncrement(); }

    public static void setSessionCount(long seq){ sessionCount.set(seq + 1); }

    public static long nextSessionCount(){ return sessionCount.getAndIncrement(); }

    public static void setEventCount(long seq){ eventCount.set(seq + 1); }

    public static long nextEventCount(){ return eventCount.getAndIncrement(); }

    public static void setErrorCount(long seq){ errorCount.set(seq + 1); }

    public static long nextErrorCount(){ return errorCount.getAndIncrement(); }

    public static void setClientCount(long seq){ clientCount.set(seq + 1); }

    public static long nextClientCount(){ return clientCount.getAndIncrement(); }
}
