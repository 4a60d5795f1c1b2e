package com.quavivik.browser.helper2;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tracks the screens that host a live browser page, between their create and destroy, so that
 * work that finishes late (the cookie sync) loads nothing into a page that is gone.
 */
public class BrowserSession {

    private static final BrowserSession INSTANCE = new BrowserSession();

    private final Map<Activity, String> sessions = Collections.synchronizedMap(new WeakHashMap<Activity, String>());

    public static BrowserSession getInstance() {
        return INSTANCE;
    }

    private BrowserSession() {
    }

    /**
     * @param activity the screen showing the page; null is ignored
     * @param tag      the page's tag, may be empty
     */
    public void start(Activity activity, String tag) {
        if (activity != null) {
            sessions.put(activity, tag == null ? "" : tag);
        }
    }

    public void stop(Activity activity) {
        if (activity != null) {
            sessions.remove(activity);
        }
    }

    /**
     * True while the screen is started here and not finishing.
     */
    public boolean isAvailable(Activity activity) {
        return activity != null && sessions.containsKey(activity) && !activity.isFinishing();
    }
}
