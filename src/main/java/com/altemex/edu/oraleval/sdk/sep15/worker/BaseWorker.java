package com.altemex.edu.oraleval.sdk.sep15.worker;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A worker that handles its messages on a thread of its own.
 */
public abstract class BaseWorker extends Handler {

    private final HandlerThread thread;

    protected BaseWorker(NamedLooper looper) {
        super(looper.getLooper());
        this.thread = looper.getThread();
    }

    public HandlerThread getThread() {
        return thread;
    }
}
