/*
 * Gives empty bodies for the playback callbacks of HJAudioPlayer.BasePlaybackListener, so a
 * subclass overrides only the events it cares about; being abstract, it is only ever used through
 * a subclass.
 */
package com.quavivik.content.exerciselistener;

import com.quavivik.hjaudioplayer.HJAudioPlayer;
import com.quavivik.hjaudioplayer.service.AudioItemModel;

public abstract class AudioPlayerAdapter implements HJAudioPlayer.BasePlaybackListener {
    @Override
    public void onPrepared() {

    }

    @Override
    public void onPause(int position) {

    }

    @Override
    public void onStart(AudioItemModel model) {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onProcess(int position) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStartAB(int start, int end) {

    }

    @Override
    public void onCompleteAB(int start, int end) {

    }

}
