package com.quavivik.normandy.app.message;

/**
 * Implemented by views that show or hide the message badge.
 */
public interface MessageNotifyListener {
    public void showMessageNotifyView(boolean showMessageNotify);
}
