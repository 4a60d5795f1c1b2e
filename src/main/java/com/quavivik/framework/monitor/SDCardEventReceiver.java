/*
 * Maps four storage broadcasts onto two listener calls. Mounted goes to onSDCardMounted, while
 * unmounted, removed and bad removal all go to onSDCardUnmounted, for every listener held by
 * SystemEventReceiver.
 */
package com.quavivik.framework.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells the SD card listeners when external storage is mounted or goes away.
 */
public class SDCardEventReceiver extends SystemEventReceiver<SDCardListener> {

    public SDCardEventReceiver(EventMonitor eventMonitor) {
        super(eventMonitor);
    }

    @Override
    public IntentFilter intentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // These broadcasts carry a file: data Uri for the volume, and a filter without a matching
        // data scheme would match none of them.
        filter.addDataScheme("file");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than mounted counts as removal, so an action later added to the filter
        // also goes to onSDCardUnmounted.
        boolean mounted = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
        for (SDCardListener listener : listeners) {
            if (mounted) {
                listener.onSDCardMounted();
            } else {
                listener.onSDCardUnmounted();
            }
        }
    }
}
