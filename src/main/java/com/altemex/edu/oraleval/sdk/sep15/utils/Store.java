package com.altemex.edu.oraleval.sdk.sep15.utils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * The voice frames of the running evaluation, recorded once and read by every scorer.
 */
public class Store {

    public static final Store instance = new Store();

    /**
     * The scorers that read the frames.
     */
    public enum Consumer {
        onlineHttp, onlinePriv, offline
    }

    public final Frames opusFrames = new Frames();

    /**
     * Drops the frames of the last evaluation.
     */
    public void reset() {
        opusFrames.clear();
    }

    /**
     * Frames in recording order; each consumer's read position is kept.
     */
    public static class Frames {
        private final List<byte[]> frames = new ArrayList<>();
        private final EnumMap<Consumer, Integer> readUpTo = new EnumMap<>(Consumer.class);

        public synchronized void add(byte[] frame) {
            frames.add(frame);
        }

        public synchronized int size() {
            return frames.size();
        }

        public synchronized byte[] get(int index, Consumer consumer) {
            Integer read = readUpTo.get(consumer);
            if (read == null || read < index + 1) {
                readUpTo.put(consumer, index + 1);
            }
            return frames.get(index);
        }

        synchronized void clear() {
            frames.clear();
            readUpTo.clear();
        }
    }
}
