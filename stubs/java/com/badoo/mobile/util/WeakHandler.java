// A stand-in for com.badoo.mobile.util.WeakHandler (badoo android-weak-handler), which is not served here.
// Only the members the app calls. Runnables go to a main-looper Handler; the handler keeps them only
// as long as they are queued, and removeCallbacks takes them out again.
package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;

public class WeakHandler {

    private final Handler mHandler;

    public WeakHandler() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public final boolean post(Runnable r) {
        return mHandler.post(r);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return mHandler.postDelayed(r, delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        mHandler.removeCallbacks(r);
    }

    public final void removeCallbacksAndMessages(Object token) {
        mHandler.removeCallbacksAndMessages(token);
    }
}
