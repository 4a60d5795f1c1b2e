/*
 * Circular play/pause audio widget. It inflates a layout holding a play button and a ring progress
 * bar, mirrors audio player callbacks onto them, and on tap drives the shared PlayControl
 * singleton. Subclasses supply the layout, view ids, icons and colors through the abstract hooks.
 * The constructor reads those hooks before the subclass's own fields are initialized, so
 * implementations must not depend on subclass instance fields. onItemChanged sets the duration and
 * onProgress fills the ring. onPlayStateChanged records the state and calls one overridable show
 * method, and togglePlayback later reads that recorded state.
 */
package com.quavivik.hssubtask.view;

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
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJAudioUI;
import com.quavivik.hjaudioplayer.widget.HJBindableAudioUI;
import com.quavivik.hssubtask.R;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsutils.ShowToastKt;
import com.quavivik.hsview.RoundProgressBar;

import java.util.List;

@Deprecated
public abstract class CircleAudioPanel extends HJBindableAudioUI implements
        View.OnClickListener {
    private final static String LOG_TAG = "CircleAudioPanel";
    protected ImageButton playButton;
    /**
     * Looked up by a fixed id whatever layout is used, so it can be null; setLoadingVisible checks
     * for that.
     */
    private ProgressBar loadingProgress;
    /**
     * The inflated layout must hold a RoundProgressBar at the chosen id. Otherwise the cast, or
     * the setter calls that follow in the constructor, fail.
     */
    private final RoundProgressBar roundProgressBar;
    /**
     * Length of the current item. While it is 0, onProgress draws nothing. onItemChanged sets it,
     * and showPlayingState overwrites it with the player's value.
     */
    private int duration;
    /**
     * Last state reported by the player. togglePlayback reloads the item when this is COMPLETION
     * or EXCEPTION.
     */
    private IHJAudioPlayerControl.PlayState playState = IHJAudioPlayerControl.PlayState.INIT;

    private final int layoutResId;
    private final int playButtonId;
    private final int roundProgressBarId;
    private final int playIconRes;
    private final int pauseIconRes;
    private final int progressColor;
    private final int progressBackgroundColor;

    public CircleAudioPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Hook values are captured once here. The getters below substitute built-in resources for
        // ids of 0 or less.
        layoutResId = getDefaultLayoutResId();
        playButtonId = getDefaultPlayButtonId();
        roundProgressBarId = getDefaultRoundProgressBarId();
        playIconRes = getDefaultPlayIconRes();
        pauseIconRes = getDefaultPauseIconRes();
        progressColor = getDefaultProgressColor();
        progressBackgroundColor = getDefaultProgressBackgroundColor();

        // Inflating with this view as root attaches the layout's views as children, so the
        // findViewById calls that follow can reach them.
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), this);
        playButton = (ImageButton) findViewById(getPlayButtonId());
        roundProgressBar = (RoundProgressBar) findViewById(getRoundProgressBarId());
        roundProgressBar.setRoundColor(getProgressBackgroundColor());
        roundProgressBar.setRoundProgressColor(getProgressColor());
        // Ring widths are given in dp and converted to pixels so they scale with screen density.
        roundProgressBar.setRoundWidth(DensityUtils.dpToPx(getContext(), 1.0F));
        roundProgressBar.setArcWidth(DensityUtils.dpToPx(getContext(), 2.0F));
        loadingProgress = (ProgressBar) findViewById(R.id.audio_loading_progress);

        playButton.setOnClickListener(this);
    }

    public CircleAudioPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int getLayoutResId() {
        // Any id of 0 or below falls back to the built-in default. For example,
        // getDefaultLayoutResId() returning 0 inflates view_circle_audio.
        return layoutResId > 0 ? layoutResId : R.layout.view_circle_audio;
    }

    private int getPlayButtonId() {
        return playButtonId > 0 ? playButtonId : R.id.audio_play_button;
    }

    private int getRoundProgressBarId() {
        return roundProgressBarId > 0 ? roundProgressBarId : R.id.audio_round_progress_bar;
    }

    private int getPlayIconRes() {
        return playIconRes > 0 ? playIconRes : R.drawable.icon_listen_play;
    }

    private int getPauseIconRes() {
        return pauseIconRes > 0 ? pauseIconRes : R.drawable.icon_listen_pause;
    }

    /**
     * Unlike the ids, colors have no fallback: the hook's value is used as given.
     */
    private int getProgressColor() {
        return progressColor;
    }

    private int getProgressBackgroundColor() {
        return progressBackgroundColor;
    }

    private void setLoadingVisible(boolean visible) {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public void onProgress(int progress) {
        Logger.log(LOG_TAG, "updateProcess = " + progress + " / " + duration);

        // Zero or negative progress, and an unknown length, are ignored. For example, progress 0
        // at the start of playback leaves the ring as showInitState left it, while progress 1500
        // with duration 30000 is drawn.
        if (progress <= 0 || duration <= 0) {
            return;
        }

        // Visibility and ring settings are reapplied on every tick. Progress is measured against
        // the max set in showPlayingState.
        roundProgressBar.setVisibility(VISIBLE);
        roundProgressBar.setStartRadian(-90);
        roundProgressBar.setProgress(progress);
        roundProgressBar.setTextIsDisplayable(false);
    }

    @Override
    public void onItemChanged(AudioItemModel model) {
        // Only the length is taken from the new item; the ring is not reset here.
        duration = model.getDuration();
    }

    @Override
    public void onPlaylistChanged(List<AudioItemModel> list) {
    }

    @Override
    public void onIndexChanged(int index) {
    }

    @Override
    public void onPlayStateChanged(IHJAudioPlayerControl.PlayState playState) {
        // The state is stored before dispatch, so togglePlayback sees it even when a subclass
        // overrides a show method.
        this.playState = playState;

        Logger.log(LOG_TAG, "playState = " + playState);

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
                // EXCEPTION resets the UI like INIT and also shows a failure toast.
                ShowToastKt.showToast(R.string.get_audio_failed);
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
     * Shared reset, also used for PREPARING, COMPLETION and EXCEPTION: it hides the spinner, shows
     * the play icon and empties the ring.
     */
    protected void showInitState() {
        setLoadingVisible(false);
        playButton.setVisibility(VISIBLE);
        playButton.setImageResource(getPlayIconRes());
        roundProgressBar.setProgress(0);
    }

    protected void showPreparingState() {
        showInitState();
    }

    /**
     * While caching, the button is GONE, so no tap can reach togglePlayback until a later state
     * shows it again.
     */
    protected void showCachingState() {
        setLoadingVisible(true);
        playButton.setVisibility(GONE);
    }

    protected void showPlayingState() {
        setLoadingVisible(false);
        playButton.setVisibility(VISIBLE);
        // The player's duration replaces the one from onItemChanged and becomes the ring's max,
        // the scale for later onProgress values.
        duration = PlayControl.getInstance().getDuration();
        roundProgressBar.setMax(duration);
        // A positive animation resource takes priority over the pause icon. It must resolve to an
        // AnimationDrawable, or the cast throws.
        if (getPlayAnimationRes() > 0) {
            AnimationDrawable animationDrawable = (AnimationDrawable) getResources()
                    .getDrawable(getPlayAnimationRes());
            playButton.setImageDrawable(animationDrawable);
            animationDrawable.start();
        } else {
            playButton.setImageResource(getPauseIconRes());
        }
    }

    protected void showPauseState() {
        setLoadingVisible(false);
        playButton.setVisibility(VISIBLE);
        playButton.setImageResource(getPlayIconRes());
        // Pausing keeps the ring at the player's current position instead of clearing it.
        roundProgressBar.setProgress(PlayControl.getInstance().getCurrentPosition());
    }

    protected void showCompletionState() {
        showInitState();
    }

    protected void showExceptionState() {
        showInitState();
    }


    @Override
    public void onClick(View v) {
        togglePlayback();
    }

    /**
     * Binding is asynchronous and all work happens in the callback; a failed bind does nothing.
     */
    protected void togglePlayback() {
        PlayControl.getInstance().bindPlayService(new PlayControl.BindPlayServiceCallBack() {
            @Override
            public void bindResult(boolean result) {
                if (result) {
                    // When the player is playing but the inherited isCurrentPlaying() is false,
                    // playback is stopped first, so the isPlaying check below turns false and this
                    // panel's item is loaded. Example: panel A plays and panel B is tapped. The
                    // player stops, B's item does not match, so playAudioInfo loads B and start
                    // runs.
                    if (!isCurrentPlaying() && PlayControl.getInstance().isPlaying()) {
                        PlayControl.getInstance().stop();
                    }
                    // After the stop above, playing here implies isCurrentPlaying() held, so the
                    // tap pauses.
                    if (PlayControl.getInstance().isPlaying()) {
                        pausePlayback();
                    } else {
                        // The item is reloaded only when the player has none, holds a different
                        // one, or the last state was COMPLETION or EXCEPTION. Otherwise start
                        // resumes the loaded item in place.
                        if (PlayControl.getInstance().getCurrentAudioItem() == null
                                || !PlayControl.getInstance().getCurrentAudioItem()
                                .matches(currentItem)
                                || playState == IHJAudioPlayerControl.PlayState.COMPLETION
                                || playState == IHJAudioPlayerControl.PlayState.EXCEPTION) {
                            PlayControl.getInstance().playAudioInfo(currentItem);
                        }
                        PlayControl.getInstance().start();
                    }
                }
            }
        });
    }

    /**
     * Protected, so a subclass may replace the pause step.
     */
    protected void pausePlayback() {
        PlayControl.getInstance().pause();
    }


    /**
     * default layout
     */
    protected abstract int getDefaultLayoutResId();

    /**
     * default play button id
     */
    protected abstract int getDefaultPlayButtonId();

    /**
     * default round progress bar id
     */
    protected abstract int getDefaultRoundProgressBarId();

    /**
     * default play icon resource
     */
    protected abstract int getDefaultPlayIconRes();

    /**
     * the custom play gif, priority is higher than default pause icon
     */
    protected abstract int getPlayAnimationRes();

    /**
     * default pause icon resource
     */
    protected abstract int getDefaultPauseIconRes();

    /**
     * default progress color
     */
    protected abstract int getDefaultProgressColor();

    /**
     * default progress background color
     */
    protected abstract int getDefaultProgressBackgroundColor();

}
