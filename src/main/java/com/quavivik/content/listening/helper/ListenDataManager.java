package com.quavivik.content.listening.helper;

import com.quavivik.hsutils.ListenerDispatcher;

/**
 * Tells the listening screen when one of its page fragments has been created, so that it can hand
 * the fragment the data it already holds.
 */
public class ListenDataManager extends ListenerDispatcher<ListenDataManager.ListenDataObserver> {

    /**
     * A page fragment's view was created; the argument is the fragment's simple class name.
     */
    public static final int FRAGMENT_CREATED = 0;

    private static ListenDataManager instance;

    private ListenDataManager() {
    }

    public static synchronized ListenDataManager getInstance() {
        if (instance == null) {
            instance = new ListenDataManager();
        }
        return instance;
    }

    public void register(ListenDataObserver observer) {
        addListener(observer);
    }

    public void unregister(ListenDataObserver observer) {
        removeListener(observer);
    }

    @Override
    public void onDispatch(ListenDataObserver observer, int eventId, Object... args) {
        if (eventId == FRAGMENT_CREATED && args.length > 0) {
            observer.onListeningFragmentCreate((String) args[0]);
        }
    }

    public interface ListenDataObserver {
        void onListeningFragmentCreate(String fragmentName);
    }
}
