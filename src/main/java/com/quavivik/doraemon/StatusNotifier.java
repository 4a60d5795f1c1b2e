/*
 * Singleton that forwards resource status changes to every registered listener; ResourceManager
 * uses it to announce forced hybrid updates.
 */
package com.quavivik.doraemon;

import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.interf.StatusListener;
import com.quavivik.doraemon.model.HJKitResource;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class StatusNotifier {
    private static volatile StatusNotifier mInstance;

    /**
     * A plain LinkedList with no synchronization; adding, removing and notifying are not guarded
     * against concurrent use.
     */
    private List<StatusListener> listeners = new LinkedList<StatusListener>();

    public static StatusNotifier getInstance() {
        if (mInstance == null) {
            synchronized (StatusNotifier.class) {
                if (mInstance == null) {
                    mInstance = new StatusNotifier();
                }
            }
        }
        return mInstance;
    }

    private StatusNotifier() {

    }

    /**
     * Duplicates are detected with equals, so one listener is added once and notified once per
     * status.
     */
    public void addListener(StatusListener listener) {
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StatusListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Listeners are called in registration order on the calling thread.
     */
    public void notifyStatus(HJKitResource resource, DoraemonStatus status, HashMap<String, Object> params) {
        for (StatusListener listener : listeners) {
            listener.onStatusChanged(resource, status, params);
        }
    }

    /**
     * Passes an empty map so listeners always receive non-null params.
     */
    public void notifyStatus(HJKitResource resource, DoraemonStatus status) {
        notifyStatus(resource, status, new HashMap<String, Object>());
    }
}
