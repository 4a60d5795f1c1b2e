/*
 * Turns each connectivity broadcast into one onNetworkChanged call for every listener held by
 * SystemEventReceiver. Each call passes the active network as reported at the moment the broadcast
 * is handled.
 */
package com.quavivik.framework.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the network listeners the active network each time connectivity changes (null when there
 * is none).
 */
public class NetworkEventReceiver extends SystemEventReceiver<NetworkChangeListener> {

    public NetworkEventReceiver(EventMonitor eventMonitor) {
        super(eventMonitor);
    }

    @Override
    public IntentFilter intentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no network, so listeners get null.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Every listener receives the same NetworkInfo object.
        for (NetworkChangeListener listener : listeners) {
            listener.onNetworkChanged(info);
        }
    }
}
