/*
 * Audio player bar for extensive listening. It inflates its own layout into the base listening
 * view and finds the previous, play, next, play-mode and play-list controls, the seek bar, the
 * time labels and the loading spinner. One onClick takes every control click and forwards it to a
 * listener that the host sets later. It overrides the widget getters and the play-icon choice
 * defined by BaseListeningAudioUI. Seeking checks whether the audio can play before it tells the
 * shared PlayerController.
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
import com.quavivik.hssubtask.listening.PlayModeHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ExtensiveListeningAudioUI extends BaseListeningAudioUI implements View.OnClickListener {
    /**
     * Cleared on the first handled play click, so the listen-start tracking event is sent at most
     * once per view instance.
     */
    private boolean firstPlay = true;
    /**
     * Host callbacks. Each may stay null, and then the matching click is ignored; a later setter
     * call replaces the stored listener.
     */
    private View.OnClickListener nextListener;
    private View.OnClickListener playListListener;
    private View.OnClickListener playListener;
    private View.OnClickListener playModeListener;
    private View.OnClickListener previousListener;
    private ImageView nextButton;
    private ImageView playButton;
    private ImageView playListButton;
    private ImageView playModeButton;
    private ProgressBar loadingProgress;
    private ImageView previousButton;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView endTimeView;
    private View playCenterView;

    public ExtensiveListeningAudioUI(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated without a parent and then added, so its root becomes a child of
        // this view; the findViewById lookups below depend on this step running first.
        addView(View.inflate(getContext(), R.layout.extensive_listening_audio_ui, null));

        previousButton = (ImageView) findViewById(R.id.play_pre);
        nextButton = (ImageView) findViewById(R.id.play_next);
        playButton = (ImageView) findViewById(R.id.play);
        seekBar = (SeekBar) findViewById(R.id.audio_play_progress);
        currentTimeView = (TextView) findViewById(R.id.current_time);
        endTimeView = (TextView) findViewById(R.id.end_time);
        loadingProgress = (ProgressBar) findViewById(R.id.audio_loading_progress);
        playCenterView = findViewById(R.id.play_center_view);
        playModeButton = (ImageView) findViewById(R.id.play_mode_bt);
        playListButton = (ImageView) findViewById(R.id.play_list_bt);

        // This view is the single click listener for all five controls, so onClick tells them
        // apart by view id.
        playButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playModeButton.setOnClickListener(this);
        playListButton.setOnClickListener(this);

        // Called only after every widget field is assigned, so any getter it reaches returns the
        // found widget rather than null.
        initSeekBar();
        // Shows the current play mode's icon on the mode button, using the EXTENSIVE_BOTTOM_DETAIL
        // image variant.
        PlayModeHelper.Companion.showPlayModeIntoView(playModeButton, PlayModeHelper.ImageFrom.EXTENSIVE_BOTTOM_DETAIL);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play_pre) {
            if (null != this.previousListener) {
                this.previousListener.onClick(v);
            }
        } else if (id == R.id.play) {
            // Play clicks are acted on only while isCurrentPlaying() returns true. The first such
            // click per instance sends the listen-start event before the host listener runs.
            if (this.isCurrentPlaying()) {
                if (firstPlay) {
                    EventTracker.getInstance()
                            .start(getContext(), "task_lesson_listen_start")
                            .commitEvent();
                }
                this.firstPlay = false;
                if (null != this.playListener) {
                    this.playListener.onClick(v);
                }
            }
        } else if (id == R.id.play_next) {
            if (null != this.nextListener) {
                this.nextListener.onClick(v);
            }
        } else if (id == R.id.play_list_bt) {
            if (null != this.playListListener) {
                this.playListListener.onClick(v);
            }
        } else if (id == R.id.play_mode_bt) {
            if (null != this.playModeListener) {
                this.playModeListener.onClick(v);
            }
        }
    }

    @Override
    public int getPlayIconRes(IHJAudioPlayerControl.PlayState status) {
        int iconRes;
        // Only PLAYING yields the pause icon; INIT, PAUSE, COMPLETION, EXCEPTION and any other
        // state show the play icon.
        switch (status) {
            case INIT:
                iconRes = R.drawable.play_selector;
                break;
            case PLAYING:
                iconRes = R.drawable.pause_selector;
                break;
            case PAUSE:
            case COMPLETION:
            case EXCEPTION:
                iconRes = R.drawable.play_selector;
                break;
            default:
                iconRes = R.drawable.play_selector;
                break;
        }
        return iconRes;
    }

    @Override
    protected void setLoadingVisible(boolean visible) {
        super.setLoadingVisible(visible);
        // While loading, the area behind the play button gets the round loading background;
        // otherwise that area is set transparent.
        this.playCenterView.setBackgroundResource(visible ? R.drawable.loading_round : R.drawable.transparent);
    }

    @Override
    public void seekToProgress(SeekBar seekBar) {
        // With no audio item here, or nothing loaded in PlayerController, the seek position is
        // passed straight through with no playability check.
        if (getAudioItem() == null || PlayerController.getInstance().getCurrentItem() == null) {
            PlayerController.getInstance().notifySeekProgress(seekBar.getProgress());
            return;
        }
        // Seek only once the audio is cached; otherwise reset the bar.
        boolean isCached = ListeningNetworkHelper.Companion.isAudioCanPlay(getAudioItem());
        // For example, dragging the bar to 40 on audio that can already play sends 40 at once.
        // Otherwise checkMobileNetworkOptionEnable answers through the callback: true sends the
        // progress, false snaps the bar back to 0.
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
                        // Progress is read when the callback runs, so a drag made before the
                        // answer arrives is the value that gets sent.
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

    public ImageView getPreviousButton() {
        return this.previousButton;
    }

    public ImageView getNextButton() {
        return this.nextButton;
    }

    public ImageView getPlayModeButton() {
        return this.playModeButton;
    }

    /**
     * Each setter stores the listener as given. Passing null stops forwarding for that control,
     * but this view stays registered as the control's click listener.
     */
    public void setOnPreviousClickListener(View.OnClickListener listener) {
        this.previousListener = listener;
    }

    public void setOnNextClickListener(View.OnClickListener listener) {
        this.nextListener = listener;
    }

    public void setOnPlayClickListener(View.OnClickListener listener) {
        this.playListener = listener;
    }

    public void setOnPlayListClickListener(View.OnClickListener listener) {
        this.playListListener = listener;
    }

    public void setOnPlayModeClickListener(View.OnClickListener listener) {
        this.playModeListener = listener;
    }
}
