/*
 * Callback pair for SD card mount and unmount events.
 */
package com.quavivik.framework.monitor;

public interface SDCardListener {
    void onSDCardMounted();

    void onSDCardUnmounted();
}
