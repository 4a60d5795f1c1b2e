/*
 * Singleton that connects listening screens to the shared PlayControl player. It holds its own
 * playlist, current item, list index, a start/end range, and the network and file provider that it
 * passes to the player. The play, pause, range, replay and start/end methods go through
 * setPlayCallback, which binds the play service and runs the action inside the bind result, and
 * only when that result is true. Before acting, the play methods compare PlayControl's loaded item
 * with currentItem. A different item that is playing is stopped, and the playlist is reloaded
 * through setAudioInfo when nothing, another item, or a completed or failed item is loaded. As a
 * playback listener, the controller forwards progress, completion and stop of its own item as
 * PlayerEvents broadcasts.
 */
package com.quavivik.content.listening.helper;

import com.quavivik.content.listening.model.HSListenLRCContent;
import com.quavivik.hjaudioplayer.HJAudioPlayer;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.util.IAudioFileProvider;
import com.quavivik.hsinterface.network.DefaultNetwork;
import com.quavivik.hsinterface.network.INetwork;

import java.util.ArrayList;

/**
 * Audio播放器的适配类，在视图层和播放器之间的一个适配器，只对PlayControl对象进行调用
 */
public class PlayerController implements HJAudioPlayer.DeprecatedPlaybackListener {

    /**
     * Created with double-checked locking; volatile makes the fully built instance visible to
     * other threads.
     */
    private static volatile PlayerController instance;
    /**
     * The item this controller treats as its own. isCurrentItemLoaded compares PlayControl's
     * loaded item with it through matches.
     */
    protected AudioItemModel currentItem;
    private ArrayList<AudioItemModel> playlist = new ArrayList<>();
    /**
     * Passed to setAudioInfo as the index. playList sets it from its startPosition argument, and
     * setCurrentIndex also passes it to PlayControl as a play mode.
     */
    private int currentIndex = 0;
    /**
     * The range recorded by playBetween and the start/end setters, read back through getStartTime
     * and getEndTime. After resetPositions both are 0.
     */
    private int startPosition, endPosition;
    /**
     * playItem replaces it with a new DefaultNetwork, and playList replaces it with the caller's
     * network.
     */
    private INetwork audioSource = new DefaultNetwork();
    /**
     * Set only by playList. It is null until then and is passed to setAudioInfo as it is.
     */
    private IAudioFileProvider playbackConfig;

    private PlayerController() {
        // Requests a service bind at construction with no follow-up action; bindResult skips the
        // null callback.
        setPlayCallback((PlayCallback) null);
        // Registering here lets onProcess, onCompletion and onStop forward player events to
        // PlayerEvents.
        PlayControl.getInstance().addPlaybackListener(this);
    }

    public static PlayerController getInstance() {
        if (instance == null) {
            synchronized (PlayerController.class) {
                if (instance == null) {
                    instance = new PlayerController();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the playlist with this one item at index 0, clears the range, and installs a new
     * DefaultNetwork. After a successful bind, the item is reloaded into PlayControl only when
     * needed. Nothing here starts playback.
     */
    public void playItem(AudioItemModel item) {
        currentItem = item;
        playlist.clear();
        playlist.add(item);
        resetPositions();
        currentIndex = 0;
        audioSource = new DefaultNetwork();
        setPlayCallback(new PlayCallback() {
            @Override
            public void onResult(Boolean isBounded) {
                if (isBounded) {
                    // A different item that is still playing is stopped first, so the reload below
                    // replaces it.
                    if (!isCurrentItemLoaded() && PlayControl.getInstance().isPlaying()) {
                        PlayControl.getInstance().stop();
                    }

                    // Reload happens when nothing is loaded, another item is loaded, or this item
                    // is in COMPLETION or EXCEPTION. Because getPlayState reports INIT for another
                    // item, those two states count only when this item is loaded.
                    if ((PlayControl.getInstance().getCurrentAudioItem() == null)
                            || !(PlayControl.getInstance().getCurrentAudioItem().matches(currentItem))
                            || (PlayerController.this.getPlayState() == IHJAudioPlayerControl.PlayState.COMPLETION)
                            || PlayerController.this.getPlayState() == IHJAudioPlayerControl.PlayState.EXCEPTION) {
                        PlayControl.getInstance().setAudioInfo(playlist, currentItem, false, currentIndex);
                    }
                }
            }
        });
    }

    /**
     * 设置播放队列
     *
     * @param items     播放列表
     * @param item      开始播放的项目
     * @param loopEnable 为true时，若当前未在播放则开始播放
     * @param startPosition 列表播放模式（2 列表循环，3 单曲循环）
     */
    public void playList(ArrayList<AudioItemModel> items, AudioItemModel item,
                         Boolean loopEnable, int startPosition, IAudioFileProvider playbackConfig, INetwork network) {
        // The caller's items are copied into this controller's own list, so later changes to the
        // caller's list do not reach it.
        playlist.clear();
        playlist.addAll(items);
        currentItem = item;
        // The startPosition argument is stored as the list index passed to setAudioInfo, not as
        // the range start. The range is cleared at the end of the method.
        currentIndex = startPosition;
        this.playbackConfig = playbackConfig;
        audioSource = network;
        setPlayCallback(new PlayCallback() {
            @Override
            public void onResult(Boolean isSuccess) {
                if (isSuccess) {
                    // The playing state is read before any stop. If a different item was loaded,
                    // it is stopped and treated as not playing.
                    boolean isItemPlaying = PlayControl.getInstance().isPlaying();
                    if (!isCurrentItemLoaded()) {
                        PlayControl.getInstance().stop();
                        isItemPlaying = false;
                    }
                    // Unlike playItem, this always passes the playlist to PlayControl. The flag
                    // argument is !isCurrentItemLoaded() as evaluated at this point.
                    PlayControl.getInstance().setAudioInfo(playlist, currentItem, false, currentIndex, !isCurrentItemLoaded(), audioSource, PlayerController.this.playbackConfig);
                    // With loopEnable false, nothing starts. With it true, start runs unless the
                    // current item is loaded and was already playing.
                    if ((!isCurrentItemLoaded() || !isItemPlaying) && loopEnable) {
                        syncPlayState();
                        PlayControl.getInstance().start();
                    }
                }
            }
        });
        // The range is cleared at once, before the bind callback runs.
        resetPositions();
    }

    /**
     * 播放指定行的歌词
     * @param lrcItem
     */
    public void playEntity(HSListenLRCContent lrcItem) {
        // A null line is ignored. Otherwise its time tag is parsed to milliseconds and played from
        // that point.
        if (lrcItem != null) {
            playIndex(TimeUtils.parseTimeToMillis(lrcItem.getTimeTag()));
        }

    }

    /**
     * 播放指定范围歌词的从startLrc与endLrc之间
     * @param startLrc
     * @param endLrc
     */
    public void playBetween(HSListenLRCContent startLrc, HSListenLRCContent endLrc) {
        // Clears any earlier range first. With play mode 0, only playIndex from the start line
        // runs, and the range stays 0/0.
        resetPositions();
        // startLrc and its tag must not be null, and the tag must parse; parseTimeToMillis throws
        // otherwise.
        int start = TimeUtils.parseTimeToMillis(startLrc.getTimeTag());
        if (isPrepared()) {
            int end = endLrc == null ? 0 : TimeUtils.parseTimeToMillis(endLrc.getTimeTag());
            // A missing end line or one at time 0 uses the audio duration; for example an end
            // line of "00:12.50" gives 12500.
            end = end == 0 ? getDuration() : end;
            // The range is recorded before playback so that getStartTime and getEndTime report it.
            // For example, lines tagged 00:05.00 and 00:12.50 give 5000..12500.
            startPosition = start;
            endPosition = end;
            playRange(start, end);
        } else {
            playIndex(start);
        }
    }

    /**
     * After binding, pauses when PlayControl still reports playing. Otherwise it reloads if
     * needed, syncs the state, and starts.
     */
    public void togglePlayPause() {
        setPlayCallback(new PlayCallback() {
            @Override
            public void onResult(Boolean isBounded) {
                if (isBounded) {
                    if (!isCurrentItemLoaded() && PlayControl.getInstance().isPlaying()) {
                        PlayControl.getInstance().stop();
                    }
                    if (PlayControl.getInstance().isPlaying()) {
                        PlayControl.getInstance().pause();
                    } else {
                        if ((PlayControl.getInstance().getCurrentAudioItem() == null)
                                || !(PlayControl.getInstance().getCurrentAudioItem().matches(currentItem))
                                || (PlayerController.this.getPlayState() == IHJAudioPlayerControl.PlayState.COMPLETION)
                                || (PlayerController.this.getPlayState() == IHJAudioPlayerControl.PlayState.EXCEPTION)) {
                            PlayControl.getInstance().setAudioInfo(playlist, currentItem, false, currentIndex, !isCurrentItemLoaded(), audioSource, playbackConfig);
                        }
                        // Runs between loading and start, so an idle player has currentItem reset
                        // before start is called.
                        syncPlayState();
                        PlayControl.getInstance().start();
                    }
                }
            }
        });
    }

    /**
     * 调到某一个时间
     * @param ms
     */
    public void seekTo(int ms) {
        // Unlike the other play methods, this calls PlayControl directly, with no service bind and
        // no item check.
        PlayControl.getInstance().playAudioInfoInPlayList(ms);
    }

    /**
     * 从指定时间开始播放
     *
     * @param ms
     */
    public void playIndex(final int ms) {
        setPlayCallback(new PlayCallback() {
            @Override
            public void onResult(Boolean isSuccess) {
                if (isSuccess) {
                    if (!isCurrentItemLoaded() && PlayControl.getInstance().isPlaying()) {
                        PlayControl.getInstance().stop();
                    }
                    // 非起始位置时向后偏移10毫秒
                    int delta = (ms == 0) ? 0 : 10;

                    // When already playing, it only seeks. Otherwise it loads if needed, syncs,
                    // starts, then seeks, so the seek applies to the started item.
                    if (PlayControl.getInstance().isPlaying()) {
                        PlayControl.getInstance().seekTo(ms + delta);
                    } else {
                        if ((PlayControl.getInstance().getCurrentAudioItem() == null)
                                || !(PlayControl.getInstance().getCurrentAudioItem().matches(currentItem))
                                || (PlayerController.this.getPlayState() == IHJAudioPlayerControl.PlayState.COMPLETION)
                                || (PlayerController.this.getPlayState() == IHJAudioPlayerControl.PlayState.EXCEPTION)) {
                            PlayControl.getInstance().setAudioInfo(playlist, currentItem, false, currentIndex, !isCurrentItemLoaded(), audioSource, playbackConfig);
                        }
                        syncPlayState();

                        PlayControl.getInstance().start();
                        PlayControl.getInstance().seekTo(ms + delta);
                    }
                }
            }
        });
    }

    /**
     * 播放start与end之间的片段
     *
     * @param start
     * @param end
     */
    public void playRange(final int start, final int end) {
        setPlayCallback(new PlayCallback() {
            @Override
            public void onResult(Boolean isSuccess) {
                if (isSuccess) {
                    if (!isCurrentItemLoaded() && PlayControl.getInstance().isPlaying()) {
                        PlayControl.getInstance().stop();
                    }

                    // When playing, it jumps straight to the segment. When not playing, it reloads
                    // if needed and syncs, then calls playSegment with no separate start call.
                    if (PlayControl.getInstance().isPlaying()) {
                        PlayControl.getInstance().playSegment(start, end);
                    } else {
                        if ((PlayControl.getInstance().getCurrentAudioItem() == null)
                                || !(PlayControl.getInstance().getCurrentAudioItem().matches(currentItem))
                                || (PlayerController.this.getPlayState() == IHJAudioPlayerControl.PlayState.COMPLETION)
                                || (PlayerController.this.getPlayState() == IHJAudioPlayerControl.PlayState.EXCEPTION)) {
                            PlayControl.getInstance().setAudioInfo(playlist, currentItem, false, currentIndex, !isCurrentItemLoaded(), audioSource, playbackConfig);
                        }
                        syncPlayState();

                        PlayControl.getInstance().playSegment(start, end);
                    }
                }
            }
        });
    }

    /**
     * 重置播放项
     */
    public void replay() {
        // Clears the range at once. After a successful bind, PlayControl resets its audio item
        // with no argument and with no check that the loaded item is currentItem.
        resetPositions();
        setPlayCallback(new PlayCallback() {
            @Override
            public void onResult(Boolean istrue) {
                if (istrue) {
                    PlayControl.getInstance().resetAudioItem();
                }
            }
        });
    }

    /**
     * 绑定播放服务，并把绑定结果回调给callback
     *
     * @param callback
     */
    public void setPlayCallback(PlayCallback callback) {
        // Each call asks PlayControl to bind the service, and the callback receives the result. A
        // null callback makes this a bind with no follow-up.
        PlayControl.getInstance().bindPlayService(new PlayControl.BindPlayServiceCallBack() {
            @Override
            public void bindResult(boolean istrue) {
                if (callback != null) {
                    callback.onResult(istrue);
                }
            }
        });
    }

    /**
     * 同步播放状态
     */
    private void syncPlayState() {
        // Any state other than PLAYING, PAUSE or PREPARED, for example INIT, COMPLETION or
        // EXCEPTION, causes currentItem to be reset into PlayControl.
        if (PlayControl.getInstance().getPlayState() != IHJAudioPlayerControl.PlayState.PLAYING
                && PlayControl.getInstance().getPlayState() != IHJAudioPlayerControl.PlayState.PAUSE
                && PlayControl.getInstance().getPlayState() != IHJAudioPlayerControl.PlayState.PREPARED) {
            PlayControl.getInstance().resetAudioItem(currentItem);
        }
    }

    /**
     * 设置开始播放时间
     *
     * @param startTime
     */
    public void setStartTime(final int startTime) {
        // Records the start locally at once, and passes it to PlayControl.setPlayIndex after
        // binding.
        startPosition = startTime;
        setPlayCallback(new PlayCallback() {
            @Override
            public void onResult(Boolean isSuccess) {
                if (isSuccess) {
                    PlayControl.getInstance().setPlayIndex(startTime);
                }
            }
        });
    }

    /**
     * 设置结束时间
     *
     * @param endTime
     */
    public void setEndTime(final int endTime) {
        // Records the end locally at once, and passes it to PlayControl.setPlayModeInternal after
        // binding.
        endPosition = endTime;
        setPlayCallback(new PlayCallback() {
            @Override
            public void onResult(Boolean isSuccess) {
                if (isSuccess) {
                    PlayControl.getInstance().setPlayModeInternal(endTime);
                }
            }
        });
    }

    private void resetPositions() {
        // 0/0 is the value getStartTime and getEndTime report after any reset.
        startPosition = 0;
        endPosition = 0;
    }

    public int getStartTime() {
        return startPosition;
    }

    public int getEndTime() {
        return endPosition;
    }

    /**
     * 播放暂停状态通知事件
     */
    public void notifyPause() {
        PlayerEvents.getInstance().dispatch(PlayerEvents.PAUSE);
    }

    /**
     * 停止播放通知事件
     */
    public void notifyResume() {
        // Dispatches STOP, which PlayerEvents delivers as stop() to control listeners.
        PlayerEvents.getInstance().dispatch(PlayerEvents.STOP);
    }

    /**
     * 上一句是否可用通知事件
     *
     * @param enable
     */
    public void notifyPreviousEnable(boolean enable) {
        // The boolean is boxed into param[0]; PlayerEvents casts it back to Boolean.
        PlayerEvents.getInstance().dispatch(PlayerEvents.UPDATE_PREVIOUS_ENABLE, enable);
    }

    /**
     * 下一句是否可用通知事件
     *
     * @param enable
     */
    public void notifyNextEnable(boolean enable) {
        PlayerEvents.getInstance().dispatch(PlayerEvents.UPDATE_NEXT_ENABLE, enable);
    }

    /**
     * 播放进度条值改变通知事件
     *
     * @param value
     */
    public void notifySeekBarValue(int value) {
        // Delivered as onPlayStatusUpdateSeekBarValue to status listeners.
        PlayerEvents.getInstance().dispatch(PlayerEvents.UPDATE_SEEK_BAR, value);
    }

    /**
     * 播放进度条进度改变事件
     * @param progress
     */
    public void notifySeekProgress(int progress) {
        PlayerEvents.getInstance().dispatch(PlayerEvents.SET_PROGRESS, progress);
    }

    /**
     * 跳转播放进度 通知时间
     *
     * @param msec
     */
    public void seekWhilePlaying(int msec) {
        // Only progress of this controller's own item is forwarded; progress of another loaded
        // item is dropped.
        if (isCurrentItemLoaded()) {
            PlayerEvents.getInstance().dispatch(PlayerEvents.SEEK, msec);
        }
    }

    /**
     * 清除序列通知事件
     */
    public void notifyClear() {
        if (isCurrentItemLoaded()) {
            PlayerEvents.getInstance().dispatch(PlayerEvents.CLEAR);
        }
    }

    /**
     * 允许设置为不断循环
     */
    public void enableLoop() {
        resetPositions();
        // Sets play mode 1 here, while disableLoop sets 0. isPrepared is true for any non-zero
        // mode, so after enableLoop playBetween plays ranges.
        PlayControl.getInstance().setPlayMode(1);
        PlayerEvents.getInstance().dispatch(PlayerEvents.SET_LOOP, true);
    }

    /**
     * 禁用恒循环模式
     */
    public void disableLoop() {
        resetPositions();
        PlayControl.getInstance().setPlayMode(0);
        PlayerEvents.getInstance().dispatch(PlayerEvents.SET_LOOP, false);
    }

    /**
     * 设置列表播放模式：2 列表循环，3 单曲循环
     *
     * @param index
     */
    public void setCurrentIndex(int index) {
        // Sets both the list index for later setAudioInfo calls and PlayControl's play mode to the
        // same value. For example, 3 makes isPrepared true and makes the next reload use index 3.
        currentIndex = index;
        PlayControl.getInstance().setPlayMode(index);
    }

    /**
     * 播放模式是否不为0
     */
    public boolean isPrepared() {
        // True for any non-zero play mode. playBetween uses it to choose range play over
        // playIndex.
        return PlayControl.getInstance().getPlayMode() != 0;
    }

    /**
     * 获取音频时长
     *
     * @return
     */
    public int getDuration() {
        return PlayControl.getInstance().getDuration();
    }

    /**
     * @return 返回播放的当前的时间
     */
    public int getCurrentPosition() {
        // Returns 0 when PlayControl holds a different item, so callers never get another item's
        // position.
        return isCurrentItemLoaded() ? PlayControl.getInstance().getCurrentPosition() : 0;
    }

    /**
     * 获取当前播放状态
     *
     * @return
     */
    public IHJAudioPlayerControl.PlayState getPlayState() {
        // Returns INIT when another item is loaded. The reload checks in the play methods depend
        // on this.
        return isCurrentItemLoaded() ? PlayControl.getInstance().getPlayState() : IHJAudioPlayerControl.PlayState.INIT;
    }

    /**
     * 当前播放项目
     *
     * @return
     */
    public AudioItemModel getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(AudioItemModel currentItem) {
        this.currentItem = currentItem;
    }

    /**
     * The item the player is given before play: handed to it as a one-item list (playItem).
     */
    public void setCurrentAudio(AudioItemModel item) {
        playItem(item);
    }

    /**
     * @return 加载的audioitem是否相同
     */
    public boolean isCurrentItemLoaded() {
        // Both items must be non-null, and equality is whatever AudioItemModel.matches decides.
        return PlayControl.getInstance().getCurrentAudioItem() != null && currentItem != null
                && PlayControl.getInstance().getCurrentAudioItem().matches(currentItem);
    }

    /**
     * @return 此时是否正在播放
     */
    public boolean isPlaying() {
        // isCurrentItemLoaded is evaluated twice here: once directly and once inside getPlayState.
        return isCurrentItemLoaded() && (getPlayState() == IHJAudioPlayerControl.PlayState.PLAYING);
    }

    /**
     * @return 获取填充列表
     */
    public ArrayList<AudioItemModel> getPlaylist() {
        // Returns the internal list itself, so changes made by the caller alter what later reloads
        // pass to PlayControl.
        return playlist;
    }

    /**
     * 如果当前项目被加载或force为true，停止播放
     */
    public void stopIfActive(boolean force) {
        // With force true, PlayControl is stopped even when it holds another item.
        if (isCurrentItemLoaded() || force) {
            PlayControl.getInstance().stop();
        }
    }

    @Override
    public void onStart(AudioItemModel audioItem) {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onCompletion() {
        // Completion and stop both emit CLEAR, but only when this controller's item is loaded.
        notifyClear();
    }

    @Override
    public void onError(AudioItemModel audioItem) {

    }

    @Override
    public void onProcess(int time) {
        // Each progress callback becomes a SEEK event carrying the same time value.
        seekWhilePlaying(time);
    }

    @Override
    public void onStop() {
        notifyClear();
    }

    @Override
    public void onStartAB(int start, int end) {

    }

    @Override
    public void onCompleteAB(int start, int end) {

    }

    @Override
    public void onPause(int position) {

    }

    /**
     * Receives the service bind result. The actions in this class do nothing when it is false.
     */
    public interface PlayCallback {
        void onResult(Boolean isSuccess);
    }
}
