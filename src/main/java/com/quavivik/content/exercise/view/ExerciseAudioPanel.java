/*
 * Custom view that plays one bound audio item through the shared PlayControl instance and mirrors
 * its state with a play/pause icon, a loading spinner, position and duration text and a seek bar.
 * Taps on the panel or the icon go to togglePlayback, which binds the play service before it
 * stops, pauses or starts playback. Player callbacks arrive through onPlayStateChanged, onProgress
 * and onRangeChanged and update the widgets. A scale animation runs between startTransition and
 * endTransition, guarded by the transitioning flag, and the seek bar sends user drags back to the
 * player in milliseconds.
 */
package com.quavivik.content.exercise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.common.util.TimeUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.content.exercise.R;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJAudioUI;
import com.quavivik.hjaudioplayer.widget.HJBindableAudioUI;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsview.AudioScaleView;
import com.quavivik.hsview.date.DateUtils;

import java.util.List;

public class ExerciseAudioPanel extends HJBindableAudioUI implements
		SeekBar.OnSeekBarChangeListener {
	/**
	 * Serves as the scale animation length and as the postDelayed delay in milliseconds, so the
	 * controls appear as the scale finishes showing.
	 */
	private static final int ANIMATION_DURATION = 500;
	/**
	 * Compared only in isLongEnough, where a duration of exactly 20 does not count as long enough.
	 */
	private static final int MIN_SEEK_DURATION = 20;
	private static final String TAG = "SimpleAudioPanel";

	/**
	 * Last state passed to onPlayStateChanged; null until the first callback, then read by
	 * togglePlayback and onRangeChanged.
	 */
	private IHJAudioPlayerControl.PlayState playState;
	private PlayControl playControl;
	private ImageButton playIcon;
	private SeekBar seekBar;
	private ProgressBar loadingProgress;
	private TextView positionText;
	private TextView durationText;
	private AudioScaleView scaleView;

	/**
	 * Set on EXCEPTION so the following COMPLETION skips resetting icon and progress; every
	 * COMPLETION clears it again.
	 */
	private boolean hasError;
	/**
	 * True from startTransition until endTransition; while true the panel is disabled and the
	 * delayed reveal of the controls may run.
	 */
	private boolean transitioning;

	public ExerciseAudioPanel(Context context) {
		this(context, null);
	}

	public ExerciseAudioPanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExerciseAudioPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(
				R.layout.view_exercise_audio_panel, this, true);

		playIcon = (ImageButton) findViewById(R.id.audio_play_icon);
		positionText = (TextView) findViewById(R.id.audio_play_position);
		durationText = (TextView) findViewById(R.id.audio_total_duration);
		scaleView = (AudioScaleView) findViewById(R.id.audio_play_bg_scale);
		seekBar = (SeekBar) findViewById(R.id.audio_play_seekbar);
		loadingProgress = (ProgressBar) findViewById(R.id.audio_play_loading_progress);

		scaleView.setScaleColor(getContext().getResources().getColor(R.color.theme_color));
		scaleView.setScaleRadius((float) DensityUtils.dpToPx(getContext(), 4.0F));

		playControl = PlayControl.getInstance();
		// Starts with an empty model so that currentItem is never null in togglePlayback() or
		// onPlayStateChanged() before an item is bound.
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

	// binds the play service, then toggles playback of the current item
	private void togglePlayback() {
		// All work happens inside the bind callback because the service may not be bound yet; if
		// binding fails, the tap does nothing.
		playControl
				.bindPlayService(new PlayControl.BindPlayServiceCallBack() {
					@Override
					public void bindResult(boolean bindOrHadBinded) {
						if (bindOrHadBinded) {
							// When another item is playing, it is stopped first, so the check
							// below sees a stopped player and loads this panel's item instead of
							// pausing the other one.
							if (!isCurrentPlaying()) {
								if (playControl.isPlaying()) {
									playControl.stop();
								}
							}
							if (playControl.isPlaying()) {
								playControl.pause();
							} else {
								// The item is reloaded only when the player holds none, holds a
								// different one, or the last play completed or failed; otherwise
								// start() resumes from the paused position.
								if (playControl.getCurrentAudioItem() == null
										|| !playControl
												.getCurrentAudioItem()
												.matches(currentItem)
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
	public void onItemChanged(AudioItemModel item) {
	}

	@Override
	public void onProgress(int millisecond) {
		Logger.debug(TAG, "updateProcess millisecond = " + millisecond);
		updateProgress(millisecond);
	}

	@Override
	public void onPlaylistChanged(List<AudioItemModel> list) {
	}

	@Override
	public void onPlayStateChanged(IHJAudioPlayerControl.PlayState state) {
		playState = state;
		Logger.debug(TAG, this + "updatePlayState = " + playState + "  " + currentItem.getLocalPath());
		switch (playState) {
		case INIT:
			setControlsVisible(false);
			playIcon.setImageResource(R.drawable.exercise_icon_sound_play);
			loadingProgress.setVisibility(View.GONE);
			// INIT means playback was reset, so an unfinished transition is closed, hiding the
			// scale and enabling the panel again.
			if (transitioning) {
				endTransition();
			}
			break;
		case PREPARING:
		case CACHING:
			setControlsVisible(false);
			playIcon.setImageResource(R.drawable.transparent);
			loadingProgress.setVisibility(View.VISIBLE);
			break;
		case PLAYING:
			playIcon.setImageResource(R.drawable.exercise_icon_sound_pause);
			// A duration of 0 is treated as unknown and filled from the player once playback has
			// begun.
			if (currentItem.getDuration() == 0) {
				currentItem.setDuration(playControl.getDuration());
			}
			startTransition();
			loadingProgress.setVisibility(View.GONE);
			updateTimeDisplay();
			break;
		case PAUSE:
			// Calling startTransition from PAUSE as well is harmless, because its guard makes it a
			// no-op while a transition is already running.
			startTransition();
			playIcon.setImageResource(R.drawable.exercise_icon_sound_play);
			updateProgress(playControl.getCurrentPosition());
			loadingProgress.setVisibility(View.GONE);
			updateTimeDisplay();
			break;
		case EXCEPTION:
			hasError = true;
			setControlsVisible(false);
			playIcon.setImageResource(R.drawable.exercise_icon_sound_play);
			loadingProgress.setVisibility(View.GONE);
			ToastUtils.show(getContext(), R.string.get_audio_failed);
			break;
		case COMPLETION:
			// After an error the EXCEPTION case already reset icon and spinner, so only the flag
			// is cleared here.
			if (!hasError) {
				playIcon.setImageResource(R.drawable.exercise_icon_sound_play);
				loadingProgress.setVisibility(View.GONE);
				updateProgress(0);
			}
			hasError = false;
			endTransition();
			break;
		default:
			break;
		}
	}

	private void startTransition() {
		if (!transitioning) {
			transitioning = true;
			// Disabling the panel stops its own click listener from firing, but the play icon
			// keeps its listener, so the icon can still pause.
			setEnabled(false);
			scaleView.showScale(ANIMATION_DURATION);
			// The posted runnable is never cancelled; checking transitioning inside it keeps
			// controls hidden if endTransition ran during the delay.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (transitioning) {
						setControlsVisible(true);
					}

				}
			}, ANIMATION_DURATION);
		}
	}

	private void endTransition() {
		if (transitioning) {
			setControlsVisible(false);
			transitioning = false;
			setEnabled(true);
			scaleView.hideScale(ANIMATION_DURATION);
		}
	}

	@Override
	public void onRangeChanged(int startTime, int endTime) {
		super.onRangeChanged(startTime, endTime);
		// A reported buffered range counts as caching unless the audio already plays; the check
		// applies the CACHING UI only once rather than on every range update.
		if (playState != IHJAudioPlayerControl.PlayState.CACHING
				&& playState != IHJAudioPlayerControl.PlayState.PLAYING) {
			onPlayStateChanged(IHJAudioPlayerControl.PlayState.CACHING);
		}
	}

	@Override
	public void onIndexChanged(int mode) {
	}

	@Override
	public void setSpeed(float speed) {
	}

	@Override
	public void setUiListener(HJAudioUI.PlayerCallbacks controller) {
	}

	/**
	 * Position and duration come straight from the player rather than currentItem, so this is
	 * meaningful only after playback has started, as in the PLAYING and PAUSE cases.
	 */
	private void updateTimeDisplay() {
		positionText.setText(DateUtils.formatUtc(
				PlayControl.getInstance().getCurrentPosition(), "mm:ss"));
		durationText.setText(DateUtils.formatUtc(
				PlayControl.getInstance().getDuration(), "mm:ss"));
		Logger.info("getDuration()"
				+ PlayControl.getInstance().getDuration());
		Logger.info("TimeUtils.formatMillsDefault"
				+ TimeUtils.formatMillis(PlayControl
						.getInstance().getDuration(), "mm:ss"));
		// The maximum is the duration in milliseconds, so seek bar progress, onProgress()
		// values and seekTo() all use the same millisecond scale.
		seekBar.setMax(PlayControl.getInstance()
				.getDuration());
	}

	/**
	 * SeekBar.setProgress reports back to onProgressChanged with fromUser false, so these updates
	 * from player ticks and resets never trigger a seek.
	 */
	private void updateProgress(int progress) {
		positionText.setText(DateUtils.formatUtc(progress, "mm:ss"));
		seekBar.setProgress(progress);
	}

	// 设置播放时间的TextView和seekBar是否显示
	private void setControlsVisible(boolean visible) {
		positionText.setVisibility(visible ? View.VISIBLE : View.GONE);
		durationText.setVisibility(visible ? View.VISIBLE : View.GONE);
		seekBar.setVisibility(!visible ? View.GONE : View.VISIBLE);
	}

	private boolean isLongEnough() {
		// Strictly greater than: a duration of 20 returns false and 21 returns true.
		return playControl.getDuration() > MIN_SEEK_DURATION;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags seek; every drag step issues its own seekTo, not just the final release,
		// and updates the position text at once without waiting for onProgress.
		if (fromUser) {
			playControl.seekTo(progress);
			positionText.setText(DateUtils.formatUtc(
					progress, "mm:ss"));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
