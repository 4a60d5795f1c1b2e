/*
 * Holds what a notification shows, filled by chained setters that each set one field and return
 * this. For example, create().setTitle(t).setMax(100).setProgress(40) reads as one expression. All
 * fields are public, and NotificationFactory reads them directly.
 */
package com.quavivik.ui.notification;

import android.app.PendingIntent;

/**
 * What a notification shows: id, texts, progress and the intent a tap sends.
 */
public class NotificationParams {

    public int id;
    public CharSequence title;
    public CharSequence content;
    public CharSequence ticker;
    /**
     * This flag also decides auto-cancel in NotificationFactory: an ongoing notification stays
     * after a tap.
     */
    public boolean ongoing;
    /**
     * When 0, the default, no progress bar is drawn.
     */
    public int max;
    /**
     * Progress is measured against max, for example 40 out of 100.
     */
    public int progress;
    /**
     * When null, the factory sets no content intent, so tapping starts nothing.
     */
    public PendingIntent contentIntent;

    public static NotificationParams create() {
        return new NotificationParams();
    }

    public NotificationParams setId(int id) {
        this.id = id;
        return this;
    }

    public NotificationParams setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public NotificationParams setContent(CharSequence content) {
        this.content = content;
        return this;
    }

    public NotificationParams setTicker(CharSequence ticker) {
        this.ticker = ticker;
        return this;
    }

    public NotificationParams setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
        return this;
    }

    public NotificationParams setMax(int max) {
        this.max = max;
        return this;
    }

    public NotificationParams setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public NotificationParams setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }
}
