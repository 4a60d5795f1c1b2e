// A stand-in for com.common.os.handler.MainHandler, which is not served here: a Handler bound to the
// main looper, whatever thread creates it.
package com.common.os.handler;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {

    public MainHandler() {
        super(Looper.getMainLooper());
    }
}
