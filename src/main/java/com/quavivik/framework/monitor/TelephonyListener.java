/*
 * Callbacks for the three call states: idle, ringing and off-hook.
 */
package com.quavivik.framework.monitor;

public interface TelephonyListener {
    void onCallIdle();

    void onCallRinging();

    void onCallOffhook();
}
