/*
 * Turns headset and media-button broadcasts into calls on the PlayControl singleton. An
 * audio-becoming-noisy broadcast, sent when output is about to leave headphones, pauses playback
 * only if something is playing. Media-button intents act only on key down, so one press triggers
 * one command rather than two for down and up. Each known key code maps to one PlayControl
 * command, and other codes are ignored.
 */
package com.quavivik.hjaudioplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.quavivik.hjaudioplayer.util.TraceLog;

/**
 * 监听耳机以及媒体按钮
 *
 */
public class MusicIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        TraceLog.debug("HJAudioPlayerStreamImpl", "MusicIntentReceiver: " + intent.getAction());

        if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            if (PlayControl.getInstance().isPlaying()) {
                PlayControl.getInstance().pause();
            }
        } else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON) && intent.getExtras() != null) {
            // The KeyEvent is read from the EXTRA_KEY_EVENT extra that media-button intents carry.
            KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }

            TraceLog.debug("HJAudioPlayerStreamImpl", "MusicIntentReceiver: key code: " + event.getKeyCode());

            switch (event.getKeyCode()) {
                // The hook key on a wired headset's button toggles playback, like play/pause.
                case KeyEvent.KEYCODE_HEADSETHOOK://耳机带麦克的中心按键
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    PlayControl.getInstance().togglePlayback();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    PlayControl.getInstance().pause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    PlayControl.getInstance().start();
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    PlayControl.getInstance().stop();
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    // Called without a catch, unlike pre, because PlayControl.next as used here
                    // throws no checked RemoteException.
                    PlayControl.getInstance().next();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    try {
                        PlayControl.getInstance().pre();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }
}
