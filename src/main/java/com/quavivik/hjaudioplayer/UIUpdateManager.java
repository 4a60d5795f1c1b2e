/*
 * Fans playback events out to registered audio UIs held by weak references. A UI receives an event
 * only while its bound audio item matches PlayControl's current item. For play state, every other
 * living UI is sent INIT instead. Only registration, unregistration and updatePlayState lock the
 * list. After the UIs are updated, the play state is passed on to PlayStateDispatcher.
 */
package com.quavivik.hjaudioplayer;

import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.util.TraceLog;
import com.quavivik.hjaudioplayer.widget.HJBindableAudioUI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

/**
 * ui更新管理，每次更新均是调用所有ui的更新方法 update~ 方法，方法内内部判断ui是否是当前播放的audio ui
 */

public class UIUpdateManager {

    private static final String TAG = "UIUpdatePlayControl";

    private static UIUpdateManager instance = null;

    /**
     * Cleared references are removed only when registerUI or unregisterUI scans the list.
     */
    protected List<WeakReference<HJBindableAudioUI>> uiReferences = new ArrayList<WeakReference<HJBindableAudioUI>>();

    public static synchronized UIUpdateManager getInstance() {
        if (instance == null) {
            instance = new UIUpdateManager();
        }

        return instance;
    }

    private UIUpdateManager() {
    }

    /**
     * ui must not be null, because it is called first. It gets the live state if active and INIT
     * otherwise, even when it was already registered, and duplicates by identity are then skipped.
     */
    public void registerUI(HJBindableAudioUI ui) {
        synchronized (uiReferences) {
            ui.onPlayStateChanged((isUiActive(ui) ? PlayControl.getInstance().getPlayState() : IHJAudioPlayerControl.PlayState.INIT));
            Iterator<WeakReference<HJBindableAudioUI>> iterator = uiReferences.iterator();
            WeakReference<HJBindableAudioUI> reference = null;
            while (iterator.hasNext()) {
                reference = iterator.next();
                if (reference.get() == null) {
                    iterator.remove();
                } else if (reference.get() == ui) {
                    return;
                }
            }

            reference = new WeakReference<HJBindableAudioUI>(ui);
            uiReferences.add(reference);
        }
    }

    /**
     * Removes the first entry holding this exact instance and prunes cleared entries met before
     * it.
     */
    public void unregisterUI(HJBindableAudioUI ui) {
        synchronized (uiReferences) {

            Iterator<WeakReference<HJBindableAudioUI>> iterator = uiReferences.iterator();
            WeakReference<HJBindableAudioUI> reference = null;
            while (iterator.hasNext()) {
                reference = iterator.next();
                if (reference.get() == null) {
                    iterator.remove();
                } else if (reference.get() == ui) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    public void updateAudioList(List<AudioItemModel> items) {
        for (WeakReference<HJBindableAudioUI> reference : uiReferences) {
            HJBindableAudioUI realUI = reference.get();
            if (isUiActive(realUI)) {
                realUI.onPlaylistChanged(items);
            }
        }
    }

    public void updateAudioItem(AudioItemModel item) {
        for (WeakReference<HJBindableAudioUI> reference : uiReferences) {
            HJBindableAudioUI realUI = reference.get();
            if (isUiActive(realUI)) {
                realUI.onItemChanged(item);
            }
        }
    }

    /**
     * The position is delivered through onProgress.
     */
    public void updatePosition(int position) {
        for (WeakReference<HJBindableAudioUI> reference : uiReferences) {
            HJBindableAudioUI realUI = reference.get();
            if (isUiActive(realUI)) {
                realUI.onProgress(position);
            }
        }
    }

    /**
     * Both values are delivered together through onRangeChanged.
     */
    public void updateProgress(int currentProgress, int duration) {
        for (WeakReference<HJBindableAudioUI> reference : uiReferences) {
            HJBindableAudioUI realUI = reference.get();
            if (isUiActive(realUI)) {
                realUI.onRangeChanged(currentProgress, duration);
            }
        }
    }

    /**
     * Every living UI gets a callback. UIs bound to another item receive INIT, so controls left
     * from an earlier item reset.
     */
    public void updatePlayState(IHJAudioPlayerControl.PlayState playState) {
        synchronized (uiReferences) {
            try {
                for (WeakReference<HJBindableAudioUI> reference : uiReferences) {
                    HJBindableAudioUI realUI = reference.get();
                    if (isUiActive(realUI)) {
                        realUI.onPlayStateChanged(playState);
                    } else {
                        if (realUI != null) {
                            realUI.onPlayStateChanged(IHJAudioPlayerControl.PlayState.INIT);
                        }
                    }
                }
            } catch (ConcurrentModificationException cme) {
                TraceLog.error(TAG, "You cann't register or unregister PlayUIControl during updatePlayState. If you consist doing that, please try a new thread");
                cme.printStackTrace();
            }
        }

        // Called outside the UI lock and even after a caught exception, so listeners always get
        // the state.
        PlayStateDispatcher.getInstance().dispatchPlayState(playState);
    }

    /**
     * The buffer progress is delivered through onIndexChanged.
     */
    public void updateBufferProgress(int bufferProgress) {
        for (WeakReference<HJBindableAudioUI> reference : uiReferences) {
            HJBindableAudioUI realUI = reference.get();
            if (isUiActive(realUI)) {
                realUI.onIndexChanged(bufferProgress);
            }
        }
    }

    public void updateSpeed(float speed) {
        for (WeakReference<HJBindableAudioUI> reference : uiReferences) {
            HJBindableAudioUI realUI = reference.get();
            if (isUiActive(realUI)) {
                realUI.setSpeed(speed);
            }
        }
    }

    /**
     * False for cleared references and for UIs with no item, so callers can pass reference.get()
     * straight in.
     */
    private boolean isUiActive(HJBindableAudioUI ui) {
        // ui绑定的audio是否为当前播放的audio
        return ui != null && ui.getAudioItem() != null && ui.getAudioItem().matches(PlayControl.getInstance().getCurrentAudioItem());
    }

}
