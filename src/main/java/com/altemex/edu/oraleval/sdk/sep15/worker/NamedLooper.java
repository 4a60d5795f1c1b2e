package com.altemex.edu.oraleval.sdk.sep15.worker;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * A started thread with a message loop, named after the worker that runs on it.
 */
public class NamedLooper {

    private final HandlerThread thread;

    public NamedLooper(String name) {
        thread = new HandlerThread("oraleval-" + name);
        thread.start();
    }

    public Looper getLooper() {
        return thread.getLooper();
    }

    public HandlerThread getThread() {
        return thread;
    }
}
