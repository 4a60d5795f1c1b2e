/*
 * Process-wide singleton that fans focus events out to every registered AudioFocusCallback; notify
 * methods pass an int event code to ListenerHub's dispatch, and handleEvent turns it back into a
 * callback call for each target.
 */
package com.quavivik.hjaudioplayer.remote;

import com.quavivik.hjaudioplayer.util.ListenerHub;

/**
 * 焦点变化通知的分发器
 */
public class RemoteEventDispatcher extends ListenerHub<AudioFocusCallback> {

    private final static int EVENT_FOCUS_GAINED = 0;

    private final static int EVENT_FOCUS_LOST = 1;

    /**
     * volatile for the double-checked lock in getInstance.
     */
    private static volatile RemoteEventDispatcher instance;

    public static RemoteEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (RemoteEventDispatcher.class) {
                if (instance == null) {
                    instance = new RemoteEventDispatcher();
                }
            }
        }
        return instance;
    }

    public void notifyFocusGained() {
        dispatch(EVENT_FOCUS_GAINED);
    }

    public void notifyFocusLost() {
        dispatch(EVENT_FOCUS_LOST);
    }

    @Override
    public void handleEvent(AudioFocusCallback target, int event, Object... args) {
        switch (event) {
            case EVENT_FOCUS_GAINED:
                target.onFocusGained();
                break;
            case EVENT_FOCUS_LOST:
                // Always false, so any duck information from the system is dropped at this point.
                target.onFocusLost(false);
                break;
            default:
                break;
        }
    }
}
