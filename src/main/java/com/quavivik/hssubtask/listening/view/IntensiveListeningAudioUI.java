/*
 * Audio player bar for intensive listening. It inflates its layout into the base listening view
 * and finds the play button, seek bar, time labels, loading spinner and an action text. Play and
 * action clicks are forwarded to listeners the host supplies. Unlike the extensive bar, a play
 * click is forwarded without checking whether audio is playing, and the first one per instance
 * sends a listen-start tracking event. Seeking checks whether the audio can play before it
 * notifies the shared PlayerController.
 */
package com.quavivik.hssubtask.listening.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.content.listening.helper.PlayerController;
import com.quavivik.content.listening.view.BaseListeningAudioUI;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.listening.ListeningNetworkHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class IntensiveListeningAudioUI extends BaseListeningAudioUI implements View.OnClickListener {

    /**
     * True until the first play click; the tracking event is sent only while this is set.
     */
    private boolean firstPlay = true;

    private ImageView playButton;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView endTimeView;
    private TextView actionTextView;
    private ProgressBar loadingProgress;

    /**
     * Either listener may stay null, and then onClick ignores that click; each setter call
     * replaces the stored listener.
     */
    private OnClickListener playListener;
    private OnClickListener actionListener;

    public IntensiveListeningAudioUI(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated without a parent and then added as a child, so the findViewById
        // lookups below can reach its widgets.
        addView(inflate(getContext(), R.layout.intensive_listening_audio_ui, null));

        playButton = (ImageView) findViewById(R.id.play);
        seekBar = (SeekBar) findViewById(R.id.audio_play_progress);
        currentTimeView = (TextView) findViewById(R.id.current_time);
        endTimeView = (TextView) findViewById(R.id.end_time);
        actionTextView = (TextView) findViewById(R.id.intensive_action_text_view);
        loadingProgress = (ProgressBar) findViewById(R.id.audio_loading_progress);

        playButton.setOnClickListener(this);
        actionTextView.setOnClickListener(this);

        // Called after every widget field is assigned, so any getter it reaches returns a found
        // widget rather than null.
        initSeekBar();
    }

    @Override
    public void seekToProgress(SeekBar seekBar) {
        // With no audio item, or nothing loaded in PlayerController, the seek position is passed
        // through unchecked.
        if (getAudioItem() == null || PlayerController.getInstance().getCurrentItem() == null) {
            PlayerController.getInstance().notifySeekProgress(seekBar.getProgress());
            return;
        }
        // Seek only once the audio is cached; otherwise reset the bar.
        boolean isCached = ListeningNetworkHelper.Companion.isAudioCanPlay(getAudioItem());
        // If the audio cannot play yet, checkMobileNetworkOptionEnable answers through the
        // callback. True sends the bar's progress as read at that moment; false resets the bar, so
        // a drag to 70 on refused audio ends at 0.
        if (isCached) {
            PlayerController.getInstance().notifySeekProgress(seekBar.getProgress());
        } else {
            ListeningNetworkHelper.Companion.checkMobileNetworkOptionEnable(getAudioItem(), new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean cached) {
                    return applySeekResult(cached);
                }

                public Unit applySeekResult(Boolean param1) {
                    if (param1) {
                        PlayerController.getInstance().notifySeekProgress(seekBar.getProgress());
                    } else {
                        seekBar.setProgress(0);
                    }
                    return null;
                }
            });
        }
    }

    @Override
    public ImageView getPlayButton() {
        return this.playButton;
    }

    @Override
    public SeekBar getSeekBar() {
        return this.seekBar;
    }

    @Override
    public TextView getCurrentTimeView() {
        return this.currentTimeView;
    }

    @Override
    public TextView getTotalTimeView() {
        return this.endTimeView;
    }

    @Override
    public ProgressBar getLoadingView() {
        return this.loadingProgress;
    }

    @Override
    public int getPlayIconRes(IHJAudioPlayerControl.PlayState status) {
        int iconRes;
        // Only PLAYING shows the pause icon; every other state, including any state not listed,
        // shows the play icon.
        switch (status) {
            case INIT:
                iconRes = R.drawable.play_play_18;
                break;
            case PLAYING:
                iconRes = R.drawable.play_pause_18;
                break;
            case PAUSE:
            case COMPLETION:
            case EXCEPTION:
                iconRes = R.drawable.play_play_18;
                break;
            default:
                iconRes = R.drawable.play_play_18;
                break;
        }
        return iconRes;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play) {
            if (firstPlay) {
                EventTracker.getInstance()
                        .start(getContext(), "task_writing_listen_start")
                        .commitEvent();
            }
            this.firstPlay = false;
            if (null != this.playListener) {
                this.playListener.onClick(v);
            }
        } else if (id == R.id.intensive_action_text_view) {
            if (null != this.actionListener) {
                this.actionListener.onClick(v);
            }
        }
    }

    /**
     * Sets the label of the action view, whose clicks onClick routes to the action listener.
     */
    public void setActionText(String actionText) {
        actionTextView.setText(actionText);
    }

    public void setOnPlayClickListener(OnClickListener listener) {
        this.playListener = listener;
    }

    public void setOnActionClickListener(OnClickListener listener) {
        this.actionListener = listener;
    }

    /**
     * Returns that same action view, for host code that needs more than its text.
     */
    public TextView getActionButton() {
        return actionTextView;
    }
}
