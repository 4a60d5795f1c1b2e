/*
 * Base for broadcast receivers that register with the system lazily. A receiver registers through
 * its EventMonitor when its listener list goes from empty to non-empty, and unregisters when the
 * list empties again. Subclasses supply the intent filter used for registration.
 */
package com.quavivik.framework.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quavivik.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class SystemEventReceiver<LISTENER> extends BroadcastReceiver {
    protected EventMonitor eventMonitor;
    /**
     * Listeners are kept in the order they were added, and whether this list is empty is what
     * decides registration.
     */
    protected List<LISTENER> listeners = new ArrayList<LISTENER>();

    public SystemEventReceiver(EventMonitor eventMonitor) {
        this.eventMonitor = eventMonitor;
    }

    public abstract IntentFilter intentFilter();

    @Override
    public void onReceive(Context context, Intent intent) {

    }

    public void addListener(LISTENER listener) {
        // register the receiver when the first listener is added
        if (CollectionUtils.isEmpty(listeners)) {
            eventMonitor.registerReceiver(intentFilter(), this);
        }
        if (listener != null) {
            listeners.add(listener);
        }

    }

    public void removeListener(LISTENER listener) {
        listeners.remove(listener);
        if (CollectionUtils.isEmpty(listeners)) {
            eventMonitor.unregisterReceiver(this);
        }
    }
}
