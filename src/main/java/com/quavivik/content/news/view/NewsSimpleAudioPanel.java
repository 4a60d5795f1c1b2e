/*
 * Drives one audio item's controls from the shared PlayControl. Taps go through togglePlayback,
 * which binds the play service and then stops, pauses, reloads or starts. The player's callbacks
 * onPlayStateChanged, onRangeChanged and onProgress update the icon, spinner, time texts and seek
 * bar. The fields playState, isAnimating and exceptionOccurred carry state from one callback to
 * the next, and seek bar drags go back to the player through seekTo.
 */
package com.quavivik.content.news.view;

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
import com.quavivik.content.news.R;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJAudioUI;
import com.quavivik.hjaudioplayer.widget.HJBindableAudioUI;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsview.AudioScaleView;
import com.quavivik.hsview.date.DateUtils;

import java.util.List;

/**
 * Compact audio player panel tied to the shared PlayControl. Tapping the panel or its icon toggles
 * playback of currentItem. State callbacks drive the icon, the spinner, the seek bar and the
 * expanding scale background.
 */
public class NewsSimpleAudioPanel extends HJBindableAudioUI implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "SimpleAudioPanel";
    /**
     * Used both as the length of the scale animation and as the postDelayed delay before the time
     * texts and seek bar appear, so the controls show as the expansion ends.
     */
    private static final int ANIMATION_DURATION = 500;
    private static final int MIN_LONG_AUDIO_SECONDS = 20;

    private ImageButton playIcon;
    private TextView positionText;// 进度
    private TextView durationText;// 总时长
    private AudioScaleView scaleView;
    private SeekBar seekBar;
    private ProgressBar loadingProgress;

    /**
     * True from showLoading until hideLoading. It keeps repeated PLAYING and PAUSE callbacks from
     * restarting the animation. While it is true the panel itself is disabled, so only playIcon's
     * own click listener can toggle playback.
     */
    private boolean isAnimating;
    /**
     * Set on EXCEPTION and cleared on the next COMPLETION, which then skips its progress reset.
     */
    private boolean exceptionOccurred;
    /**
     * Last state passed to onPlayStateChanged; it stays null until the first callback.
     * togglePlayback reads it to decide whether to reload the item.
     */
    private IHJAudioPlayerControl.PlayState playState;
    private PlayControl playControl;

    public NewsSimpleAudioPanel(Context context) {
        this(context, null);
    }

    public NewsSimpleAudioPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsSimpleAudioPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot true, so the findViewById calls below find the children
        // inside this panel.
        LayoutInflater.from(context).inflate(R.layout.news_view_simple_audio_panel, this, true);

        playIcon = (ImageButton) findViewById(R.id.audio_play_icon);
        positionText = (TextView) findViewById(R.id.audio_play_position);
        durationText = (TextView) findViewById(R.id.audio_total_duration);
        scaleView = (AudioScaleView) findViewById(R.id.audio_play_bg_scale);
        seekBar = (SeekBar) findViewById(R.id.audio_play_seekbar);
        loadingProgress = (ProgressBar) findViewById(R.id.audio_play_loading_progress);

        scaleView.setScaleColor(getContext().getResources().getColor(R.color.theme_color));
        // Converts 4dp to pixels for the device density.
        scaleView.setScaleRadius((float) DensityUtils.dip2px(getContext(), 4.0F));

        playControl = PlayControl.getInstance();
        // Starts as an empty model so that togglePlayback and the getLocalPath log line have an
        // object to read before any item is bound.
        currentItem = new AudioItemModel();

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

    private void togglePlayback() {
        // Each tap binds the play service first. All the work happens in the callback, and nothing
        // happens if binding fails.
        playControl.bindPlayService(new PlayControl.BindPlayServiceCallBack() {
            @Override
            public void bindResult(boolean bindSuccess) {
                if (bindSuccess) {

                    // If the player is busy with another item, stopping it first makes the
                    // isPlaying check below false. This panel's item is then loaded and started
                    // instead of the other item being paused.
                    if (!isCurrentPlaying() && playControl.isPlaying()) {
                        playControl.stop();
                    }

                    if (playControl.isPlaying()) {
                        playControl.pause();
                    } else {
                        // Reloads the item only when the player has none, holds a different item,
                        // or this panel last saw COMPLETION or EXCEPTION. Otherwise start()
                        // resumes a paused item from where it stopped.
                        if (playControl.getCurrentAudioItem() == null
                                || !playControl.getCurrentAudioItem().matches(currentItem)
                                || playState == IHJAudioPlayerControl.PlayState.COMPLETION
                                || playState == IHJAudioPlayerControl.PlayState.EXCEPTION) {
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
    public void onItemChanged(AudioItemModel oldItem) {
    }

    @Override
    public void onPlayStateChanged(IHJAudioPlayerControl.PlayState state) {
        playState = state;
        Logger.debug(TAG, this + "updatePlayState = " + playState + "  " + currentItem.getLocalPath());

        // INIT and EXCEPTION hide the controls and show the play icon. PREPARING and CACHING show
        // only the spinner. PLAYING and PAUSE expand the panel and refresh the times. COMPLETION
        // collapses it.
        switch (playState) {
            case INIT:
                setControlsVisible(false);
                playIcon.setImageResource(R.drawable.icon_sound_play);
                loadingProgress.setVisibility(View.GONE);
                if (isAnimating) {
                    hideLoading();
                }
                break;
            case PREPARING:
            case CACHING:
                setControlsVisible(false);
                // A transparent icon leaves the spinner as the only thing visible in the button's
                // place.
                playIcon.setImageResource(R.drawable.transparent);
                loadingProgress.setVisibility(View.VISIBLE);
                break;
            case PLAYING:
                playIcon.setImageResource(R.drawable.icon_sound_pause);
                // The duration is taken from the player only when the model has none, so a model
                // that arrives with a non-zero duration keeps it.
                if (currentItem.getDuration() == 0) {
                    currentItem.setDuration(playControl.getDuration());
                }
                showLoading();
                loadingProgress.setVisibility(View.GONE);
                updateDuration();
                break;
            case PAUSE:
                showLoading();
                playIcon.setImageResource(R.drawable.icon_sound_play);
                // Reads the position from the player so the seek bar and text show where playback
                // paused.
                updateProgress(playControl.getCurrentPosition());
                loadingProgress.setVisibility(View.GONE);
                updateDuration();
                break;
            case EXCEPTION:
                exceptionOccurred = true;
                setControlsVisible(false);
                playIcon.setImageResource(R.drawable.icon_sound_play);
                loadingProgress.setVisibility(View.GONE);
                ToastUtils.show(getContext(), R.string.get_audio_failed);
                break;
            case COMPLETION:
                // After a normal end the icon returns to play and the position resets to 0. After
                // EXCEPTION that reset is skipped, and the flag is then cleared so the next
                // completion counts as normal. Either way the scale collapses.
                if (!exceptionOccurred) {
                    playIcon.setImageResource(R.drawable.icon_sound_play);
                    loadingProgress.setVisibility(View.GONE);
                    updateProgress(0);
                }
                exceptionOccurred = false;
                hideLoading();
                break;
            default:
                break;
        }
    }

    /**
     * Expands the scale background: it disables the panel, runs the expand animation and reveals
     * the time texts and seek bar after ANIMATION_DURATION. It does nothing while already
     * expanded.
     */
    private void showLoading() {
        if (!isAnimating) {
            isAnimating = true;
            setEnabled(false);
            scaleView.showScale(ANIMATION_DURATION);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setControlsVisible(true);
                }
            }, ANIMATION_DURATION);
        }
    }

    /**
     * Reverses showLoading, hiding the controls at once before the collapse animation starts. It
     * does nothing if not expanded.
     */
    private void hideLoading() {
        if (isAnimating) {
            setControlsVisible(false);
            isAnimating = false;
            setEnabled(true);
            scaleView.hideScale(ANIMATION_DURATION);
        }
    }

    @Override
    public void onIndexChanged(int position) {
        // do nothing
    }

    @Override
    public void onPlaylistChanged(List<AudioItemModel> playlist) {
        // do nothing
    }

    @Override
    public void setSpeed(float speed) {
        // do nothing
    }

    /**
     * A range update counts as buffering. It forces the CACHING state once, and repeated updates
     * while already CACHING cause no new state change.
     */
    @Override
    public void onRangeChanged(int min, int max) {
        super.onRangeChanged(min, max);
        if (playState != IHJAudioPlayerControl.PlayState.CACHING) {
            onPlayStateChanged(IHJAudioPlayerControl.PlayState.CACHING);
        }
    }

    @Override
    public void onProgress(int millisecond) {
        Logger.debug(TAG, "updateProcess millisecond = " + millisecond);
        // The play position in milliseconds is drawn on the seek bar.
        updateProgress(millisecond);
    }

    @Override
    public void setUiListener(HJAudioUI.PlayerCallbacks callbacks) {
        //  do nothing
    }

    /**
     * Shows the player's duration and position as mm:ss and sets the seek bar maximum to the
     * duration, so seek bar progress, updateProgress and seekTo all use the player's position
     * unit. The pattern has no hour field.
     */
    private void updateDuration() {
        String duration =
                DateUtils.formatUtc(
                        PlayControl.getInstance().getDuration(), "mm:ss");
        durationText.setText(duration);
        String time;
        time = DateUtils.formatUtc(
                PlayControl.getInstance().getCurrentPosition(), "mm:ss");

        positionText.setText(time);

        // These two log lines only report the duration and do not change the display.
        Logger.info("getDuration()" +
                PlayControl.getInstance().getDuration());

        Logger.info("TimeUtils.formatMillsDefault" +
                TimeUtils.formatMillis(
                        PlayControl.getInstance().getDuration(), "mm:ss"));

        seekBar.setMax(PlayControl.getInstance().getDuration());
    }


    /**
     * Moves the position text and the seek bar together, so both always show the same position.
     */
    private void updateProgress(int position) {
        String time = DateUtils.formatUtc(position, "mm:ss");
        positionText.setText(time);
        seekBar.setProgress(position);
    }

    /**
     * Touches only the two time texts and the seek bar; the play icon and spinner are set by the
     * callers.
     */
    private void setControlsVisible(boolean visible) {
        positionText.setVisibility(visible ? VISIBLE : GONE);
        durationText.setVisibility(visible ? VISIBLE : GONE);
        seekBar.setVisibility(visible ? VISIBLE : GONE);
    }

    private boolean isLongAudio() {
        return playControl.getDuration() > MIN_LONG_AUDIO_SECONDS;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek. Progress set through updateProgress also reaches this
        // listener with fromUser false, so it is not sent back to the player.
        if (fromUser) {
            playControl.seekTo(progress);//seekbar拖动到指定位置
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
