/*
 * Holds one shared context, taken from the application, and three receivers for SD card, network
 * and telephony events. Each receiver is given this monitor as the place to register and
 * unregister itself. Callers add or remove typed listeners through the monitor, and each receiver
 * uses its own listener list to decide when to hook into the system. The context must be set
 * before the receivers are built, because the telephony receiver reads it in its constructor.
 */
package com.quavivik.framework.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.quavivik.framework.app.AppEnvironment;

/**
 * 事件监听器
 */
public final class EventMonitor {
    private static volatile EventMonitor instance;
    private SDCardEventReceiver sdCardReceiver;
    private NetworkEventReceiver networkReceiver;
    private TelephonyEvenReceiver telephonyReceiver;

    /**
     * Double-checked locking on the volatile field, so only one monitor is created even when two
     * threads race on first access.
     */
    public static EventMonitor getInstance() {
        if (instance == null) {
            synchronized (EventMonitor.class) {
                if (instance == null) {
                    instance = new EventMonitor();
                }
            }
        }

        return instance;
    }


    private EventMonitor() {
        // Must run before the receivers below are created: the telephony receiver calls
        // getContext() in its constructor and would get null otherwise.
        this.context = AppEnvironment.getInstance().getApplication();
        sdCardReceiver = new SDCardEventReceiver(this);
        networkReceiver = new NetworkEventReceiver(this);
        telephonyReceiver = new TelephonyEvenReceiver(this);
    }

    private Context context;

    public Context getContext() {
        return context;
    }


    /**
     * Package-private, and called by SystemEventReceiver.addListener when that receiver's listener
     * list is still empty.
     */
    void registerReceiver(IntentFilter filter, BroadcastReceiver receiver) {
        context.registerReceiver(receiver, filter);
    }

    void unregisterReceiver(BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    public void addSDCardListener(SDCardListener listener) {
        sdCardReceiver.addListener(listener);
    }

    public void removeSDCardListener(SDCardListener listener) {
        sdCardReceiver.removeListener(listener);
    }

    public void addNetworkListener(NetworkChangeListener listener) {
        networkReceiver.addListener(listener);
    }

    public void removeNetworkListener(NetworkChangeListener listener) {
        networkReceiver.removeListener(listener);
    }

    public void addTelephonyListener(TelephonyListener listener) {
        telephonyReceiver.addListener(listener);
    }

    public void removeTelephonyListener(TelephonyListener listener) {
        telephonyReceiver.removeListener(listener);
    }

}
