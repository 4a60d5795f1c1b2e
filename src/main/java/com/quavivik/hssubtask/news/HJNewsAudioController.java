/*
 * Compound view with a play button and a round progress bar that mirror the shared PlayControl
 * player and toggle it. Player callbacks update playState and duration, and those two fields pick
 * the button images, the bar's maximum and each progress value. onItemChanged seeds duration, a
 * PLAYING state re-reads it from the player, and onProgress forces the PLAYING look if a tick
 * arrives first. A click binds the play service and then pauses, resumes or loads currentItem
 * depending on what the player holds.
 */
package com.quavivik.hssubtask.news;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJAudioUI;
import com.quavivik.hjaudioplayer.widget.HJBindableAudioUI;
import com.quavivik.hssubtask.R;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsutils.ShowToastKt;
import com.quavivik.hsview.RoundProgressBar;

import java.util.List;

/**
 * 新闻朗读控制面板
 */
public class HJNewsAudioController extends HJBindableAudioUI implements View.OnClickListener {

    private static final String TAG = "HJNewsAudioController";

    /**
     * Kept for colour and resource lookups in the callbacks.
     */
    private Context context;
    /**
     * Last state shown. onProgress uses it to detect a missed PLAYING transition, and onClick uses
     * it to decide whether the item must be reloaded.
     */
    private IHJAudioPlayerControl.PlayState playState = IHJAudioPlayerControl.PlayState.INIT;
    /**
     * Above 1000 it is treated as milliseconds, and the bar works in seconds. A duration of 185000
     * gives a maximum of 185, and progress 92000 then shows 92; at 1000 or below, raw values are
     * used.
     */
    private int duration;

    ImageButton playButton;
    private final RoundProgressBar progressBar;

    /**
     * Makes the listen-start event fire only on this view's first click.
     */
    private boolean firstClick = true;

    public HJNewsAudioController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflates with this view as root, so the child lookups below find the button and bar.
        LayoutInflater.from(getContext()).inflate(R.layout.news_audio_controller, this);
        playButton = (ImageButton) findViewById(R.id.play_image_button);
        progressBar = (RoundProgressBar) findViewById(R.id.round_progress_bar);
        playButton.setOnClickListener(this);
    }

    @Override
    public void onPlaylistChanged(List<AudioItemModel> list) {
    }

    @Override
    public void onPlayStateChanged(IHJAudioPlayerControl.PlayState state) {
        this.playState = state;
        switch (state) {

            // PREPARING shares the idle look of INIT: play icon, no progress bar.
            case PREPARING:
            case INIT:
                playButton.setBackgroundResource(R.drawable.btn_news_circle_state);
                playButton.setImageResource(R.drawable.icon_listen_play);
                progressBar.setVisibility(GONE);
                break;
            case CACHING:
                playButton.setBackgroundResource(R.drawable.btn_news_circle_state);
                // An AnimationDrawable does not run until start() is called, so the loading
                // spinner is started by hand.
                final AnimationDrawable zoomRotateAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.ani_loading_small_gray);
                playButton.setImageDrawable(zoomRotateAnim);
                zoomRotateAnim.start();
                progressBar.setVisibility(GONE);
                break;
            case PLAYING:
                progressBar.setVisibility(View.VISIBLE);
                // The player's duration replaces the value from onItemChanged. Both setMax here
                // and later progress updates use the same seconds-or-raw rule.
                duration = PlayControl.getInstance().getDuration();
                progressBar.setMax(duration > 1000 ? duration / 1000 : duration);
                playButton.setBackgroundResource(R.drawable.btn_news_circle_pressed);
                playButton.setImageResource(R.drawable.icon_listen_pause);
                break;
            case PAUSE:
                playButton.setBackgroundResource(R.drawable.btn_news_circle_state);
                playButton.setImageResource(R.drawable.icon_listen_play);
                // Pause keeps the bar visible but turns it dark green and freezes it at the
                // player's current position, scaled the same way as in onProgress.
                progressBar.setRoundProgressColor(context.getResources().getColor(R.color.dark_green));
                progressBar.setProgress(duration > 1000 ? PlayControl.getInstance().getCurrentPosition() / 1000 : PlayControl.getInstance().getCurrentPosition());
                break;
            case COMPLETION:
                playButton.setBackgroundResource(R.drawable.btn_news_circle_state);
                playButton.setImageResource(R.drawable.icon_listen_play);
                progressBar.setVisibility(GONE);
                break;
            case EXCEPTION:
                playButton.setBackgroundResource(R.drawable.btn_news_circle_state);
                playButton.setImageResource(R.drawable.icon_listen_play);
                progressBar.setVisibility(GONE);
                // Same look as completion, plus a toast telling the user the audio could not be
                // fetched.
                ShowToastKt.showToast(R.string.get_audio_failed);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemChanged(AudioItemModel audioItemModel) {
        // Seeds duration before PLAYING arrives, so early progress ticks can already scale
        // correctly.
        this.duration = audioItemModel.getDuration();
    }

    @Override
    public void onIndexChanged(int duration) {
    }

    @Override
    public void onProgress(int progress) {
        // Progress implies playback, so a tick that arrives before the PLAYING state switches the
        // UI first. This also refreshes duration from the player.
        if (playState != IHJAudioPlayerControl.PlayState.PLAYING) {
            onPlayStateChanged(IHJAudioPlayerControl.PlayState.PLAYING);
        }
        // Zero progress or an unknown duration hides the bar instead of drawing an empty arc.
        if (progress > 0 && duration > 0) {
            progressBar.setVisibility(View.VISIBLE);
            // 0x000000 as a colour int has zero alpha, so the track behind the arc is transparent.
            progressBar.setRoundColor(0x000000);
            progressBar.setRoundProgressColor(context.getResources().getColor(R.color.theme_color));
            progressBar.setStartRadian(-90);
            progressBar.setArcWidth((float) DensityUtils.dp2px(context, 2.0f));
            // Uses the same rule as the bar's maximum: 92000 of 185000 shows as 92 of 185.
            progressBar.setProgress(duration > 1000 ? progress / 1000 : progress);
            progressBar.setTextIsDisplayable(false);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUiListener(HJAudioUI.PlayerCallbacks callbacks) {

    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public void onClick(View v) {
        if (firstClick) {
            EventTracker.getInstance()
                    .start(getContext(), "task_lesson_listen_start")
                    .commitEvent();
        }
        firstClick = false;
        // All control runs in the bind callback; if binding fails, the click has no effect.
        PlayControl.getInstance().bindPlayService(new PlayControl.BindPlayServiceCallBack() {
            @Override
            public void bindResult(boolean b) {

                if (b) {
                    // Another item is playing. It is stopped so the check below sees an idle
                    // player and starts this item.
                    if (!isCurrentPlaying() && PlayControl.getInstance().isPlaying()) {
                        PlayControl.getInstance().stop();
                    }
                    if (PlayControl.getInstance().isPlaying()) {
                        PlayControl.getInstance().pause();
                    } else {
                        // Reloads currentItem when the player holds no item or a different one, or
                        // when the last run completed or failed. Otherwise start() resumes the
                        // paused item.
                        if (PlayControl.getInstance().getCurrentAudioItem() == null || !PlayControl.getInstance().getCurrentAudioItem().matches(currentItem) ||
                                playState == IHJAudioPlayerControl.PlayState.COMPLETION ||
                                playState == IHJAudioPlayerControl.PlayState.EXCEPTION) {

                            PlayControl.getInstance().playAudioInfo(currentItem);
                        }
                        PlayControl.getInstance().start();
                    }
                }
            }
        });
    }
}
