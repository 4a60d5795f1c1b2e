/*
 * Keeps a process-wide list of play-state listeners held through weak references, so registering
 * never keeps a listener alive. Adding, removing and dispatching all lock the list itself.
 * UIUpdateManager.updatePlayState calls dispatchPlayState after updating its own UIs.
 */
package com.quavivik.hjaudioplayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

public class PlayStateDispatcher {

    private static PlayStateDispatcher instance = null;

    /**
     * Cleared references are pruned only while addListener or removeListener scans the list, never
     * during dispatch.
     */
    protected List<WeakReference<PlayStateListener>> listeners = new ArrayList<WeakReference<PlayStateListener>>();

    public static synchronized PlayStateDispatcher getInstance() {
        if (instance == null) {
            instance = new PlayStateDispatcher();
        }

        return instance;
    }

    private PlayStateDispatcher() {

    }

    /**
     * Null is ignored. The scan prunes cleared references and returns early if the same instance
     * is already present, so each listener appears at most once.
     */
    public synchronized void addListener(PlayStateListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                Iterator<WeakReference<PlayStateListener>> iterator = listeners.iterator();
                WeakReference<PlayStateListener> reference = null;
                while (iterator.hasNext()) {
                    reference = iterator.next();
                    if (reference.get() == null) {
                        iterator.remove();
                    } else if (reference.get() == listener) {
                        return;
                    }
                }
                reference = new WeakReference<PlayStateListener>(listener);
                listeners.add(reference);
            }
        }
    }

    /**
     * The scan stops at the first match, so cleared references after it stay until a later scan.
     */
    public synchronized void removeListener(PlayStateListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                Iterator<WeakReference<PlayStateListener>> iterator = listeners.iterator();
                WeakReference<PlayStateListener> reference = null;
                while (iterator.hasNext()) {
                    reference = iterator.next();
                    if (reference.get() == null) {
                        iterator.remove();
                    } else if (reference.get() == listener) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Java locks are reentrant. A callback that changes the list on this thread succeeds, and the
     * loop then throws ConcurrentModificationException, which is printed and skips any remaining
     * listeners.
     */
    public void dispatchPlayState(IHJAudioPlayerControl.PlayState playState) {
        synchronized (listeners) {
            try {
                for (WeakReference<PlayStateListener> listener : listeners) {
                    PlayStateListener realListener = listener.get();

                    if (realListener != null) {
                        realListener.onPlayStateChanged(playState);
                    }
                }
            } catch (ConcurrentModificationException cme) {
                cme.printStackTrace();
            }
        }
    }

    public interface PlayStateListener {

        public void onPlayStateChanged(IHJAudioPlayerControl.PlayState playState);

    }

}
