/*
 * Draws a round play button ringed by a progress arc and drives the shared PlayControl player from
 * clicks. Play-state callbacks go through onPlayStateChanged to the show methods, which swap the
 * button icon, the loading spinner and the ring progress. onItemChanged and showPlaying set the
 * duration field that onProgress checks before drawing. A click binds the play service first, and
 * only then chooses to pause, load currentItem afresh, or resume, based on the player's current
 * item and the last play state this panel recorded.
 */
package com.quavivik.hjaudioplayer.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.quavivik.common.util.Logger;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.R;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsutils.ShowToastKt;
import com.quavivik.hsview.RoundProgressBar;

import java.util.List;

/**
 * Round play button with a ring that shows the play position. Subclasses supply the layout, ids,
 * icons and colours through the abstract getters. An id or icon of zero or less falls back to the
 * built-in default.
 */
public abstract class CircleAudioPanel extends HJBindableAudioUI implements View.OnClickListener {

    private static final String TAG = "CircleAudioPanel";

    private ProgressBar loadingProgress;
    private final RoundProgressBar roundProgressBar;
    protected ImageButton playButton;
    private int duration;
    private IHJAudioPlayerControl.PlayState playState = IHJAudioPlayerControl.PlayState.INIT;

    private final int layoutResId;
    private final int playButtonId;
    private final int progressBarId;
    private final int playIconResId;
    private final int pauseIconResId;
    private final int progressColor;
    private final int progressBgColor;

    public CircleAudioPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The abstract getters run here, before the subclass constructor body, so their results cannot
     * rely on subclass instance fields. The layout is inflated into this view, so the ids found
     * below must exist in it.
     */
    public CircleAudioPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutResId = getLayoutRes();
        playButtonId = getPlayButtonRes();
        progressBarId = getProgressBarRes();
        playIconResId = getPlayIconRes();
        pauseIconResId = getPauseIconRes();
        progressColor = getProgressColorRes();
        progressBgColor = getProgressBgColorRes();
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), this);
        playButton = (ImageButton) this.findViewById(getPlayButtonId());
        roundProgressBar = (RoundProgressBar) this.findViewById(getProgressBarId());
        roundProgressBar.setRoundColor(getProgressBgColor());
        roundProgressBar.setRoundProgressColor(getProgressColor());
        // The background ring is 1dp wide and the progress arc 2dp, converted to pixels for the
        // current screen density.
        roundProgressBar.setRoundWidth((float) DensityUtils.dip2px(getContext(), 1.0F));
        roundProgressBar.setArcWidth((float) DensityUtils.dip2px(getContext(), 2.0F));
        // The spinner is looked up by a fixed id, so a custom layout without it leaves the field
        // null.
        loadingProgress = (ProgressBar) findViewById(R.id.audio_loading_progress);
        playButton.setOnClickListener(this);
    }

    private int getLayoutResId() {
        return layoutResId > 0 ? layoutResId : R.layout.view_circle_audio;
    }

    private int getPlayButtonId() {
        return playButtonId > 0 ? playButtonId : R.id.audio_play_button;
    }

    private int getProgressBarId() {
        return progressBarId > 0 ? progressBarId : R.id.audio_round_progress_bar;
    }

    private int getPlayIconResId() {
        return playIconResId > 0 ? playIconResId : R.drawable.icon_listen_play;
    }

    private int getPauseIconResId() {
        return pauseIconResId > 0 ? pauseIconResId : R.drawable.icon_listen_pause;
    }

    /**
     * Unlike ids and icons, the colours have no fallback, so the subclass value reaches the ring
     * unchanged, zero included.
     */
    private int getProgressColor() {
        return this.progressColor;
    }

    private int getProgressBgColor() {
        return this.progressBgColor;
    }

    /**
     * Speed changes have no effect on this view.
     */
    @Override public void setSpeed(float speed) {

    }

    /**
     * The null check covers layouts that have no loading spinner.
     */
    private void setLoadingVisible(boolean visible) {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public void onProgress(int position) {
        Logger.debug(TAG, "updateProcess = " + position + " / " + duration);
        // Ignores updates until an item with a positive duration is set and the position is past 0.
        // The start angle of -90 places the arc's origin at the top.
        if(position>0&&duration>0){
            roundProgressBar.setVisibility(VISIBLE);
            roundProgressBar.setStartRadian(0 - 90);
            roundProgressBar.setProgress(position);
            roundProgressBar.setTextIsDisplayable(false);
        }
    }

    @Override public void onItemChanged(AudioItemModel playerItem) {
        // Duration only gates progress updates here; playerItem must not be null.
        duration = playerItem.getDuration();
    }

    @Override public void onPlaylistChanged(List<AudioItemModel> items) {

    }

    @Override public void onIndexChanged(int index) {
    }

    /**
     * The state is stored before dispatch so that togglePlay decides on the latest one. PREPARING,
     * COMPLETION and EXCEPTION all return the view to its idle look; EXCEPTION also shows a
     * failure toast.
     */
    @Override public void onPlayStateChanged(IHJAudioPlayerControl.PlayState state) {
        playState = state;
        Logger.debug(TAG, "playState = " + state);
        switch (state) {
            case INIT:
                showIdle();
                break;
            case PREPARING:
                showPreparing();
                break;
            case CACHING:
                showCaching();
                break;
            case PLAYING:
                showPlaying();
                break;
            case PAUSE:
                showPaused();
                break;
            case COMPLETION:
                showCompletion();
                break;
            case EXCEPTION:
                showException();
                ShowToastKt.showToast(R.string.get_audio_failed);
                break;
            default:
                break;
        }
    }

    @Override
    public void setUiListener(PlayerCallbacks callbacks) {

    }

    /**
     * This resets the ring to 0 but does not hide it, so after onProgress has shown it, it stays
     * visible and empty.
     */
    protected void showIdle() {
        setLoadingVisible(false);
        playButton.setVisibility(VISIBLE);
        playButton.setImageResource(getPlayIconResId());
        roundProgressBar.setProgress(0);
    }

    protected void showPreparing() {
        showIdle();
    }

    /**
     * Hiding the button while the spinner shows means no click can reach togglePlay during
     * caching.
     */
    protected void showCaching() {
        setLoadingVisible(true);
        playButton.setVisibility(GONE);
    }

    protected void showPlaying() {
        setLoadingVisible(false);
        playButton.setVisibility(VISIBLE);
        // Duration and ring maximum are refreshed from the player, so later onProgress positions
        // map onto the arc. For example, with a duration of 200 a position of 50 fills a quarter.
        duration = PlayControl.getInstance().getDuration();
        roundProgressBar.setMax(duration);
        // A positive animation id replaces the pause icon with a running frame animation, so that
        // resource must be an animation-list.
        if (getPlayAnimRes() > 0) {
            AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(getPlayAnimRes());
            playButton.setImageDrawable(animationDrawable);
            animationDrawable.start();
        } else {
            playButton.setImageResource(getPauseIconResId());
        }
    }

    protected void showPaused() {
        setLoadingVisible(false);
        playButton.setVisibility(VISIBLE);
        playButton.setImageResource(getPlayIconResId());
        // The ring stays at the player's current position instead of resetting, so a later resume
        // continues from where it shows.
        roundProgressBar.setProgress(PlayControl.getInstance().getCurrentPosition());
    }

    protected void showCompletion() {
        showIdle();
    }

    protected void showException() {
        showIdle();
    }

    protected abstract int getPlayAnimRes();

    protected abstract int getLayoutRes();

    protected abstract int getPlayButtonRes();

    protected abstract int getProgressBarRes();

    protected abstract int getPlayIconRes();

    // if no animationDrawable is provided, use this one
    protected abstract int getPauseIconRes();

    protected abstract int getProgressColorRes();

    protected abstract int getProgressBgColorRes();

    @Override
    public void onClick(View v) {
        togglePlay();
    }

    /**
     * Nothing happens when the bind fails. When another item is playing, it is stopped first, so
     * the isPlaying check that follows is false and this panel's item gets loaded.
     */
    protected void togglePlay() {
        PlayControl.getInstance().bindPlayService(new PlayControl.BindPlayServiceCallBack() {
            @Override
            public void bindResult(boolean result) {
                if (result) {

                    if (!isCurrentPlaying() && PlayControl.getInstance().isPlaying()) {
                        PlayControl.getInstance().stop();
                    }

                    // Pause is reached only when this panel's own item is the one playing.
                    if (PlayControl.getInstance().isPlaying()) {
                        pausePlayback();
                    } else {

                        // The item is reloaded when nothing is loaded, when a different item is
                        // loaded, or when this panel last saw COMPLETION or EXCEPTION. Otherwise,
                        // for example after PAUSE on the same item, start just resumes it.
                        if (PlayControl.getInstance().getCurrentAudioItem() == null || !(PlayControl.getInstance().getCurrentAudioItem()).matches(currentItem) || playState == IHJAudioPlayerControl.PlayState.COMPLETION
                                || playState == IHJAudioPlayerControl.PlayState.EXCEPTION) {
                            PlayControl.getInstance().playAudioInfo(currentItem);
                        }

                        PlayControl.getInstance().start();
                    }
                }
            }
        });
    }

    protected void pausePlayback() {
        PlayControl.getInstance().pause();
    }

}
