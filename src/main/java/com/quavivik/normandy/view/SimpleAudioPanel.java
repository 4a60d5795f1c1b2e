/*
 * Compact audio player view for one AudioItemModel: tapping the panel or its play button binds to
 * the shared PlayControl service, then starts, pauses or reloads playback. Player events arrive
 * through onPlayStateChanged, onProgress and onRangeChanged, which update the play icon, loading
 * spinner, position and duration text, and seek bar. Three fields carry state between these paths:
 * playState (last reported state), isAnimating (background scale shown and panel disabled) and
 * exceptionOccurred (skips the usual reset on the next COMPLETION). Dragging the seek bar seeks
 * the player directly.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.common.util.Logger;
import com.quavivik.common.util.TimeUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJAudioUI;
import com.quavivik.hjaudioplayer.widget.HJBindableAudioUI;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsview.AudioScaleView;
import com.quavivik.hsview.date.DateUtils;
import com.quavivik.normandy.R;

import java.util.List;

/**
 * 移动端音频控件
 */

public class SimpleAudioPanel extends HJBindableAudioUI implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "SimpleAudioPanel";

    /**
     * Used both as the scale animation length and as the delay before the position, duration and
     * seek bar controls are shown.
     */
    private static final int ANIMATION_DURATION_MS = 500;
    private static final int LONG_AUDIO_THRESHOLD = 20;

    private ImageButton playIcon;

    private TextView positionText;

    private TextView durationText;

    private SeekBar seekBar;

    private ProgressBar loadingProgress;

    private AudioScaleView scaleView;

    private PlayControl playControl;

    /**
     * Null until the first onPlayStateChanged; null is neither COMPLETION nor EXCEPTION, so a
     * first tap reloads only if the player's item is missing or different.
     */
    private IHJAudioPlayerControl.PlayState playState;

    /**
     * True from showLoading until hideLoading; it keeps repeated PLAYING or PAUSE events from
     * restarting the animation and posting more delayed tasks.
     */
    private boolean isAnimating;

    private boolean exceptionOccurred;

    public SimpleAudioPanel(Context context) {
        this(context, null, 0);
    }

    public SimpleAudioPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleAudioPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot true, so the findViewById calls below find the layout's
        // children inside this view.
        LayoutInflater.from(context).inflate(R.layout.view_simple_audio_panel, this, true);
        playIcon = (ImageButton) findViewById(R.id.audio_play_icon);
        positionText = (TextView) findViewById(R.id.audio_play_position);
        durationText = (TextView) findViewById(R.id.audio_total_duration);
        scaleView = (AudioScaleView) findViewById(R.id.audio_play_bg_scale);
        seekBar = (SeekBar) findViewById(R.id.audio_play_seekbar);
        loadingProgress = (ProgressBar) findViewById(R.id.audio_play_loading_progress);
        scaleView.setScaleColor(getContext().getResources().getColor(R.color.theme_color));
        scaleView.setScaleRadius((float) DensityUtils.dipToPx(getContext(), 4.0F));
        playControl = PlayControl.getInstance();
        // currentItem is inherited; starting it as an empty model lets togglePlayback and the
        // logging in onPlayStateChanged read it before any item is bound.
        currentItem = new AudioItemModel();

        // The panel and the icon share one action; while showLoading has disabled the panel its
        // own click does not fire, so the icon still toggles.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        playIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Does nothing if binding fails. Otherwise, if another item is playing it is stopped first, so
     * the check that follows sees the player as idle. Example: another panel's item is playing, so
     * it is stopped; the player's item does not match ours, so currentItem is loaded and then
     * started.
     */
    private void togglePlayback() {
        playControl.bindPlayService(new PlayControl.BindPlayServiceCallBack() {

            @Override
            public void bindResult(boolean result) {
                if (result) {
                    if (!isCurrentPlaying() && playControl.isPlaying()) {
                        playControl.stop();
                    }
                    if (playControl.isPlaying()) {
                        playControl.pause();
                    } else {
                        // Reload when the player has no item, holds a different one, or the last
                        // state was COMPLETION or EXCEPTION; otherwise start() resumes the loaded
                        // item from its current position.
                        if (playControl.getCurrentAudioItem() == null ||
                                !playControl.getCurrentAudioItem().matches(currentItem) ||
                                playState == IHJAudioPlayerControl.PlayState.COMPLETION ||
                                playState == IHJAudioPlayerControl.PlayState.EXCEPTION) {
                            playControl.playAudioInfo(currentItem);
                        }
                        playControl.start();
                    }
                }
            }
        });
    }

    @Override
    public void bindItem(AudioItemModel item) {
        super.bindItem(item);
    }

    @Override
    public void onRangeChanged(int start, int end) {
        super.onRangeChanged(start, end);
        // Range updates can come repeatedly while caching; the check keeps the CACHING UI from
        // being rebuilt on each one.
        if (playState != IHJAudioPlayerControl.PlayState.CACHING) {
            onPlayStateChanged(IHJAudioPlayerControl.PlayState.CACHING);
        }
    }

    @Override
    public void onProgress(int milliseconds) {
        Logger.info(TAG, "updateProcess millisecond = " + milliseconds);
        // Only position text and progress change here; the seek bar maximum is set in
        // refreshDuration.
        updatePosition(milliseconds);
    }

    @Override
    public void onItemChanged(AudioItemModel currentItem) {

    }

    @Override
    public void onPlaylistChanged(List<AudioItemModel> list) {

    }

    @Override
    public void onPlayStateChanged(IHJAudioPlayerControl.PlayState playState) {
        // Stored before the switch because togglePlayback() reads it to decide whether to reload after
        // COMPLETION or EXCEPTION.
        this.playState = playState;
        Logger.info(TAG, this + "updatePlayState = " + this.playState + "  " + currentItem.getLocalPath());
        switch (playState) {
            // INIT resets the panel to its idle look and removes the scale if it is still showing.
            case INIT:
                setControlsVisible(false);
                playIcon.setImageResource(R.drawable.icon_sound_play);
                loadingProgress.setVisibility(GONE);
                if (isAnimating) {
                    hideLoading();
                }
                break;
            case PREPARING:
            // The icon is made transparent so the spinner shows in its place while the audio
            // loads.
            case CACHING:
                setControlsVisible(false);
                playIcon.setImageResource(R.drawable.transparent);
                loadingProgress.setVisibility(VISIBLE);
                break;
            case PLAYING:
                playIcon.setImageResource(R.drawable.icon_sound_pause);
                // Fills in a duration the bound item lacked, using the player's value.
                if (currentItem.getDuration() == 0) {
                    currentItem.setDuration(playControl.getDuration());
                }
                // Starts the scale once; the controls are shown after the animation delay, and the
                // spinner is hidden.
                showLoading();
                loadingProgress.setVisibility(GONE);
                refreshDuration();
                break;
            case PAUSE:
                // PAUSE keeps the scale shown and snaps the position text and seek bar to the
                // player's current position.
                showLoading();
                playIcon.setImageResource(R.drawable.icon_sound_play);
                updatePosition(playControl.getCurrentPosition());
                loadingProgress.setVisibility(GONE);
                refreshDuration();
                break;
            case EXCEPTION:
                exceptionOccurred = true;
                setControlsVisible(false);
                playIcon.setImageResource(R.drawable.icon_sound_play);
                loadingProgress.setVisibility(GONE);
                ToastUtils.show(getContext(), R.string.get_audio_failed);
                break;
            case COMPLETION:
                // After an EXCEPTION, the icon and spinner were already reset, so only the flag is
                // cleared; a normal completion rewinds the display to 0. Either way hideLoading
                // re-enables the panel.
                if (!exceptionOccurred) {
                    playIcon.setImageResource(R.drawable.icon_sound_play);
                    loadingProgress.setVisibility(GONE);
                    updatePosition(0);
                }
                exceptionOccurred = false;
                hideLoading();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the background scale and disables the panel; the controls become visible only after
     * the delay.
     */
    private void showLoading() {
        if (!isAnimating) {
            isAnimating = true;
            setEnabled(false);
            scaleView.showScale(ANIMATION_DURATION_MS);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setControlsVisible(true);
                }
            }, ANIMATION_DURATION_MS);
        }
    }

    /**
     * Hides the controls at once, re-enables the panel and shrinks the scale.
     */
    private void hideLoading() {
        if (isAnimating) {
            setControlsVisible(false);
            isAnimating = false;
            setEnabled(true);
            scaleView.hideScale(ANIMATION_DURATION_MS);
        }
    }

    @Override
    public void onIndexChanged(int index) {

    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public void setUiListener(HJAudioUI.PlayerCallbacks playerCallbacks) {

    }

    /**
     * The seek bar maximum is the player's duration in milliseconds, matching the millisecond
     * progress set by updatePosition and onProgress.
     */
    private void refreshDuration() {
        positionText.setText(DateUtils.formatUtc(PlayControl.getInstance().getCurrentPosition(), "mm:ss"));
        durationText.setText(DateUtils.formatUtc(PlayControl.getInstance().getDuration(), "mm:ss"));
        Logger.debug("getDuration()" + PlayControl.getInstance().getDuration());
        Logger.debug("TimeUtils.formatMillsDefault" + TimeUtils.formatMillis(PlayControl.getInstance().getDuration(), "mm:ss"));
        seekBar.setMax(PlayControl.getInstance().getDuration());
    }

    private void updatePosition(int millisecond) {
        positionText.setText(DateUtils.formatUtc(millisecond, "mm:ss"));
        seekBar.setProgress(millisecond);
    }

    private void setControlsVisible(boolean isVisible) {
        positionText.setVisibility(isVisible ? VISIBLE : GONE);
        durationText.setVisibility(isVisible ? VISIBLE : GONE);
        seekBar.setVisibility(isVisible ? VISIBLE : GONE);
    }

    private boolean isLongAudio() {
        return playControl.getDuration() > LONG_AUDIO_THRESHOLD;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress in updatePosition also triggers this listener; checking fromUser stops that
        // programmatic update from seeking the player back to where it already is.
        if (fromUser) {
            playControl.seekTo(progress);
            positionText.setText(DateUtils.formatUtc(progress, "mm:ss"));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
