// A stand-in for com.util.os.handler.TaskHandler, which is not served here: a Handler on the
// looper of the thread that creates it (the main thread for the screens that use it), used to run
// UI work a little later.
package com.util.os.handler;

import android.os.Handler;
import android.os.Looper;

public class TaskHandler extends Handler {

    public TaskHandler() {
        super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }
}
