/*
 * Serves local file URIs for player items with index 3 and reacts when such an item starts
 * playing. getAudioUri resolves the downloaded file for an offline item and records whether it
 * found a non-empty one. onStart reads that flag to choose between asking AudioCacheTask to check
 * the cache and deleting the player cache for the item. The constructor registers each new
 * instance with the PlayControl singleton.
 */
package com.quavivik.hssubtask.listening.helper;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hjaudioplayer.HJAudioPlayer;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.util.CacheFiles;
import com.quavivik.hjaudioplayer.util.IAudioFileProvider;
import com.quavivik.hsinterface.download.HSDownloadHammer;
import com.quavivik.hssubtask.listening.ListeningAudioPlayItemHelper;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;

import java.io.File;
import java.util.HashMap;

public class AudioCacheListener implements HJAudioPlayer.DeprecatedPlaybackListener, IAudioFileProvider {
    /**
     * Per item, true only when the latest getAudioUri call served a non-empty local file; onStart
     * resets it to false once used.
     */
    private HashMap<AudioItemModel, Boolean> cacheStateMap;

    public AudioCacheListener() {
        super();
        this.cacheStateMap = new HashMap<>();
        PlayControl.getInstance().addPlaybackListener(this);
    }

    @Override
    public boolean audioFileExists(Context context, AudioItemModel item) {
        // True exactly when getAudioUri returns a non-empty string, so this call has the same side
        // effects: the map update, the onlineId write and a possible cache check.
        boolean exists;
        if(TextUtils.isEmpty(this.getAudioUri(context, item))) {
            exists = false;
        }
        else {
            exists = true;
        }

        return exists;
    }

    @Override
    public String getAudioUri(Context context, AudioItemModel item) {
        String uri = null;
        if(item != null && item.getIndex() == 3) {
            // Reset first, so a lookup that finds no usable file clears a true left by an earlier
            // lookup.
            this.cacheStateMap.put(item, Boolean.valueOf(false));
            if(item.isOnline()) {
                uri = item.getOnlineId();
            } else {
                // For offline items the onlineId field holds the resolved local path. When it is
                // empty, the path is built from the task id, subtask id and item local path and
                // written back, so later lookups skip the conversion.
                String localPath = item.getOnlineId();
                ListeningSubtaskV2 subtask;
                if(TextUtils.isEmpty(localPath)) {
                    subtask = ListeningAudioPlayItemHelper.INSTANCE.convertAudioItemModelToPlayItem(item);
                    if(subtask == null) {
                        return uri;
                    }

                    localPath = HSDownloadHammer.INSTANCE.getDownloadFilePath(subtask.getTask().getID(), subtask.getId(), item.getLocalPath());
                    item.setOnlineId(localPath);
                } else {
                    subtask = null;
                }

                // A missing file leaves the result null and triggers no cache check; only an
                // existing empty file does.
                if(!(TextUtils.isEmpty(localPath))) {
                    File file = new File(localPath);
                    boolean exists = file.exists();
                    long length = file.length();
                    if(exists && length > 0) {
                        String absolutePath = file.getAbsolutePath();
                        this.cacheStateMap.put(item, Boolean.valueOf(true));
                        uri = "file://" + absolutePath;
                    }
                    else if(exists && length == 0) {
                        // An empty cached file is handed back to the cache task.
                        if(subtask == null) {
                            subtask = ListeningAudioPlayItemHelper.INSTANCE.convertAudioItemModelToPlayItem(item);
                        }

                        if(subtask != null) {
                            AudioCacheTask.INSTANCE.checkCache(subtask.getTask().getID(), subtask.getId());
                        }
                    }
                }
            }
        }

        return uri;
    }

    @Override
    public void onStart(AudioItemModel item) {
        if(item != null && item.getIndex() == 3) {
            // A true flag means the latest lookup served a local file, so the cache task checks it
            // and the flag is consumed. If the item cannot be converted, the flag stays true.
            if(this.cacheStateMap.containsKey(item) && this.cacheStateMap.get(item).booleanValue()) {
                ListeningSubtaskV2 subtask = ListeningAudioPlayItemHelper.INSTANCE.convertAudioItemModelToPlayItem(item);
                if(subtask != null) {
                    AudioCacheTask.INSTANCE.checkCache(subtask.getTask().getID(), subtask.getId());
                    this.cacheStateMap.put(item, Boolean.valueOf(false));
                }
            }
            else {
                // Reached when no lookup has served a file since the last start, including a
                // second start of the same item; the player cache for its local path is deleted.
                CacheFiles.deleteCache(AppEnvironment.getInstance().getContext(), item.getLocalPath());
            }
        }
    }

    /**
     * The remaining playback callbacks are unused here.
     */
    @Override
    public void onCompleteAB(int start, int end) {
    }

    @Override
    public void onError(AudioItemModel item) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onStartAB(int start, int end) {
    }

    @Override
    public void onProcess(int position) {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onPause(int position) {
    }

    @Override
    public void onCompletion() {
    }
}
