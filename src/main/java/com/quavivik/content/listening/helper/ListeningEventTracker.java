package com.quavivik.content.listening.helper;

import com.quavivik.hsutils.ListenerDispatcher;

/**
 * Passes the listening pages' requests up to the screen: a page whose data failed asks for it to
 * be loaded again.
 */
public class ListeningEventTracker extends ListenerDispatcher<ListeningEventTracker.Observer> {

    /**
     * A page asks for its data again; the argument is the page fragment's simple class name.
     */
    public static final int REQUEST_RELOAD = 3;

    private static ListeningEventTracker instance;

    private ListeningEventTracker() {
    }

    public static synchronized ListeningEventTracker getInstance() {
        if (instance == null) {
            instance = new ListeningEventTracker();
        }
        return instance;
    }

    public void register(Observer observer) {
        addListener(observer);
    }

    @Override
    public void onDispatch(Observer observer, int eventId, Object... args) {
        if (eventId == REQUEST_RELOAD && args.length > 0) {
            observer.onRequestReloadCallback((String) args[0]);
        }
    }

    public interface Observer {
        void onRequestReloadCallback(String action);
    }
}
