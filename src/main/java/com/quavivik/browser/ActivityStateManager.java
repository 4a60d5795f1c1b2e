/*
 * Lazily created singleton that passes activity resume and pause signals to registered listeners.
 * Listeners are held through WeakReference, so registering does not keep them alive, and a
 * collected listener is skipped when notifying. addListener and removeListener compare listeners
 * by identity.
 */
package com.quavivik.browser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityStateManager {
    private static volatile ActivityStateManager instance;
    private List<WeakReference<ActivityStateListener>> listeners = new ArrayList<WeakReference<ActivityStateListener>>();
    public static ActivityStateManager getInstance(){
        if (instance == null) {
            synchronized (ActivityStateManager.class) {
                if (instance == null) {
                    instance = new ActivityStateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Walks the live list, so a listener must not add or remove listeners from inside onResume or
     * onPause; doing so makes the iterator throw ConcurrentModificationException.
     */
    public void notifyResume() {
        for(WeakReference<ActivityStateListener> listen : listeners) {
            if (listen.get() != null) {
                listen.get().onResume();
            }
        }
    }

    public void notifyPause() {
        for (WeakReference<ActivityStateListener> listen : listeners) {
            if (listen.get() != null) {
                listen.get().onPause();
            }
        }
    }

    public void addListener(ActivityStateListener l) {
        if (l == null) {
            return;
        }
        // Registering the same instance twice leaves a single entry.
        for(WeakReference<ActivityStateListener> listener : listeners) {
            if (listener != null && l == listener.get()) {
                return;
            }
        }
        WeakReference<ActivityStateListener> newListener = new WeakReference<ActivityStateListener>(l);
        this.listeners.add(newListener);
    }

    public void removeListener(ActivityStateListener l) {
        if (l == null) {
            return;
        }
        for(WeakReference<ActivityStateListener> listener : listeners) {
            if (listener != null && l == listener.get()) {
                // Returns right after remove, so the for-each iterator never advances over the
                // changed list.
                this.listeners.remove(listener);
                return;
            }
        }
    }

    public interface ActivityStateListener {
        void onResume();
        void onPause();
    }
}
