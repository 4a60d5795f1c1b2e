package com.quavivik.content.exerciselistener;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.quavivik.hjaudioplayer.AudioItemListener;
import com.quavivik.hjaudioplayer.HJAudioPlayer;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJAudioUI;
import com.quavivik.hjaudioplayer.widget.HJBindableAudioUI;

import java.util.List;

/**
 * The dictation's sentence player: plays the bound audio between the current sentence's start and
 * end (setRange) and shows how far into the sentence it is.
 */
public class ExerciseAudioView extends HJBindableAudioUI implements AudioItemListener {

    private final ProgressBar progressBar;

    private int rangeStart;
    private int rangeEnd;

    /**
     * Held here because PlayControl keeps its listeners weakly.
     */
    private HJAudioPlayer.BasePlaybackListener playerListener;

    public ExerciseAudioView(Context context) {
        this(context, null);
    }

    public ExerciseAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * The part of the audio to play, in milliseconds.
     */
    public void setRange(long start, long end) {
        rangeStart = (int) start;
        rangeEnd = (int) Math.max(start, end);
        getProgressBar().setMax(Math.max(1, rangeEnd - rangeStart));
        getProgressBar().setProgress(0);
    }

    /**
     * Plays the range once the play service is bound; another item playing is stopped first.
     */
    public void playRange() {
        PlayControl.getInstance().bindPlayService(new PlayControl.BindPlayServiceCallBack() {
            @Override
            public void bindResult(boolean success) {
                if (!success || currentItem == null) {
                    return;
                }
                PlayControl control = PlayControl.getInstance();
                if (!isCurrentPlaying()) {
                    control.stop();
                    control.playAudioInfo(currentItem);
                }
                // playSegment starts the player itself; a second start() dropped the seek the player keeps while it loads.
                control.playSegment(rangeStart, rangeEnd);
            }
        });
    }

    /**
     * The listener told of the player's events (the end of the range among them).
     */
    public void setPlayerListener(HJAudioPlayer.BasePlaybackListener listener) {
        playerListener = listener;
        PlayControl.getInstance().addPlaybackListener(listener);
    }

    public void stopPlayback() {
        stopIfCurrent();
        getProgressBar().setProgress(0);
    }

    @Override
    public void onProgress(int position) {
        if (isCurrentPlaying()) {
            getProgressBar().setProgress(Math.max(0, position - rangeStart));
        }
    }

    @Override
    public void onPlayStateChanged(IHJAudioPlayerControl.PlayState currentState) {
        if (currentState == IHJAudioPlayerControl.PlayState.COMPLETION) {
            getProgressBar().setProgress(getProgressBar().getMax());
        }
    }

    @Override
    public void onItemStart(AudioItemModel item) {
        if (currentItem == null || !currentItem.matches(item)) {
            getProgressBar().setProgress(0);
        }
    }

    @Override
    public void onItemStop(AudioItemModel item) {
    }

    @Override
    public void onIndexChanged(int nIndex) {
    }

    @Override
    public void setSpeed(float speed) {
    }

    @Override
    public void onItemChanged(AudioItemModel itemModel) {
    }

    @Override
    public void onPlaylistChanged(List<AudioItemModel> playlist) {
    }

    @Override
    public void setUiListener(HJAudioUI.PlayerCallbacks callbacks) {
    }
}
