package com.quavivik.bisdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether a report may be sent now.
 */
public class NetworkUtils {

    public static final int STATUS_AVAILABLE = 0;

    /**
     * No connection, or a connection other than Wi-Fi while only Wi-Fi is allowed.
     */
    public static final int STATUS_UNAVAILABLE = 1;

    public static int getNetworkStatus(Context context, boolean onlyWifi) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return STATUS_UNAVAILABLE;
        }
        if (onlyWifi && info.getType() != ConnectivityManager.TYPE_WIFI) {
            return STATUS_UNAVAILABLE;
        }
        return STATUS_AVAILABLE;
    }
}
