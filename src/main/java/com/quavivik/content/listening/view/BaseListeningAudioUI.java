/*
 * Drives a listening player's controls (play button, seek bar, elapsed and total time labels,
 * loading spinner) from the shared PlayerController and from player callbacks. Subclasses supply
 * the concrete views through the abstract getters, and initSeekBar must run once those views
 * exist. Player progress comes in through onProgress and state changes through onPlayStateChanged,
 * which hands off to the overridable show*State methods. User drags go back out through
 * seekToProgress. Seek bar max, progress and the time labels all share one unit, which the
 * formatter reads as milliseconds.
 */
package com.quavivik.content.listening.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.content.listening.R;
import com.quavivik.content.listening.helper.PlayerController;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJAudioUI;
import com.quavivik.hjaudioplayer.widget.HJBindableAudioUI;
import com.quavivik.hsutils.ShowToastKt;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public abstract class BaseListeningAudioUI extends HJBindableAudioUI {

    /**
     * Formats a millisecond count as minutes:seconds; with the zone set to UTC in the constructor,
     * 75000 formats as "01:15". Minutes wrap at one hour, so 3661000 shows "01:01".
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());

    /**
     * True while the user drags the thumb, so onProgress leaves the bar and the elapsed label
     * alone until the drag ends.
     */
    private boolean seeking = false;

    public BaseListeningAudioUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Starts the bar disabled until bindModel sees a non-null item, and installs the drag
     * handling: the elapsed label follows the thumb during a drag, but the player is only told on
     * release.
     */
    public void initSeekBar() {
        getSeekBar().setEnabled(false);

        getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags update the label here; player-driven positions are written
                    // by onProgress.
                    getCurrentTimeView().setText(timeFormat.format(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Cleared before seeking so the next player progress callback can move the bar
                // again.
                seeking = false;
                seekToProgress(seekBar);
            }
        });

        getCurrentTimeView().setText("00:00");
        getTotalTimeView().setText("00:00");
    }


    /**
     * Sends the thumb position, in the same units as getDuration, to the shared controller; public
     * so subclasses can reuse or override the seek.
     */
    public void seekToProgress(SeekBar seekBar){
        PlayerController.getInstance().notifySeekProgress(seekBar.getProgress());
    }

    @Override
    public void bindItem(AudioItemModel item) {
        super.bindItem(item);
        bindModel(item);
    }

    /**
     * Enables seeking only for a non-null item and sizes the bar to the controller's current
     * duration, which may still be zero before the media is prepared.
     */
    private void bindModel(AudioItemModel item) {
        currentItem = item;
        getSeekBar().setEnabled(item != null);
        getSeekBar().setMax(PlayerController.getInstance().getDuration());
    }

    @Override
    public void onProgress(int position) {
        if (!seeking) {

            // A zero max means the duration was not known at bind time; picking it up from the
            // first progress callback keeps setProgress from being clamped to zero.
            if (getSeekBar().getMax() == 0) {
                getSeekBar().setMax(PlayerController.getInstance().getDuration());
            }
            getSeekBar().setProgress(position);
            updateCurrentTime(position);
        }
    }

    private void updateCurrentTime(int position) {
        getCurrentTimeView().setText(timeFormat.format(position));
    }

    private void showTotalTime() {
        getTotalTimeView().setText(timeFormat.format(PlayerController.getInstance().getDuration()));
    }

    @Override
    public void onIndexChanged(int index) {

    }

    @Override
    public void onPlaylistChanged(List<AudioItemModel> list) {

    }

    @Override
    public void onItemChanged(AudioItemModel item) {
        // Resets progress and the elapsed label before rebinding so the new item starts at
        // "00:00".
        showInitState();
        bindModel(item);
    }

    @Override
    public void onPlayStateChanged(IHJAudioPlayerControl.PlayState playState) {
        switch (playState) {
            case INIT:
                showInitState();
                break;
            case PREPARING:
                showPreparingState();
                break;
            case CACHING:
                showCachingState();
                break;
            case PLAYING:
                showPlayingState();
                break;
            case PAUSE:
                showPauseState();
                break;
            case COMPLETION:
                showCompletionState();
                break;
            case EXCEPTION:
                showExceptionState();
                break;
            default:
                break;
        }
    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public void setUiListener(HJAudioUI.PlayerCallbacks listener) {

    }

    /**
     * Every state method asks getPlayIconRes for the controller's current state rather than the
     * callback argument, so the icon follows what the controller reports.
     */
    protected void showInitState() {
        setLoadingVisible(false);
        getPlayButton().setVisibility(VISIBLE);
        getPlayButton().setImageResource(getPlayIconRes(PlayerController.getInstance().getPlayState()));
        getSeekBar().setProgress(0);
        getCurrentTimeView().setText("00:00");
    }

    protected void showPreparingState() {
        setLoadingVisible(false);
        getPlayButton().setVisibility(VISIBLE);
        getPlayButton().setImageResource(getPlayIconRes(PlayerController.getInstance().getPlayState()));
    }

    /**
     * While caching, the spinner takes the play button's place; every other state method hides the
     * spinner and shows the button again.
     */
    protected void showCachingState() {
        setLoadingVisible(true);
        getPlayButton().setVisibility(GONE);
    }

    protected void showPlayingState() {
        setLoadingVisible(false);
        getPlayButton().setVisibility(VISIBLE);
        getPlayButton().setImageResource(getPlayIconRes(PlayerController.getInstance().getPlayState()));
        // Duration is refreshed here because it is known once playback runs, then both labels are
        // updated.
        getSeekBar().setMax(PlayerController.getInstance().getDuration());

        updateCurrentTime(PlayerController.getInstance().getCurrentPosition());
        showTotalTime();
    }

    protected void showPauseState() {
        setLoadingVisible(false);
        getPlayButton().setVisibility(VISIBLE);
        getPlayButton().setImageResource(getPlayIconRes(PlayerController.getInstance().getPlayState()));
        getSeekBar().setProgress(PlayerController.getInstance().getCurrentPosition());
    }

    protected void showCompletionState() {
        setLoadingVisible(false);
        getCurrentTimeView().setText("00:00");
        getPlayButton().setVisibility(VISIBLE);
        getPlayButton().setImageResource(getPlayIconRes(PlayerController.getInstance().getPlayState()));
        getSeekBar().setProgress(0);
    }

    protected void showExceptionState() {
        setLoadingVisible(false);
        getPlayButton().setVisibility(VISIBLE);
        getPlayButton().setImageResource(getPlayIconRes(PlayerController.getInstance().getPlayState()));
        ShowToastKt.showToast(R.string.get_audio_failed);
    }

    /**
     * The loading view is optional, so a subclass may return null from getLoadingView.
     */
    protected void setLoadingVisible(boolean visible) {
        if (getLoadingView() != null){
            getLoadingView().setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public abstract ImageView getPlayButton();

    public abstract int getPlayIconRes(IHJAudioPlayerControl.PlayState state);

    public abstract SeekBar getSeekBar();

    public abstract TextView getCurrentTimeView();

    public abstract TextView getTotalTimeView();

    public abstract ProgressBar getLoadingView();

}
