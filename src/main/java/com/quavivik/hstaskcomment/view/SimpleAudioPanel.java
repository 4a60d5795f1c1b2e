/*
 * A compact audio player driven by the shared PlayControl singleton: a tap on the panel or its
 * play button binds the play service and then stops, pauses or starts playback. The player's
 * callbacks arrive in onPlayStateChanged and onProgress, which switch the icon, the loading
 * spinner and the position, duration and seek-bar views. Reaching PLAYING or PAUSE disables the
 * panel, runs the scale animation and shows the time controls DISABLE_DELAY_MS later; INIT or
 * COMPLETION re-enables it. A user drag on the seek bar seeks the player directly.
 */
package com.quavivik.hstaskcomment.view;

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
import com.quavivik.hstaskcomment.R;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsview.AudioScaleView;
import com.quavivik.hsview.date.DateUtils;

import java.util.List;

/**
 * 简单音频播放控件
 */
public class SimpleAudioPanel extends HJBindableAudioUI implements SeekBar.OnSeekBarChangeListener {
    /**
     * 日志TAG
     */
    private static final String TAG = "SimpleAudioPanel";

    /**
     * 音频时长阈值
     */
    private static final int DELAY_THRESHOLD_SECONDS = 20;

    /**
     * 禁用操作ms数
     */
    private static final int DISABLE_DELAY_MS = 500;

    /**
     * 播放按钮
     */
    private ImageButton playButton;
    /**
     * 播放位置
     */
    private TextView positionView;
    /**
     * 音频时长
     */
    private TextView durationView;
    /**
     * 音频扫描视图
     */
    private AudioScaleView scaleView;
    /**
     * 音频播放进度条
     */
    private SeekBar seekBar;
    /**
     * 缓存中的进度条
     */
    private ProgressBar loadingProgress;

    /**
     * 当前播放状态
     */
    private IHJAudioPlayerControl.PlayState playState;

    /**
     * 暂时拒绝操作标识
     */
    private boolean isDisabledTemporarily;

    /**
     * 是否发生错误
     */
    private boolean hasError;

    /**
     * 音频播放操作
     */
    private PlayControl playControl;

    public SimpleAudioPanel(Context context) {
        this(context, null, 0);
    }

    public SimpleAudioPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleAudioPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_simple_audio_panel, this, true);

        playButton = (ImageButton) findViewById(R.id.audio_play_icon);
        positionView = (TextView) findViewById(R.id.audio_play_position);
        durationView = (TextView) findViewById(R.id.audio_total_duration);
        scaleView = (AudioScaleView) findViewById(R.id.audio_play_bg_scale);
        seekBar = (SeekBar) findViewById(R.id.audio_play_seekbar);
        loadingProgress = (ProgressBar) findViewById(R.id.audio_play_loading_progress);
        scaleView.setScaleColor(getContext().getResources().getColor(R.color.theme_color));
        scaleView.setScaleRadius((float) DensityUtils.dip2px(getContext(), 4.0F));
        playControl = PlayControl.getInstance();
        // Gives currentItem a value before any item is bound, since togglePlayback and the state
        // log in onPlayStateChanged read it.
        currentItem = new AudioItemModel();
        // The panel and the play button share one toggle, so a tap anywhere on the panel acts like
        // the button while the panel is enabled.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                togglePlayback();
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                togglePlayback();
            }
        });

        seekBar.setOnSeekBarChangeListener(this);
    }

    private void togglePlayback() {
        // All work happens in the bind callback and only when binding succeeded; a failed bind
        // leaves the player and the panel unchanged.
        playControl.bindPlayService(new PlayControl.BindPlayServiceCallBack() {
            @Override
            public void bindResult(final boolean isBindSucc) {
                if (isBindSucc) {
                    // When isCurrentPlaying is false while the player is playing, playback is
                    // stopped first, so the next check takes the start branch instead of pausing.
                    if (!isCurrentPlaying() && playControl.isPlaying()) {
                        playControl.stop();
                    }

                    if (playControl.isPlaying()) {
                        playControl.pause();
                    } else {
                        // The item is handed to the player again when it holds no item, holds one
                        // that does not match currentItem, or this panel last saw COMPLETION or
                        // EXCEPTION; otherwise start is called on the item already loaded.
                        if (playControl.getCurrentAudioItem() == null || !playControl.getCurrentAudioItem().matches(currentItem)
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
    public void bindItem(final AudioItemModel model) {
        super.bindItem(model);
    }

    /**
     * Any range update is treated as buffering: the panel switches to the CACHING look unless
     * already there, so repeated updates do not reset the views each time.
     */
    @Override
    public void onRangeChanged(final int id, final int end) {
        super.onRangeChanged(id, end);

        if (playState != IHJAudioPlayerControl.PlayState.CACHING) {
            onPlayStateChanged(IHJAudioPlayerControl.PlayState.CACHING);
        }
    }

    @Override
    public void onProgress(final int sec) {
        Logger.debug(TAG, "updateProcess millisecond = " + sec);
        // The value is used as milliseconds, both for the position text and for the seek bar
        // progress.
        updateProgress(sec);
    }

    /**
     * This override and the other empty ones below leave the panel unchanged on item, playlist,
     * index, speed and UI-listener changes.
     */
    @Override
    public void onItemChanged(final AudioItemModel audioInfo) {
    }

    @Override
    public void onPlaylistChanged(final List<AudioItemModel> list) {
    }

    @Override
    public void onPlayStateChanged(final IHJAudioPlayerControl.PlayState state) {
        // Stored before the switch so the COMPLETION and EXCEPTION checks in togglePlayback see
        // the latest state.
        playState = state;
        Logger.debug(TAG, this + "updatePlayState = " + playState + "  " + currentItem.getLocalPath());
        switch (playState) {
        case INIT:
            setControlsVisible(false);
            playButton.setImageResource(R.drawable.icon_sound_play);
            loadingProgress.setVisibility(View.GONE);

            // Re-enables the panel only if a PLAYING or PAUSE state disabled it earlier.
            if (isDisabledTemporarily) {
                restoreEnabled();
            }
            break;
        // Both states swap the button image for a transparent one and show the spinner in its
        // place.
        case PREPARING:
        case CACHING:
            setControlsVisible(false);
            playButton.setImageResource(R.drawable.transparent);
            loadingProgress.setVisibility(View.VISIBLE);
            break;
        case PLAYING:
            playButton.setImageResource(R.drawable.icon_sound_pause);
            // A bound item with no duration takes the player's duration when playback starts.
            if (currentItem.getDuration() == 0) {
                currentItem.setDuration(playControl.getDuration());
            }
            disableTemporarily();
            loadingProgress.setVisibility(View.GONE);
            updateDuration();
            break;
        case PAUSE:
            // disableTemporarily does nothing here if PLAYING already disabled the panel; position
            // and duration are then refreshed from the player.
            disableTemporarily();
            playButton.setImageResource(R.drawable.icon_sound_play);
            updateProgress(playControl.getCurrentPosition());
            loadingProgress.setVisibility(View.GONE);
            updateDuration();
            break;
        case EXCEPTION:
            // Makes the COMPLETION that may follow an exception skip resetting the icon and
            // progress; the flag is cleared there.
            hasError = true;

            setControlsVisible(false);
            playButton.setImageResource(R.drawable.icon_sound_play);
            loadingProgress.setVisibility(View.GONE);
            ToastUtils.show(getContext(), R.string.get_audio_failed);
            break;
        case COMPLETION:
            // COMPLETION always clears hasError and re-enables the panel; with no prior error it
            // also resets the shown progress to 0.
            if (!hasError) {
                playButton.setImageResource(R.drawable.icon_sound_play);
                loadingProgress.setVisibility(View.GONE);
                updateProgress(0);
            }
            hasError = false;
            restoreEnabled();
            break;
        default:
            break;
        }
    }

    @Override
    public void onIndexChanged(final int index) {
    }

    @Override
    public void setSpeed(final float speed) {
    }

    @Override
    public void setUiListener(final HJAudioUI.PlayerCallbacks audioPlayListener) {
    }

    /**
     * Guarded by isDisabledTemporarily so repeated PLAYING and PAUSE states do not stack delayed
     * tasks; the time controls appear after the same DISABLE_DELAY_MS passed to showScale.
     */
    private void disableTemporarily() {
        if (!isDisabledTemporarily) {
            isDisabledTemporarily = true;
            setEnabled(false);
            scaleView.showScale(DISABLE_DELAY_MS);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setControlsVisible(true);
                }
            }, DISABLE_DELAY_MS);
        }
    }

    /**
     * Has no effect unless disableTemporarily set the flag; it hides the time controls, re-enables
     * the panel and hides the scale.
     */
    private void restoreEnabled() {
        if (isDisabledTemporarily) {
            setControlsVisible(false);
            isDisabledTemporarily = false;
            setEnabled(true);
            scaleView.hideScale(DISABLE_DELAY_MS);
        }
    }

    /**
     * 更新播放位置和总时长
     */
    private void updateDuration() {
        positionView.setText(DateUtils.formatUtc(PlayControl.getInstance().getCurrentPosition(), "mm:ss"));
        durationView.setText(DateUtils.formatUtc(PlayControl.getInstance().getDuration(), "mm:ss"));
        Logger.info("getDuration()" + PlayControl.getInstance().getDuration());
        Logger.info("TimeUtils.formatMillsDefault" + TimeUtils.formatMillis(PlayControl.getInstance().getDuration(), "mm:ss"));
        // The seek bar's maximum is the player's duration, the same unit as the progress values in
        // updateProgress and the seekTo calls, so drags map straight onto player positions.
        seekBar.setMax(PlayControl.getInstance().getDuration());
    }

    /**
     * 更新播放进度
     * 
     * @param millisecond
     *            ms
     */
    private void updateProgress(final int millisecond) {
        positionView.setText(DateUtils.formatUtc(millisecond, "mm:ss"));
        seekBar.setProgress(millisecond);
    }

    /**
     * 设置进度时间可视
     * 
     * @param visibleFlag
     */
    private void setControlsVisible(final boolean visibleFlag) {
        // The three controls are toggled together; GONE rather than INVISIBLE lets the layout
        // reclaim their space.
        positionView.setVisibility(visibleFlag ? View.VISIBLE : View.GONE);
        durationView.setVisibility(visibleFlag ? View.VISIBLE : View.GONE);
        seekBar.setVisibility(visibleFlag ? View.VISIBLE : View.GONE);
    }

    /**
     * 音频时长是否超过阈值
     * 
     * @return true 是，false 否
     */
    private boolean isLongAudio() {
        return playControl.getDuration() > DELAY_THRESHOLD_SECONDS;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Only user drags seek; progress set by updateProgress arrives with fromUser false, so the
        // player is not sent back a seek on every update.
        if (fromUser) {
            playControl.seekTo(progress);
            positionView.setText(DateUtils.formatUtc(progress, "mm:ss"));
        }
    }

    /**
     * Start and end of a drag need no handling because seeking already happens on each change.
     */
    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {

    }
}
