/*
 * Broadcasts an integer state and a boolean flag to registered listeners through a lazily created
 * shared instance. getInstance uses double-checked locking on a volatile field. addListener
 * ignores null and already-registered listeners, so each listener is called once per notification.
 */
package com.quavivik.league.utils;

import java.util.ArrayList;
import java.util.List;

public class StateNotifier {
    public interface StateListener {
        void onStateChanged(int state, boolean param);
    }

    private static volatile StateNotifier instance;
    public static StateNotifier getInstance() {
        if (null == instance) {
            synchronized (StateNotifier.class) {
                if (null == instance) {
                    instance = new StateNotifier();
                }
            }
        }
        return instance;
    }

    private List<StateListener> listeners;
    public StateNotifier() {
        listeners = new ArrayList<>();
    }

    public void notifyStateChanged(int state, boolean param) {
        // Listeners are called in registration order on the caller's thread. Adding or removing
        // one from inside onStateChanged makes the ArrayList iterator throw
        // ConcurrentModificationException.
        for (StateListener listener : listeners) {
            listener.onStateChanged(state, param);
        }
    }

    public void addListener(StateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }
}
