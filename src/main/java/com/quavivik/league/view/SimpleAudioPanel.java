/*
 * A compact audio player bound to one AudioItemModel and driven by the shared PlayControl
 * singleton. Tapping the panel or its play button binds the play service and then stops another
 * playing item, pauses this one, or loads and starts it. Player callbacks arrive through
 * onPlayStateChanged, onProgress and onRangeChanged. They swap the play/pause icon and the loading
 * spinner, and on playing or pausing they start a scale animation, after which position, duration
 * and the seek bar appear. The last playState and the isWaiting flag are shared with a delayed
 * runnable, so the controls appear only if playback is still active when the animation ends.
 */
package com.quavivik.league.view;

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
import com.quavivik.hsview.AudioScaleView;
import com.quavivik.hsview.date.DateUtils;
import com.quavivik.league.R;
import com.quavivik.hsutils.DensityUtils;

import java.util.List;

public class SimpleAudioPanel extends HJBindableAudioUI implements SeekBar.OnSeekBarChangeListener{

    private static final String TAG = "SimpleAudioPanel";

    private static final int MIN_DURATION_SECONDS = 20;

    /**
     * Used both as the length of the scale animation and as the delay before the controls are
     * shown.
     */
    private static final int ANIMATION_DURATION_MS = 500;

    private ImageButton playButton;

    private TextView positionView;

    private TextView durationView;

    private AudioScaleView scaleView;

    private SeekBar seekBar;

    private ProgressBar loadingBar;

    private PlayControl playControl;

    /**
     * The last state passed to onPlayStateChanged; it is null until the first callback.
     */
    private IHJAudioPlayerControl.PlayState playState;

    /**
     * True from hideControls until showControls, that is, while the scale animation and controls
     * are up and the panel is disabled.
     */
    private boolean isWaiting;

    /**
     * Set by EXCEPTION so that the COMPLETION which follows leaves the error display alone;
     * COMPLETION clears it again.
     */
    private boolean hasError;

    public SimpleAudioPanel(Context context) {
        this(context, null);
    }

    public SimpleAudioPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleAudioPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.audio_panel, this, true);
        playButton = (ImageButton) findViewById(R.id.audio_play_icon);
        positionView = (TextView) findViewById(R.id.audio_play_position);
        durationView = (TextView) findViewById(R.id.audio_total_duration);
        scaleView = (AudioScaleView) findViewById(R.id.audio_play_bg_scale);
        seekBar = (SeekBar) findViewById(R.id.audio_play_seekbar);
        loadingBar = (ProgressBar) findViewById(R.id.audio_play_loading_progress);
        scaleView.setScaleColor(getContext().getResources().getColor(R.color.theme_color));
        scaleView.setScaleRadius(DensityUtils.dip2px(getContext(), 4));
        playControl = PlayControl.getInstance();
        // currentItem is inherited; an empty model keeps calls made before bindItem, such as the
        // state log, from hitting null.
        currentItem = new AudioItemModel();

        // The whole panel and the play button both toggle playback.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        seekBar.setOnSeekBarChangeListener(this);
    }
    
    private void togglePlayback(){
    	// All decisions are made after the service binding reports back; if binding fails, the tap
    	// does nothing.
    	playControl.bindPlayService(new PlayControl.BindPlayServiceCallBack(){
			@Override
			public void bindResult(boolean ok) {
				if (ok) {
					// 非当前播放的条目点击时，要停止目前播放的播放
					if (!isCurrentPlaying() && playControl.isPlaying()) {
						playControl.stop();
					} 
					
					// After the stop above, this pauses only when this panel's own item is the one
					// playing.
					if (playControl.isPlaying()) {
						playControl.pause();
					} else {
						 // The item is loaded afresh when the player holds no item, holds a
						 // different one, or this panel last saw COMPLETION or EXCEPTION.
						 // Otherwise start resumes the already loaded item.
						 if(!(playControl.getCurrentAudioItem() != null
	    						&& playControl.getCurrentAudioItem().matches(currentItem))
	    						|| playState == IHJAudioPlayerControl.PlayState.COMPLETION || playState == IHJAudioPlayerControl.PlayState.EXCEPTION){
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
    public void onRangeChanged(int from, int to) {
        super.onRangeChanged(from, to);
        // A range update is treated as buffering, and the panel switches to CACHING only if it is
        // not in that state already.
        if (playState != IHJAudioPlayerControl.PlayState.CACHING) {
            onPlayStateChanged(IHJAudioPlayerControl.PlayState.CACHING);
        }
    }

    @Override
    public void onProgress(int millisecond) {
        Logger.debug(TAG, "updateProcess millisecond = " + millisecond);
        updateProgress(millisecond);
    }

    private void updateProgress(int millisecond) {
        positionView.setText(DateUtils.formatUtc(millisecond, "mm:ss"));
        // Progress is in milliseconds, the same unit as the maximum set from the duration in
        // updateTimeDisplay.
        seekBar.setProgress(millisecond);
    }

    @Override
    public void onPlayStateChanged(IHJAudioPlayerControl.PlayState playState) {
        this.playState = playState;

        Logger.debug(TAG, this + "updatePlayState = " + playState + "  " + currentItem.getLocalPath());

        switch (playState) {
            case INIT:
                // On INIT, a scale animation still up from hideControls is reversed through
                // showControls.
                setControlsVisible(false);
                playButton.setImageResource(R.drawable.icon_sound_play);
                loadingBar.setVisibility(View.GONE);
                if (isWaiting) {
                    showControls();
                }
                break;
            case PREPARING:
            case CACHING:
                setControlsVisible(false);
                // A transparent icon leaves the spinner visible in the button's place.
                playButton.setImageResource(R.drawable.transparent);
                loadingBar.setVisibility(View.VISIBLE);
                break;
            case PLAYING:
                playButton.setImageResource(R.drawable.icon_sound_pause);
                // A model without a duration takes the player's duration once playback has
                // started.
                if (currentItem.getDuration() == 0) {
                    currentItem.setDuration(playControl.getDuration());
                }
                // Repeated PLAYING or PAUSE states do not restart the animation, because
                // hideControls acts only while isWaiting is false.
                hideControls();
                loadingBar.setVisibility(View.GONE);
                updateTimeDisplay();
                break;
            case PAUSE:
                hideControls();
                playButton.setImageResource(R.drawable.icon_sound_play);
                // The position is read back from the player so the seek bar shows where playback
                // stopped.
                updateProgress(playControl.getCurrentPosition());
                loadingBar.setVisibility(View.GONE);
                updateTimeDisplay();
                break;
            case EXCEPTION:
                hasError = true;
                setControlsVisible(false);
                playButton.setImageResource(R.drawable.icon_sound_play);
                loadingBar.setVisibility(View.GONE);
                ToastUtils.show(getContext() , R.string.get_audio_failed);
                break;
            case COMPLETION:
                // After an error, the icon and progress set by EXCEPTION stay as they are; either
                // way the controls are reset for the next playback.
                if (!hasError) {
                    playButton.setImageResource(R.drawable.icon_sound_play);
                    loadingBar.setVisibility(View.GONE);
                    updateProgress(0);
                }
                hasError = false;
                showControls();
                break;
        }
    }

    /**
     * This panel plays a single item, so playlist, index, speed and UI-callback notifications are
     * ignored.
     */
    @Override
    public void onItemChanged(AudioItemModel item) {

    }

    @Override
    public void onPlaylistChanged(List<AudioItemModel> list) {

    }

    @Override
    public void onIndexChanged(int index) {

    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public void setUiListener(HJAudioUI.PlayerCallbacks client) {
    }

    private void hideControls() {
        if (!isWaiting) {
            isWaiting = true;
            // Disabling the panel stops its own click from toggling playback during the animation,
            // but the play button is a separate view and stays clickable.
            setEnabled(false);
            scaleView.showScale(ANIMATION_DURATION_MS);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If playback stopped or failed during the animation, the state is no longer
                    // PLAYING or PAUSE and the controls stay hidden.
                    if (isWaiting && (playState == IHJAudioPlayerControl.PlayState.PLAYING
                            || playState == IHJAudioPlayerControl.PlayState.PAUSE)) {
                        setControlsVisible(true);
                    }
                }
            }, ANIMATION_DURATION_MS);
        }
    }

    private void showControls() {
        if (isWaiting) {
            setControlsVisible(false);
            isWaiting = false;
            // Re-enables the panel click that hideControls turned off and reverses the scale
            // animation.
            setEnabled(true);
            scaleView.hideScale(ANIMATION_DURATION_MS);
        }
    }

    private void updateTimeDisplay() {
        positionView.setText(DateUtils.formatUtc(PlayControl.getInstance().getCurrentPosition(), "mm:ss"));
        durationView.setText(DateUtils.formatUtc(PlayControl.getInstance().getDuration(), "mm:ss"));
        Logger.info("getDuration()" + PlayControl.getInstance().getDuration());
        Logger.info("TimeUtils.formatMillsDefault" + TimeUtils.formatMillis(PlayControl.getInstance().getDuration(), "mm:ss"));
        // The seek bar range is the duration in milliseconds, so a position from the player can be
        // set as progress without conversion.
        seekBar.setMax(PlayControl.getInstance().getDuration());
    }

    private void setControlsVisible(boolean visible) {
        positionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        durationView.setVisibility(visible ? View.VISIBLE : View.GONE);
        seekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    private boolean hasLongDuration() {
        return playControl.getDuration() > MIN_DURATION_SECONDS;
    }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		 // updateProgress also triggers this callback with fromUser false; ignoring those calls
		 // keeps programmatic updates from seeking the player.
		 if (fromUser) {
			 playControl.seekTo(progress);
			 positionView.setText(DateUtils.formatUtc(progress, "mm:ss"));
         }
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
}
