package com.quavivik.hsutils;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps listeners of one type and hands each dispatched operation to every live one through
 * {@link #onDispatch}, which the subclass maps to the listener's callbacks. Listeners are held
 * weakly; dispatch runs on the caller's thread, in the order the listeners were added.
 */
public abstract class BaseNotifier<L> {

    private final CopyOnWriteArrayList<WeakReference<L>> listeners = new CopyOnWriteArrayList<>();

    public void addListener(L listener) {
        if (listener == null) {
            return;
        }
        for (WeakReference<L> ref : listeners) {
            if (ref.get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference<>(listener));
    }

    public void removeListener(L listener) {
        for (WeakReference<L> ref : listeners) {
            L l = ref.get();
            if (l == null || l == listener) {
                listeners.remove(ref);
            }
        }
    }

    public void dispatch(int op, Object... args) {
        for (WeakReference<L> ref : listeners) {
            L listener = ref.get();
            if (listener != null) {
                onDispatch(listener, op, args);
            }
        }
    }

    public abstract void onDispatch(L listener, int op, Object... args);
}
