package com.quavivik.hsutils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps observers of one type and tells them of changes: {@link #notifyListeners} hands each
 * observer the change and its extras through {@link #onNotify} on the main thread.
 */
public abstract class ObservableManager<T> {

    private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void addListener(T listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(T listener) {
        listeners.remove(listener);
    }

    public void notifyListeners(final int what, final Object... extras) {
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                for (T listener : listeners) {
                    onNotify(listener, what, extras);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            handler.post(notify);
        }
    }

    public abstract void onNotify(T listener, int what, Object... extras);
}
