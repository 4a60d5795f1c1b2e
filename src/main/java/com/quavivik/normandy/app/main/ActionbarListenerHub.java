/*
 * Maps each drawer event code to one OnDrawerEventListener method through a single lazily made
 * instance; senders dispatch a code with its arguments, and the base notifier calls onDispatch for
 * each listener.
 */
package com.quavivik.normandy.app.main;

import android.view.View;

import com.quavivik.hsutils.BaseNotifier;

/**
 * Hands the main screen's drawer events (DrawerLockController) to the views that follow them.
 * Event codes: 0 slide {drawerView, slideOffset}, 1 opened {drawerView}, 2 closed {drawerView},
 * 3 state changed {state}.
 */
public class ActionbarListenerHub extends BaseNotifier<OnDrawerEventListener> {

    public static final int EVENT_SLIDE = 0;
    public static final int EVENT_OPENED = 1;
    public static final int EVENT_CLOSED = 2;
    public static final int EVENT_STATE_CHANGED = 3;

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ActionbarListenerHub instance;

    public static ActionbarListenerHub getInstance() {
        if (instance == null) {
            synchronized (ActionbarListenerHub.class) {
                if (instance == null) {
                    instance = new ActionbarListenerHub();
                }
            }
        }
        return instance;
    }

    private ActionbarListenerHub() {
    }

    @Override
    public void onDispatch(OnDrawerEventListener listener, int op, Object... args) {
        // Arguments are cast by position, so a sender must pass them in the documented order and
        // types; a null slide offset fails when it is unboxed to float, and an unknown code is
        // ignored.
        switch (op) {
            case EVENT_SLIDE:
                listener.onViewSlide((View) args[0], (Float) args[1]);
                break;
            case EVENT_OPENED:
                listener.onViewClick((View) args[0]);
                break;
            case EVENT_CLOSED:
                listener.onViewClosed((View) args[0]);
                break;
            case EVENT_STATE_CHANGED:
                listener.onTabSelected((Integer) args[0]);
                break;
            default:
                break;
        }
    }
}
