/*
 * A compact audio player for a lesson slide, made of a play button, elapsed and total time texts,
 * a seek bar and a loading spinner, all driven by the shared PlayControl singleton. A tap on the
 * button or a release of the seek bar first binds the play service, then in its callback stops
 * other audio, loads this view's currentItem when needed, and starts, pauses or seeks. The player
 * reports back through onProgress, onRangeChanged and onPlayStateChanged, which redraw the
 * widgets. playState holds the last state seen and is read by both the control paths and these
 * callbacks, while isSeeking mutes progress updates during a drag.
 */
package com.quavivik.content.slide.view;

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
import com.quavivik.content.slide.R;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJAudioUI;
import com.quavivik.hjaudioplayer.widget.HJBindableAudioUI;
import com.quavivik.hsutils.ShowToastKt;
import com.quavivik.hsview.date.DateUtils;

import java.util.List;

public class LessonSlideAudio extends HJBindableAudioUI{
    private static final String TAG = "LessonSlideAudio";

    private ImageButton playButton;
    private TextView positionText;
    private TextView durationText;
    private SeekBar seekBar;
    private IHJAudioPlayerControl.PlayState playState;
    private ProgressBar loadingBar;

    private PlayControl playControl;

    private boolean isSeeking = false;

    private boolean hasError;

    public LessonSlideAudio(Context context) {
        this(context, null, 0);
    }

    public LessonSlideAudio(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LessonSlideAudio(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with attachToRoot true makes the layout's children children of this view, so
        // the findViewById calls below must come after it.
        LayoutInflater.from(context).inflate(R.layout.view_lesson_slide_audio,this,true);

        playButton = (ImageButton) findViewById(R.id.audio_play_icon);
        positionText = (TextView) findViewById(R.id.audio_play_position);
        durationText = (TextView) findViewById(R.id.audio_total_duration);
        seekBar = (SeekBar) findViewById(R.id.audio_play_seekbar);
        loadingBar = (ProgressBar) findViewById(R.id.audio_play_loading_progress);

        playControl = PlayControl.getInstance();

        // currentItem is inherited and starts as an empty item, so matches() and getDuration()
        // have an object to work on before any item is bound.
        currentItem = new AudioItemModel();

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateProgress also calls seekBar.setProgress, which fires this listener with
                // fromUser false; only real drags are handled here.
                if(fromUser){
                    // Passing true updates only the time text, because the thumb is already where
                    // the finger put it.
                    setPosition(progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While this is true, onProgress skips its updates so the player does not pull the
                // thumb back under the finger.
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
                // Playback only jumps when the finger lifts, to the bar's final progress.
                playFromPosition(seekBar.getProgress());
            }
        });
    }

    /**
     * Binding is asynchronous and nothing happens when it fails; the work runs in the callback
     * once the service is bound.
     */
    private void playFromPosition(final int position){
        playControl.bindPlayService(new PlayControl.BindPlayServiceCallBack() {
            @Override
            public void bindResult(boolean isSuccess) {
                if(isSuccess){
                    // When isCurrentPlaying() is false but the player is busy, that other audio is
                    // stopped first, so the check below sees a stopped player and this item is
                    // loaded instead.
                    if(!isCurrentPlaying()) {
                        if (playControl.isPlaying()) {
                            playControl.stop();
                        }
                    }
                    // The player is still running, so it is already on this item and only the
                    // position moves.
                    if (playControl.isPlaying()) {
                        PlayControl.getInstance().seekTo(position);
                    } else {
                        // The item is loaded again when the player holds nothing, holds a
                        // different item, or the last state was COMPLETION or EXCEPTION, so a
                        // finished or failed track restarts instead of resuming.
                        if (playControl.getCurrentAudioItem() == null ||
                                !playControl.getCurrentAudioItem().matches(currentItem)
                                || playState == IHJAudioPlayerControl.PlayState.COMPLETION
                                || playState == IHJAudioPlayerControl.PlayState.EXCEPTION) {
                            playControl.playAudioInfo(currentItem);
                        }
                        playControl.start();
                        // The seek comes after start so it applies to the item just loaded or
                        // resumed.
                        playControl.seekTo(position);
                    }
                }
            }
        });
    }

    /**
     * Follows the same bind, stop and load sequence as playFromPosition, but pauses when playing
     * instead of seeking.
     */
    private void togglePlayback(){
        playControl.bindPlayService(new PlayControl.BindPlayServiceCallBack() {
            @Override
            public void bindResult(boolean isSuccess) {
                if(isSuccess){
                    if(!isCurrentPlaying()) {
                        if (playControl.isPlaying()) {
                            playControl.stop();
                        }
                    }
                    if (playControl.isPlaying()) {
                        playControl.pause();
                    } else {
                        if (playControl.getCurrentAudioItem() == null ||
                                !playControl.getCurrentAudioItem().matches(currentItem)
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
    public void setSpeed(float speed) {

    }

    @Override
    public void setUiListener(HJAudioUI.PlayerCallbacks listener) {

    }

    @Override
    public void onItemChanged(AudioItemModel audioItemModel) {

    }

    @Override
    public void onIndexChanged(int index) {

    }

    @Override
    public void onRangeChanged(int totalCount, int index) {
        super.onRangeChanged(totalCount, index);
        // The guard keeps repeated range reports from redrawing the loading state again and again.
        if(playState != IHJAudioPlayerControl.PlayState.CACHING){
            onPlayStateChanged(IHJAudioPlayerControl.PlayState.CACHING);
        }
    }

    @Override
    public void onProgress(int progress) {
        Logger.log(TAG, "updateProcess = " + progress);
        // The first progress report after any other state switches the UI to PLAYING, so the
        // spinner hides once playback is really moving.
        if(!isSeeking){
            if(playState != IHJAudioPlayerControl.PlayState.PLAYING) {
                Logger.log(TAG, "go to updatePlayState = " + playState);
                onPlayStateChanged(IHJAudioPlayerControl.PlayState.PLAYING);
            }
            updateProgress(progress);
        }
    }

    @Override
    public void onPlayStateChanged(IHJAudioPlayerControl.PlayState state) {
        // The state is stored before the switch, so later taps read it even for states with no
        // case here.
        playState = state;
        Logger.log(TAG, "updatePlayState = " + playState);
        switch (playState){
            case INIT:
                resetUi();
                break;
            case PAUSE:
                playButton.setImageResource(R.drawable.lesson_slide_icon_play);
                // The thumb and time text are synced to where the player stopped.
                updateProgress(playControl.getCurrentPosition());
                loadingBar.setVisibility(View.INVISIBLE);
                updateTimeDisplay();
                break;
            case CACHING:
            case PREPARING:
                // The play icon is swapped for a transparent image, so only the spinner shows in
                // the button area.
                playButton.setImageResource(R.drawable.transparent);
                loadingBar.setVisibility(View.VISIBLE);
                break;
            case PLAYING:
                playButton.setImageResource(R.drawable.lesson_slide_icon_stop);
                // The item's duration is filled from the player only once, the first time it is
                // still zero; resetUi reads it later.
                if(currentItem.getDuration() == 0){
                    currentItem.setDuration(playControl.getDuration());
                }
                loadingBar.setVisibility(View.INVISIBLE);

                updateTimeDisplay();
                break;
            case COMPLETION:
                // A COMPLETION that follows an EXCEPTION keeps the error look instead of
                // resetting, and the flag is cleared either way.
                if(!hasError){
                    resetUi();
                }
                hasError = false;
                break;
            case EXCEPTION:
                hasError = true;
                playButton.setImageResource(R.drawable.lesson_slide_icon_play);
                loadingBar.setVisibility(View.GONE);

                ShowToastKt.showToast(R.string.get_audio_failed);
                break;
        }
    }

    @Override
    public void onPlaylistChanged(List<AudioItemModel> playlist) {

    }

    private void resetUi(){
        playButton.setImageResource(R.drawable.lesson_slide_icon_play);
        loadingBar.setVisibility(View.INVISIBLE);

        // If the item says 120000 and this item is current with the player reporting 118500,
        // 118500 is shown; a player duration of zero or another current item keeps 120000.
        int itemDuration = getAudioItem().getDuration();
        int playDuration = PlayControl.getInstance().getDuration();
        int duration  = itemDuration;
        if(isCurrentPlaying() && itemDuration != playDuration && playDuration > 0){
            duration = playDuration;
        }
        durationText.setText(DateUtils.formatUtc(duration, "mm:ss"));
        seekBar.setMax(duration);
        // Progress goes back to zero, so a finished track shows its start with the full duration.
        updateProgress(0);
    }

    //---------update time and position begin--------------------------------------------------------
    private void updateTimeDisplay() {
        // The bar's max comes from the player duration, so values passed to onProgress and seekTo
        // share its scale.
        positionText.setText(DateUtils.formatUtc(PlayControl.getInstance().getCurrentPosition(), "mm:ss"));
        durationText.setText(DateUtils.formatUtc(PlayControl.getInstance().getDuration(), "mm:ss"));
        Logger.print("getDuration()" + PlayControl.getInstance().getDuration());
        Logger.print("TimeUtils.formatMillsDefault" + TimeUtils.formatMillis(PlayControl.getInstance().getDuration(), "mm:ss"));
        seekBar.setMax(PlayControl.getInstance().getDuration());
    }

    private void updateProgress(int progress){
        setPosition(progress, false);
    }

    /**
     * With isSeek true, the bar is left alone and only the time text changes, as during a user
     * drag.
     */
    private void setPosition(int position, boolean isSeek) {
        positionText.setText(DateUtils.formatUtc(position, "mm:ss"));
        if(!isSeek) {
            seekBar.setProgress(position);
        }
    }

    private void setControlsVisible(boolean visible) {
        positionText.setVisibility(visible ? View.VISIBLE : View.GONE);
        durationText.setVisibility(visible ? View.VISIBLE : View.GONE);
        seekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    //---------update time and position end--------------------------------------------------------
}
