/*
 * Base for listening fragments that receive album data through IListenDataUpdateListener.
 * setListenDataData stores the provider in album and reset clears it, so subclasses read album to
 * know whether data has arrived. On view creation it dispatches FRAGMENT_CREATED to
 * ListenDataManager with the concrete class's simple name. reportRetry sends REQUEST_RELOAD with
 * that same name to ListeningEventTracker.
 */
package com.quavivik.content.listening.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.content.listening.helper.ListeningEventTracker;
import com.quavivik.content.listening.helper.ListenDataManager;
import com.quavivik.content.listening.model.HSListenDataProvider;
import com.quavivik.content.listening.view.IListenDataUpdateListener;
import com.quavivik.hsbase.fragment.HSBaseFragment;
import com.quavivik.hsutils.CollectionUtils;

import org.jetbrains.annotations.NotNull;

public abstract class BaseListeningFragment extends HSBaseFragment implements IListenDataUpdateListener {

    protected HSListenDataProvider album;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListenDataManager.getInstance().dispatch(ListenDataManager.FRAGMENT_CREATED, new Object[]{getClass().getSimpleName()});
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * The simple name of the runtime subclass, not of this base class, is sent, so each screen
     * reports under its own name.
     */
    protected void reportRetry(){
        ListeningEventTracker.getInstance().dispatch(ListeningEventTracker.REQUEST_RELOAD, new Object[]{getClass().getSimpleName()});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A provider counts as empty when it is null, has no lyric lines or has an empty audio URL, so
     * lyrics without an audio URL still count as empty.
     */
    protected boolean isAlbumEmpty(HSListenDataProvider providerData) {
        return providerData == null || CollectionUtils.isEmpty(providerData.getLrcArray()) || TextUtils.isEmpty(providerData.getAudioUrl());
    }

    @Override
    public void reset() {
        album = null;
    }

    @Override
    public void onDataFail(String message) {

    }

    @Override
    public void setListenDataData(@NotNull HSListenDataProvider albumProvider) {
        album = albumProvider;
    }

}
