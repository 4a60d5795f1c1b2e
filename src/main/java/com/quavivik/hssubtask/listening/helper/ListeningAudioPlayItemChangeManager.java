/*
 * Builds one lazily created instance on first use and turns play-item events from the
 * AbsListenerManager base into ListeningAudioPlayItemChangeListener callbacks.
 */
package com.quavivik.hssubtask.listening.helper;

import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;
import com.quavivik.hsutils.AbsListenerManager;

/**
 * Process-wide notifier for a change of the listening item being played. Type 0 carries the new
 * ListeningSubtaskV2.
 */
public class ListeningAudioPlayItemChangeManager extends AbsListenerManager<ListeningAudioPlayItemChangeManager.ListeningAudioPlayItemChangeListener> {
    public interface ListeningAudioPlayItemChangeListener {
        void onListeningAudioPlayItemChange(ListeningSubtaskV2 playItem);
    }

    public static final int TYPE_PLAY_ITEM_CHANGE = 0;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ListeningAudioPlayItemChangeManager instance = null;

    public static ListeningAudioPlayItemChangeManager getInstance() {
        if (instance == null) {
            synchronized (ListeningAudioPlayItemChangeManager.class) {
                if (instance == null) {
                    instance = new ListeningAudioPlayItemChangeManager();
                }
            }
        }
        return instance;
    }

    private ListeningAudioPlayItemChangeManager() {
        super();
    }

    @Override
    public void notifyAction(ListeningAudioPlayItemChangeListener listener, int type, Object... params) {
        if (listener == null) {
            return;
        }
        // Any other type, a missing param or a param of another class is dropped without a
        // callback; for example, a null first param fails instanceof.
        if (type == TYPE_PLAY_ITEM_CHANGE && params.length > 0 && params[0] instanceof ListeningSubtaskV2) {
            listener.onListeningAudioPlayItemChange((ListeningSubtaskV2) params[0]);
        }
    }
}
