/*
 * Watches call state through TelephonyManager rather than through a broadcast. It overrides the
 * add and remove pair so the first listener starts a PhoneStateListener and the last removal stops
 * it. Each call-state change is passed to every listener in list order as idle, off-hook or
 * ringing.
 */
package com.quavivik.framework.monitor;

import android.app.Service;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.quavivik.common.util.CollectionUtils;

public class TelephonyEvenReceiver extends SystemEventReceiver<TelephonyListener> {

    private TelephonyManager telephonyManager;

    public TelephonyEvenReceiver(EventMonitor eventMonitor) {
        super(eventMonitor);
        // The TelephonyManager comes from the monitor's context, which is why EventMonitor sets
        // its context before building this receiver.
        telephonyManager = (TelephonyManager) eventMonitor.getContext().getSystemService(Service.TELEPHONY_SERVICE);
    }

    @Override
    public IntentFilter intentFilter() {
        return null;
    }

    @Override
    public void addListener(TelephonyListener listener) {
        if (CollectionUtils.isEmpty(listeners)) {
            // The listen call is made only while the list is empty, so adding a second listener
            // does not register again; LISTEN_CALL_STATE limits callbacks to call-state changes.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        if (listener != null) {
            listeners.add(listener);
        }

    }

    @Override
    public void removeListener(TelephonyListener listener) {
        listeners.remove(listener);
        if (CollectionUtils.isEmpty(listeners)) {
            // LISTEN_NONE tells TelephonyManager to stop sending events to this PhoneStateListener
            // once no listener is left.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            // A state other than the three handled constants matches no case, and no listener is
            // called.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    for (TelephonyListener listener : listeners) {
                        listener.onCallIdle();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    for (TelephonyListener listener : listeners) {
                        listener.onCallOffhook();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    for (TelephonyListener listener : listeners) {
                        listener.onCallRinging();
                    }
                    break;
            }
        }
    };
}
