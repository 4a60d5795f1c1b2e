/*
 * Keeps a process-wide, duplicate-free list of weakly held AudioItemListener objects and passes
 * item start and stop events to those still alive. Adding and removing are synchronized on the
 * manager. Notification loops over a copy taken under the same lock, so a callback may add or
 * remove listeners without disturbing the loop. A listener that nobody else holds can be collected
 * and then silently stops receiving events.
 */
package com.quavivik.hjaudioplayer;

import com.quavivik.hjaudioplayer.service.AudioItemModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AudioItemListenerManager {

    private static AudioItemListenerManager instance;

    /**
     * Weak references mean registering here does not keep a listener alive; an entry whose
     * referent was collected stays in the list until removed.
     */
    private List<WeakReference<AudioItemListener>> listeners = new ArrayList<>();

    public static synchronized AudioItemListenerManager getInstance() {

        if (instance == null) {
            instance = new AudioItemListenerManager();
        }

        return instance;
    }

    private AudioItemListenerManager() {

    }

    public synchronized void addListener(AudioItemListener listener) {

        if (listener == null) {
            return;
        }

        // Comparison is by identity, so adding the same object twice keeps a single entry.
        boolean hasExsit = false;
        for (WeakReference<AudioItemListener> l : listeners) {

            if (l != null && listener == l.get()) {
                hasExsit = true;
                break;
            }
        }

        if (!hasExsit) {
            WeakReference<AudioItemListener> ref = new WeakReference<>(listener);
            listeners.add(ref);
        }
    }

    public synchronized void removeListener(AudioItemListener listener) {

        if (listener == null) {
            return;
        }

        for (WeakReference<AudioItemListener> l : listeners) {

            if (l != null && listener == l.get()) {

                // Removing inside the for-each loop works here only because the loop breaks right
                // after the removal.
                listeners.remove(l);
                break;
            }
        }
    }

    /**
     * Iterates over a copy of the list. Cleared references are skipped but stay in the list.
     */
    public void notifyItemStart(AudioItemModel item) {

        for (WeakReference<AudioItemListener> l : snapshotListeners()) {

            AudioItemListener listener = l != null ? l.get() : null;
            if (listener != null) {
                listener.onItemStart(item);
            }
        }
    }

    private synchronized List<WeakReference<AudioItemListener>> snapshotListeners() {
        return new ArrayList<>(listeners);
    }
    
    public void notifyItemStop(AudioItemModel item) {

        for (WeakReference<AudioItemListener> l : snapshotListeners()) {

            AudioItemListener listener = l != null ? l.get() : null;
            if (listener != null) {
                listener.onItemStop(item);
            }
        }
    }
}
