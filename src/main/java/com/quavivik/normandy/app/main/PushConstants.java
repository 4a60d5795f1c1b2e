package com.quavivik.normandy.app.main;

/**
 * Keys shared by the main screen, its scheme ("main?tab=circle") and the events it sends.
 */
public class PushConstants {

    /**
     * The tab to open: "discover", "subscribe" or "circle" (MainFragmentController). Also the
     * event parameter naming the tab an action came from.
     */
    public static final String KEY_TAB = "tab";
}
