package com.quavivik.content.listening.helper;

import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;

/**
 * What the listening screens' player is playing: the item loaded in the app-wide player.
 */
public class ListeningPlayManager {

    private static ListeningPlayManager instance;

    private ListeningPlayManager() {
    }

    public static synchronized ListeningPlayManager getInstance() {
        if (instance == null) {
            instance = new ListeningPlayManager();
        }
        return instance;
    }

    /**
     * The loaded item, or null when nothing is loaded. An online item's address is its online id.
     */
    public AudioItemModel getPlayingAudioItemModel() {
        return PlayControl.getInstance().getCurrentAudioItem();
    }
}
