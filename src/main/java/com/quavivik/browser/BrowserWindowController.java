/*
 * Relays window commands from anywhere in the app to one registered listener held by a lazily
 * created singleton. requestClose reaches any listener, while action bar and background changes
 * reach it only if it implements WindowStateListener; they are silently dropped otherwise or when
 * no listener is set.
 */
package com.quavivik.browser;

public class BrowserWindowController {

    public interface WindowCloseListener {
        void onNeedCloseWindow();
    }

    public interface WindowStateListener extends WindowCloseListener {
        void onSetActionBarVisible(boolean flag);
        void onSetBackgroundTransparent(boolean flag);
    }

    private static BrowserWindowController instance;
    public static BrowserWindowController getInstance() {
        if (instance == null) {
            instance = new BrowserWindowController();
        }
        return instance;
    }

    private WindowCloseListener listener;

    private BrowserWindowController() {
        // nothing to do here
    }

    public void requestClose() {
        if (listener != null) {
            listener.onNeedCloseWindow();
        }
    }

    public void setActionBarVisible(boolean flag) {
        if (listener instanceof WindowStateListener) {
            ((WindowStateListener) listener).onSetActionBarVisible(flag);
        }
    }

    public void setBackgroundTransparent(boolean flag) {
        if (listener instanceof WindowStateListener) {
            ((WindowStateListener) listener).onSetBackgroundTransparent(flag);
        }
    }

    public void setListener(WindowCloseListener listener) {
        this.listener = listener;
    }

    /**
     * Clears only if the given listener is the current one, so a screen that unregisters late does
     * not remove a newer screen's listener.
     */
    public void clearListener(WindowCloseListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }
}
