/*
 * Singleton that keeps the listening subtasks of the current play list and reacts to player events
 * for them. startPlayback stores the subtasks and hands the audio items to PlayerController, and
 * PlayControl then calls back into this object. It forwards item changes to
 * ListeningAudioPlayItemChangeManager, starts and ends listening timing for items with index 3,
 * and on completion asks the server to mark the subtask done. Most callbacks act only while
 * PlayerController's current item matches PlayControl's current audio item, so the two singletons
 * must agree on what is playing.
 */
package com.quavivik.hssubtask.listening.helper;

import android.widget.Toast;

import com.quavivik.common.util.NetworkUtils;
import com.quavivik.content.listening.helper.PlayerController;
import com.quavivik.hjaudioplayer.AudioItemListener;
import com.quavivik.hjaudioplayer.HJAudioPlayer;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.util.IAudioFileProvider;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.network.INetwork;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.helper.TaskActions;
import com.quavivik.hssubtask.listening.ListeningNetworkHelper;
import com.quavivik.hssubtask.listening.ListeningAudioPlayItemHelper;
import com.quavivik.hssubtask.listening.PlayModeHelper;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;
import com.quavivik.hstask.api.model.TaskResult;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ListeningPlayerManager implements HJAudioPlayer.DeprecatedPlaybackListener, AudioItemListener {
    private static ListeningPlayerManager instance;
    /**
     * Subtasks of the last list passed to startPlayback. getPlayList returns this same object, so
     * callers see it cleared and refilled on the next call.
     */
    private ArrayList<ListeningSubtaskV2> playList;
    /**
     * Set once the offline toast has been shown for the current list; startPlayback clears it.
     */
    private boolean offlineToastShown;

    static {
        ListeningPlayerManager.instance = null;
    }

    private ListeningPlayerManager() {
        super();
        this.playList = new ArrayList<>();
        this.offlineToastShown = false;
        // Registered as both item-change and playback listener, once only, since only one instance
        // is ever created.
        PlayControl.getInstance().registeAudioInfoPlayChangeListener(this);
        PlayControl.getInstance().addPlaybackListener(((HJAudioPlayer.BasePlaybackListener)this));
    }

    public static ListeningPlayerManager getInstance() {
        if(ListeningPlayerManager.instance == null) {
            synchronized(ListeningPlayerManager.class) {
                if(ListeningPlayerManager.instance == null) {
                    ListeningPlayerManager.instance = new ListeningPlayerManager();
                }
            }
        }

        return ListeningPlayerManager.instance;
    }

    /**
     * list and audioList are stored and played separately, and nothing here checks that they
     * describe the same items. The last saved play mode is reused.
     */
    public void startPlayback(List<ListeningSubtaskV2> list, ArrayList<AudioItemModel> audioList, AudioItemModel targetItem, Boolean isCurrentActivity, IAudioFileProvider provider) {
        this.playList.clear();
        this.playList.addAll(list);
        this.offlineToastShown = false;
        PlayerController.getInstance().playList(audioList, targetItem, isCurrentActivity, PlayModeHelper.Companion.getLastPlayMode(), provider, new INetwork() {
            @Override
            public void checkNetworkUsableAsync(Function1<? super Boolean, Unit> networkUsable) {
            }

            @Override
            public boolean checkNetworkUsable() {
                // The offline hint is shown at most once per play list.
                if(!ListeningPlayerManager.this.offlineToastShown) {
                    // The toast shows only when the device has no network at all, but the return
                    // value comes from the listening network option. So the check can return false
                    // with no toast.
                    if(HSBaseApplication.getInstance() != null && !NetworkUtils.isNetworkAvailable(HSBaseApplication.getInstance())) {
                        Toast.makeText(HSBaseApplication.getInstance(), R.string.play_list_offline, Toast.LENGTH_LONG).show();
                        ListeningPlayerManager.this.offlineToastShown = true;
                    }
                }

                return ListeningNetworkHelper.Companion.isListeningNetworkOptionAllow();
            }
        });
    }

    public ArrayList<ListeningSubtaskV2> getPlayList() {
        return this.playList;
    }

    @Override
    public void onItemStart(AudioItemModel item) {
        // Only items still in PlayerController's playlist are handled: the item becomes the
        // controller's current item and its subtask is broadcast as a play-item change.
        if(item != null && PlayerController.getInstance().getPlaylist().indexOf(item) != -1) {
            PlayerController.getInstance().setCurrentItem(item);
            ListeningSubtaskV2 subtask = ListeningAudioPlayItemHelper.INSTANCE.convertAudioItemModelToPlayItem(item);
            if(subtask != null) {
                ListeningAudioPlayItemChangeManager.getInstance().notifyAction(ListeningAudioPlayItemChangeManager.TYPE_PLAY_ITEM_CHANGE, new Object[]{subtask});
            }
        }
    }

    @Override
    public void onItemStop(AudioItemModel item) {
        // A stopped item is handled like a started one: it becomes the current item and a change
        // is broadcast.
        if(item != null && PlayerController.getInstance().getPlaylist().indexOf(item) != -1) {
            PlayerController.getInstance().setCurrentItem(item);
            ListeningSubtaskV2 subtask = ListeningAudioPlayItemHelper.INSTANCE.convertAudioItemModelToPlayItem(item);
            if(subtask != null) {
                ListeningAudioPlayItemChangeManager.getInstance().notifyAction(ListeningAudioPlayItemChangeManager.TYPE_PLAY_ITEM_CHANGE, new Object[]{subtask});
            }
        }
    }

    @Override
    public void onStart(AudioItemModel item) {
        // Only items with index 3 are timed; onError below ends timing for the same items.
        if(item != null && item.getIndex() == 3) {
            ListeningAudioPlayItemHelper.INSTANCE.startTiming(item);
        }
    }

    @Override
    public void onError(AudioItemModel item) {
        if(item != null && item.getIndex() == 3) {
            ListeningAudioPlayItemHelper.INSTANCE.endTimimg(item);
        }
    }

    @Override
    public void onCompleteAB(int start, int end) {
        // Ending an A-B section ends timing for the current item, provided both players agree on
        // it.
        if(PlayerController.getInstance().getCurrentItem() != null && PlayControl.getInstance().getCurrentAudioItem() != null && PlayControl.getInstance().getCurrentAudioItem().matches(PlayerController.getInstance().getCurrentItem()) && PlayerController.getInstance().getCurrentItem().getIndex() == 3) {
            ListeningAudioPlayItemHelper.INSTANCE.endTimimg(PlayerController.getInstance().getCurrentItem());
        }
    }

    /**
     * Stopping and pausing leave timing running; only an error, A-B completion and full completion
     * end it.
     */
    @Override
    public void onStop() {
    }

    @Override
    public void onStartAB(int start, int end) {
        // Starting an A-B section resumes timing.
        if(PlayerController.getInstance().getCurrentItem() != null && PlayControl.getInstance().getCurrentAudioItem() != null && PlayControl.getInstance().getCurrentAudioItem().matches(PlayerController.getInstance().getCurrentItem()) && PlayerController.getInstance().getCurrentItem().getIndex() == 3) {
            ListeningAudioPlayItemHelper.INSTANCE.startTiming(PlayerController.getInstance().getCurrentItem());
        }
    }

    @Override
    public void onProcess(int position) {
        // startTiming is called on every progress update, not once per item, so it runs repeatedly
        // while an item plays.
        if(PlayerController.getInstance().getCurrentItem() != null && PlayControl.getInstance().getCurrentAudioItem() != null && PlayControl.getInstance().getCurrentAudioItem().matches(PlayerController.getInstance().getCurrentItem()) && PlayerController.getInstance().getCurrentItem().getIndex() == 3) {
            ListeningAudioPlayItemHelper.INSTANCE.startTiming(PlayerController.getInstance().getCurrentItem());
        }
    }

    @Override
    public void onPrepared() {
        // Preparing the current item also starts timing.
        if(PlayerController.getInstance().getCurrentItem() != null && PlayControl.getInstance().getCurrentAudioItem() != null && PlayControl.getInstance().getCurrentAudioItem().matches(PlayerController.getInstance().getCurrentItem()) && PlayerController.getInstance().getCurrentItem().getIndex() == 3) {
            ListeningAudioPlayItemHelper.INSTANCE.startTiming(PlayerController.getInstance().getCurrentItem());
        }
    }

    @Override
    public void onPause(int position) {
    }

    @Override
    public void onCompletion() {
        // On completion, timing is ended and a completion request is sent only if the subtask
        // is not yet marked done. It is marked done locally only after the request succeeds.
        if(PlayerController.getInstance().getCurrentItem() != null && PlayControl.getInstance().getCurrentAudioItem() != null && PlayControl.getInstance().getCurrentAudioItem().matches(PlayerController.getInstance().getCurrentItem()) && PlayerController.getInstance().getCurrentItem().getIndex() == 3) {
            ListeningSubtaskV2 subtask = ListeningAudioPlayItemHelper.INSTANCE.convertAudioItemModelToPlayItem(PlayerController.getInstance().getCurrentItem());
            // A subtask without a task is skipped entirely, because its task id is needed for the
            // request; its timing is not ended either.
            if((subtask != null) && (subtask.getTask() != null)) {
                // Timing ends before the completion check, so it closes even for subtasks already
                // marked complete.
                ListeningAudioPlayItemHelper.INSTANCE.endTimimg(PlayerController.getInstance().getCurrentItem());
                if(!ListeningAudioPlayItemHelper.INSTANCE.hasSubTaskCompleted(subtask)) {
                    // The request uses the current top activity, and the anonymous callback keeps
                    // the subtask so the success handler can mark it. On failure nothing is saved,
                    // so the next completion sends the request again.
                    TaskActions.completeTaskRequest(HSBaseApplication.getInstance().getTopActivity(), subtask.getTask().getID(), subtask.getId(), new HSAPICallback<TaskResult>() {
                        @Override
                        public void onRequestSuccessFromCache(TaskResult result, int index, boolean isFromcache) {
                            super.onRequestSuccessFromCache(result, index, isFromcache);
                            ListeningAudioPlayItemHelper.INSTANCE.saveSubTaskCompleted(subtask);
                        }
                    });
                }
            }
        }
    }
}
