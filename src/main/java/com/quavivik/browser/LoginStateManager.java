/*
 * Lazily created singleton that tells registered listeners about login and logout. Listeners are
 * held by WeakReference, so registering does not keep them alive, and a collected listener is
 * skipped when notifying. Registration is by identity: adding the same instance twice keeps one
 * entry.
 */
package com.quavivik.browser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LoginStateManager {
    /**
     * volatile so the double-checked locking in getInstance publishes only a fully built instance.
     */
    private static volatile LoginStateManager instance;
    /**
     * A plain ArrayList. The notify methods iterate over a copy, so a listener may be added or
     * removed from inside onLogin or onLogout.
     */
    private List<WeakReference<LoginListener>> listeners = new ArrayList<WeakReference<LoginListener>>();
    public static LoginStateManager getInstance(){
        if (instance == null) {
            synchronized (LoginStateManager.class) {
                if (instance == null) {
                    instance = new LoginStateManager();
                }
            }
        }
        return instance;
    }

    public void notifyLogin() {
        // The copy is taken once per call, so a listener added during onLogin is not told about
        // this login.
        for (WeakReference<LoginListener> listen : new ArrayList<WeakReference<LoginListener>>(listeners)) {
            if (listen.get() != null) {
                listen.get().onLogin();
            }
        }
    }

    public void notifyLogout() {
        for (WeakReference<LoginListener> listen : new ArrayList<WeakReference<LoginListener>>(listeners)) {
            if (listen.get() != null) {
                listen.get().onLogout();
            }
        }
    }

    public void addLoginListener(LoginListener l) {
        if (l == null) {
            return;
        }
        for(WeakReference<LoginListener> listener : listeners) {
            if (listener != null && l == listener.get()) {
                return;
            }
        }
        WeakReference<LoginListener> newListener = new WeakReference<LoginListener>(l);
        this.listeners.add(newListener);
    }

    public void removeLoginListener(LoginListener l) {
        if (l == null) {
            return;
        }
        for(WeakReference<LoginListener> listener : listeners) {
            if (listener != null && l == listener.get()) {
                // Removes only the first matching entry and returns at once, so the loop never
                // continues over the modified list.
                this.listeners.remove(listener);
                return;
            }
        }
    }

    public interface LoginListener {
        void onLogin();
        void onLogout();
    }
}
