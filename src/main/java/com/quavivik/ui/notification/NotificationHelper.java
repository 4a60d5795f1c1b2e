/*
 * Posts notifications and keeps the single low-importance channel that NotificationFactory builds
 * on for Android O and later. ensureChannel is package-private and is called by the factory before
 * each build.
 */
package com.quavivik.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Posts notifications through the NotificationManager.
 */
public final class NotificationHelper {

    /**
     * NotificationFactory uses this id too. Changing it creates a second channel on devices that
     * already have the old one.
     */
    static final String CHANNEL_ID = "quavivik_downloads";
    private static final String CHANNEL_NAME = "Downloads";

    private NotificationHelper() {
    }

    /**
     * Shows the notification under id, replacing the one shown under the same id.
     */
    public static void show(Context context, int id, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }

    static void ensureChannel(Context context) {
        // The guard lets ensureChannel be called on any version, since the channel APIs exist only
        // from O onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The lookup means the channel is created only the first time; after that the existing
            // channel is reused.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_LOW));
            }
        }
    }
}
