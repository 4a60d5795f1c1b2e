/*
 * Keeps weakly referenced listeners and delivers events to them through a Handler bound to the
 * Looper of the thread that created the hub. Subclasses decide in handleEvent how each event
 * reaches a listener. Adding and removing compare listeners by identity, and adding ignores a
 * listener already held. All list access is synchronized on the hub.
 */
package com.quavivik.hjaudioplayer.util;

import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ListenerHub<T> {
    Handler handler = new Handler();
    protected List<WeakReference<T>> listeners = new ArrayList<WeakReference<T>>();


    public synchronized void addListener(T listener) {
        if (listener != null) {
            for (WeakReference<T> wr : listeners) {
                if (wr != null && listener == wr.get()) {
                    return;
                }
            }

            WeakReference<T> wr = new WeakReference<T>(listener);
            listeners.add(wr);
        }
    }

    public synchronized void removeListener(T listener) {
        if (listener != null) {
            for (WeakReference<T> wr : listeners) {
                if (wr != null && listener == wr.get()) {
                    // Returning right after remove keeps the for-each iterator from advancing over
                    // the modified list.
                    listeners.remove(wr);
                    return;
                }
            }
        }
    }

    /**
     * Each listener gets its own posted Runnable; the reference is read again when the Runnable
     * runs, so a listener collected in the meantime is skipped.
     */
    public synchronized void dispatch(final int eventId, final Object... args) {
        for (final WeakReference<T> ref : listeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ref != null && ref.get() != null) {
                        handleEvent(ref.get(), eventId, args);
                    }
                }
            });
        }
    }

    public synchronized void clear(){
        if (listeners != null){
            listeners.clear();
        }
    }

    public abstract void handleEvent(T listener, int eventId, Object... args);

}
