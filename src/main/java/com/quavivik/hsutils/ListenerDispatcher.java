package com.quavivik.hsutils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps listeners of one type, weakly, and dispatches events to them: {@link #dispatch} hands each
 * live listener the event id and its args through {@link #onDispatch}, which the subclass maps to
 * the listener's callbacks.
 */
public abstract class ListenerDispatcher<T> {

    protected final List<WeakReference<T>> listeners = new CopyOnWriteArrayList<>();

    public void addListener(T listener) {
        if (listener == null) {
            return;
        }
        for (WeakReference<T> reference : listeners) {
            if (reference.get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference<>(listener));
    }

    public void removeListener(T listener) {
        for (WeakReference<T> reference : listeners) {
            T current = reference.get();
            if (current == null || current == listener) {
                listeners.remove(reference);
            }
        }
    }

    public void dispatch(int eventId, Object... args) {
        for (WeakReference<T> reference : listeners) {
            T listener = reference.get();
            if (listener != null) {
                onDispatch(listener, eventId, args);
            }
        }
    }

    public abstract void onDispatch(T listener, int eventId, Object... args);
}
