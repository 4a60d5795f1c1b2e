/*
 * Callback taking an offset, an anchor height, and a flag that ScrollDirectionDetector sets true
 * when the offset grows.
 */
package com.quavivik.hstask.view.scroll;

/**
 * ScrollDirectionDetector时使用
 */
public interface ScrollDirectionListener {
    void onScrollChanged(int scrollY, int headerHeight, boolean scrollingUp);
}
