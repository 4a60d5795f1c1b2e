/*
 * Event-name strings for native media stop, media play and back-press events exchanged with page
 * JavaScript.
 */
package com.quavivik.browser.constants;

public class JsEvents {
    public static final String MEDIA_STOP_EVENT = "onNativeMediaStop";
    public static final String MEDIA_PLAY_EVENT = "onNativeMediaPlay";
    public static final String BACK_PRESSED_EVENT = "onBackPressed";
}
