/*
 * Builds one Notification from a NotificationParams, to be posted with NotificationHelper.show. On
 * Android O and later it first makes sure the shared channel exists and builds on it; on older
 * versions it uses the builder from before channels existed.
 */
package com.quavivik.ui.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

/**
 * Builds a Notification from NotificationParams, with a progress bar when a maximum is set.
 */
public final class NotificationFactory {

    private NotificationFactory() {
    }

    @SuppressWarnings("deprecation")
    public static Notification build(Context context, NotificationParams params) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later a notification posted to a channel that does not exist is not shown,
            // so the channel is ensured before every build.
            NotificationHelper.ensureChannel(context);
            builder = new Notification.Builder(context, NotificationHelper.CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(params.title)
                .setContentText(params.content)
                .setTicker(params.ticker)
                .setOngoing(params.ongoing)
                .setAutoCancel(!params.ongoing)
                .setOnlyAlertOnce(true);
        // A max of 0 or below means no bar at all; for example, max 100 with progress 40 shows a
        // bar 40 percent full.
        if (params.max > 0) {
            builder.setProgress(params.max, params.progress, false);
        }
        if (params.contentIntent != null) {
            builder.setContentIntent(params.contentIntent);
        }
        return builder.build();
    }
}
