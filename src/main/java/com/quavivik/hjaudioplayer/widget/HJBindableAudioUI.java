/*
 * Ties a view to one audio item. bindItem stores the item and registers the view with the
 * UIUpdateManager singleton. isCurrentPlaying compares that item with PlayControl's current item
 * through matches, so the view acts on playback only when its own item is the one loaded.
 */
package com.quavivik.hjaudioplayer.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.UIUpdateManager;
import com.quavivik.hjaudioplayer.service.AudioItemModel;

public abstract class HJBindableAudioUI extends HJAudioUI {

    protected AudioItemModel currentItem;

    public HJBindableAudioUI(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HJBindableAudioUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void register() {
        UIUpdateManager.getInstance().registerUI(this);
    }

    public void bindItem(AudioItemModel info) {
        currentItem = info;
        register();
    }

    public AudioItemModel getAudioItem() {
        return currentItem;
    }

    /**
     * Returns false when either item is null. Otherwise the player's item decides through matches.
     */
    protected boolean isCurrentPlaying() {
        return PlayControl.getInstance().getCurrentAudioItem() != null && currentItem != null && (PlayControl.getInstance().getCurrentAudioItem()).matches(currentItem);
    }

    @Deprecated
    public void pausePlaying() {
        stopIfCurrent();
    }

    /**
     * Playback of any other item is left untouched.
     */
    public void stopIfCurrent() {
        if (isCurrentPlaying()) {
            PlayControl.getInstance().stop();
        }
    }
}
