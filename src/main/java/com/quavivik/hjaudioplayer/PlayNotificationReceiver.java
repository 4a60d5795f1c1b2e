/*
 * Handles button broadcasts from the playback notification by driving the PlayControl singleton.
 * The play action toggles between pause and start, based on isPlaying, while the close and delete
 * actions both stop playback.
 */
package com.quavivik.hjaudioplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quavivik.hjaudioplayer.util.TraceLog;

public class PlayNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        TraceLog.info("PlayNotificationReceiver", action);

        // A null action is logged and otherwise ignored; TextUtils.equals compares the action
        // strings by content.
        if (action != null) {
            if (TextUtils.equals(PlayNotification.ACTION_PLAY_CLICK, action)) {
                if (PlayControl.getInstance().isPlaying()) {
                    PlayControl.getInstance().pause();
                } else {
                    PlayControl.getInstance().start();
                }
            } else if (TextUtils.equals(PlayNotification.ACTION_PLAY_CLOSE, action)) {
                PlayControl.getInstance().stop();
            } else if (TextUtils.equals(PlayNotification.ACTION_PLAY_DELETE, action)) {
                PlayControl.getInstance().stop();
            }
        }
    }
}
