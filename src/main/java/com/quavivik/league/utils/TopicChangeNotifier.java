/*
 * Forwards topic changes, together with the adapter that reported them, to listeners on a lazily
 * created shared instance. Listeners are held through weak references, so one can be garbage
 * collected without being removed. Its cleared reference then stays in the list and is skipped
 * when notifying. Adding and removing match listeners by identity, not equals.
 */
package com.quavivik.league.utils;

import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.app.topic.TopicPlazaAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TopicChangeNotifier {
    private static volatile TopicChangeNotifier instance;

    public static TopicChangeNotifier getInstance() {
        if (instance == null) {
            synchronized (TopicChangeNotifier.class) {
                if (instance == null) {
                    instance = new TopicChangeNotifier();
                }
            }
        }
        return instance;
    }

    private List<WeakReference<TopicChangeListener>> listenerRefs;

    public TopicChangeNotifier() {
        listenerRefs = new ArrayList<>();
    }

    public void notifyTopicChanged(TopicPlazaAdapter adapter, TopicInfo t) {
        for (WeakReference<TopicChangeListener> weakRef : listenerRefs) {
            if (weakRef.get() != null) {
                weakRef.get().onTopicChanged(adapter, t);
            }
        }
    }

    public void addListener(TopicChangeListener listener) {
        if (listener == null) {
            return;
        }

        boolean shouldAdd = true;
        // Scans for the same instance, so one listener is never registered twice.
        for (WeakReference<TopicChangeListener> weakRef : listenerRefs) {
            if (weakRef != null && listener == weakRef.get()) {
                shouldAdd = false;
                break;
            }
        }

        if (shouldAdd) {
            WeakReference<TopicChangeListener> clean = new WeakReference<TopicChangeListener>(listener);
            listenerRefs.add(clean);
        }
    }

    public void removeListener(TopicChangeListener listener) {
        if (listener == null) {
            return;
        }

        // The loop breaks right after removing, since continuing a for-each over an ArrayList
        // after remove throws ConcurrentModificationException.
        for (WeakReference<TopicChangeListener> weakRef : listenerRefs) {
            if (weakRef != null && listener == weakRef.get()) {
                listenerRefs.remove(weakRef);
                break;
            }
        }
    }

    public interface TopicChangeListener {
        void onTopicChanged(TopicPlazaAdapter adapter, TopicInfo changedTopic);
    }
}
