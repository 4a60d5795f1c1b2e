package com.quavivik.hjaudioplayer.remote;

import android.content.ComponentName;
import android.media.AudioManager;

/**
 * Routes the headset and media keys to the app's receiver (MusicIntentReceiver).
 */
public class MediaButtonHelper {

    public static void registerMediaButtonReceiver(AudioManager audioManager, ComponentName receiver) {
        if (audioManager != null && receiver != null) {
            audioManager.registerMediaButtonEventReceiver(receiver);
        }
    }
}
