/*
 * Callback that receives the NetworkInfo of a changed network connection.
 */
package com.quavivik.framework.monitor;

import android.net.NetworkInfo;

public interface NetworkChangeListener {
    void onNetworkChanged(NetworkInfo info);
}
