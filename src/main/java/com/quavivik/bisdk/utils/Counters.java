package com.quavivik.bisdk.utils;

import java.util.concurrent.atomic.AtomicLong;

public class Counters {

    private static AtomicLong sequenceOne = new AtomicLong();
    private static AtomicLong sequenceTwo = new AtomicLong();
    private static AtomicLong sequenceThree = new AtomicLong();
    private static AtomicLong sequenceFour = new AtomicLong();
    private static AtomicLong sequenceFive = new AtomicLong();

    /**
     * Public and has no helper methods here; callers use it directly.
     */
    public static AtomicLong sequence = new AtomicLong();

    /**
     * Each setter stores seq + 1, so after setSequenceOne(41) the next nextSequenceOne() returns
     * 42. The next* methods return the value and then increment it atomically.
     */
    public static void setSequenceOne(long seq){ sequenceOne.set(seq + 1); }

    public static long nextSequenceOne(){ return sequenceOne.getAndIncrement(); }

    public static void setSequenceTwo(long seq){ sequenceTwo.set(seq + 1); }

    public static long nextSequenceTwo(){ return sequenceTwo.getAndIncrement(); }

    public static void setSequenceThree(long seq){ sequenceThree.set(seq + 1); }

    public static long nextSequenceThree(){ return sequenceThree.getAndIncrement(); }

    public static void setSequenceFour(long seq){ sequenceFour.set(seq + 1); }

    public static long nextSequenceFour(){ return sequenceFour.getAndIncrement(); }

    public static void setSequenceFive(long seq){ sequenceFive.set(seq + 1); }

    public static long nextSequenceFive(){ return sequenceFive.getAndIncrement(); }
}
