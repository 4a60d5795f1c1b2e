/*
 * Wraps the system AudioManager focus API for music playback and turns its focus-change codes into
 * calls on one AudioFocusCallback. requestFocus and abandonFocus register and drop this object as
 * the system listener, and onAudioFocusChange then maps a gain to onFocusGained and the three loss
 * codes to onFocusLost, with canDuck true only for the transient duck loss.
 */
package com.quavivik.hjaudioplayer.remote;

import android.content.Context;
import android.media.AudioManager;

/**
 * 申请或者放弃得到焦点
 */
public class AudioFocusRequester implements AudioManager.OnAudioFocusChangeListener {
    AudioManager audioManager;
    AudioFocusCallback callback;

    public AudioFocusRequester(Context context, AudioFocusCallback callback) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.callback = callback;
    }

    /**
     * 申请焦点
     */
    public boolean requestFocus() {
        // 申请音乐流的长期焦点
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        // True only when the system granted focus at once; any other result means the caller does
        // not hold focus.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
    }

    /**
     * 废除焦点
     */
    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    /**
     * 焦点状态改变回调
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // The constructor accepts a null callback, in which case every focus change is ignored.
        if (callback == null) {
            return;
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                callback.onFocusGained();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                callback.onFocusLost(true);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                callback.onFocusLost(false);
                break;
            // Any other change code is ignored.
            default:
                break;
        }
    }
}
