package com.quavivik.content.exerciselistener;

import com.quavivik.hjaudioplayer.HJAudioPlayer;
import com.quavivik.hjaudioplayer.service.AudioItemModel;

/**
 * Gives empty bodies for these playback callbacks, so a subclass overrides only the events it
 * handles.
 */
public abstract class AudioPlayerAdapter implements HJAudioPlayer.BasePlaybackListener {
    @Override
    public void onPause() {

    }

    @Override
    public void onSeekComplete(int position) {

    }

    @Override
    public void onAudioChanged(AudioItemModel model) {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onRepeatCount(int count) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int position, int duration) {

    }

    @Override
    public void onError(int what, int extra) {

    }

}
