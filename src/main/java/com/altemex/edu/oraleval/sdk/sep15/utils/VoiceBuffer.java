package com.altemex.edu.oraleval.sdk.sep15.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * A pipe for the voice of one upload: frames are written as they are recorded and read by the
 * upload body. A read waits for data until finish() is called, then the end reads as -1.
 */
public class VoiceBuffer extends InputStream {

    private byte[] data = new byte[8192];
    private int readPos;
    private int writePos;
    private boolean finished;

    public synchronized void write(byte[] bytes, int offset, int length) {
        if (finished) {
            return;
        }
        if (writePos + length > data.length) {
            byte[] bigger = new byte[Math.max(data.length * 2, writePos - readPos + length)];
            System.arraycopy(data, readPos, bigger, 0, writePos - readPos);
            writePos -= readPos;
            readPos = 0;
            data = bigger;
        }
        System.arraycopy(bytes, offset, data, writePos, length);
        writePos += length;
        notifyAll();
    }

    /**
     * No more voice comes; reads end once the buffered bytes are read.
     */
    public synchronized void finish() {
        finished = true;
        notifyAll();
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    /**
     * Whether unread voice is waiting.
     */
    public synchronized boolean isBuffered() {
        return writePos > readPos;
    }

    @Override
    public synchronized int available() {
        return writePos - readPos;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        return n == 1 ? one[0] & 0xFF : -1;
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        while (writePos == readPos && !finished) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("interrupted while waiting for voice", e);
            }
        }
        if (writePos == readPos) {
            return -1;
        }
        int n = Math.min(len, writePos - readPos);
        System.arraycopy(data, readPos, b, off, n);
        readPos += n;
        return n;
    }

    @Override
    public synchronized void close() {
        finished = true;
        notifyAll();
    }
}
