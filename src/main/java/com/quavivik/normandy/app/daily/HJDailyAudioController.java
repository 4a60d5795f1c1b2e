/*
 * A play button view for a single audio item. It inflates a play button, a second, disabled button
 * and a round progress bar, and mirrors the shared PlayControl player's state in them. The
 * overridden callbacks onItemChanged (duration), onProgress and onPlayStateChanged update it,
 * while a tap binds the play service and toggles playback of the inherited currentItem. playState
 * holds the last state seen; it decides both the next tap's action and whether a progress report
 * must switch the UI to PLAYING. setPlayEnabled swaps which of the two buttons is visible.
 */
package com.quavivik.normandy.app.daily;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.quavivik.common.util.Logger;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJAudioUI;
import com.quavivik.hjaudioplayer.widget.HJBindableAudioUI;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsview.RoundProgressBar;
import com.quavivik.normandy.R;

import java.util.List;

/**
 * 每日一句控制器view
 */
public class HJDailyAudioController extends HJBindableAudioUI implements View.OnClickListener {

    private ImageButton playButton;

    private RoundProgressBar progressBar;

    /**
     * Duration of the current item, set by onItemChanged; while it is 0 the progress ring stays
     * hidden.
     */
    private int duration;

    private OnClickListener clickListener;

    private IHJAudioPlayerControl.PlayState playState = IHJAudioPlayerControl.PlayState.INIT;

    /**
     * Shown in place of playButton when setPlayEnabled(false) is called.
     */
    private ImageButton disabledButton;

    private Context context;

    public HJDailyAudioController(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.view_daily_audio_controller, this);
        playButton = (ImageButton) findViewById(R.id.play_image_button);
        progressBar = (RoundProgressBar) findViewById(R.id.round_progress_bar);
        playButton.setOnClickListener(this);
        disabledButton = (ImageButton) findViewById(R.id.play_image_enable_false);
    }

    @Override
    public void onProgress(int progress) {
        // A progress report arriving in any other state is treated as playback and switches the UI
        // to PLAYING first, which starts the ring animation and the play icon.
        if (playState != IHJAudioPlayerControl.PlayState.PLAYING) {
            onPlayStateChanged(IHJAudioPlayerControl.PlayState.PLAYING);
        }

        // The ring shows only for positive progress with a known duration, and its style (white
        // arc 2dp wide, start at −90, no text) is applied again on every such report.
        if (progress > 0 && duration > 0) {
            progressBar.setVisibility(View.VISIBLE);

            int roundColor = 0;
            int roundProgressColor = context.getResources().getColor(R.color.white);
            int startRadian =   -90;
            float arcWidth = (float) DensityUtils.dpToPx(context, 2.0F);
            boolean textIsDisplayable = false;

            this.progressBar.setRoundColor(roundColor);
            this.progressBar.setRoundProgressColor(roundProgressColor);
            this.progressBar.setStartRadian(startRadian);
            this.progressBar.setArcWidth(arcWidth);
            this.progressBar.setTextIsDisplayable(textIsDisplayable);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemChanged(AudioItemModel currentItem) {
        duration = currentItem.getDuration();
    }

    @Override
    public void onPlaylistChanged(List<AudioItemModel> audioMetaList) {

    }

    @Override
    public void onPlayStateChanged(IHJAudioPlayerControl.PlayState playState) {
        Logger.info("=======" + playState + ", " + this);
        // The state is stored before the switch, so the next tap's branch in onClick sees it.
        this.playState = playState;

        switch (playState) {
            case INIT:
                playButton.setImageResource(R.drawable.icon_voice_3);
                progressBar.setVisibility(View.GONE);
                break;
            case PREPARING:
                progressBar.setVisibility(View.GONE);
                break;
            case CACHING:
                // CACHING and PLAYING use animated drawables, which do nothing until start() is
                // called; a fresh drawable is fetched each time.
                AnimationDrawable cache = (AnimationDrawable) getResources().getDrawable(R.drawable.ani_loading_small_white);
                playButton.setImageDrawable(cache);
                cache.start();

                progressBar.setVisibility(View.GONE);

                break;
            case PLAYING:
                progressBar.setVisibility(View.VISIBLE);

                int position = PlayControl.getInstance().getCurrentPosition();

                // Passes 0, 100 and the player's current position to the ring animation.
                progressBar.startAnimation(0, 100, position);

                AnimationDrawable play = (AnimationDrawable) getResources().getDrawable(R.drawable.daily_audio_play);
                playButton.setImageDrawable(play);
                play.start();
                break;
            case PAUSE:
            // PAUSE and COMPLETION share one reset: idle icon, hidden ring, stopped animation and
            // progress back to 0.
            case COMPLETION:
                playButton.setImageResource(R.drawable.icon_voice_3);
                progressBar.setVisibility(View.GONE);
                progressBar.stopAnimation();
                progressBar.setProgress(0);

                break;
            // EXCEPTION resets the icon and hides the ring but leaves the ring's progress as it
            // was, and shows a toast.
            case EXCEPTION:
                playButton.setImageResource(R.drawable.icon_voice_3);
                progressBar.setVisibility(View.GONE);
                com.quavivik.hsutils.ShowToastKt.showToast(R.string.get_audio_failed);
                break;
        }
    }

    @Override
    public void onIndexChanged(int index) {

    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public void setUiListener(HJAudioUI.PlayerCallbacks listener) {

    }

    @Override
    public void onClick(View v) {
        // The outside listener runs first, whether or not the service binds afterwards.
        if (clickListener != null) {
            clickListener.onClick(v);
        }

        PlayControl.getInstance().bindPlayService(new PlayControl.BindPlayServiceCallBack() {
            @Override
            public void bindResult(boolean success) {
                if (!success) {
                    return;
                }

                // A different item that is playing is stopped first; if the player then reports
                // idle, the branch below starts this one.
                if (!isCurrentPlaying() && PlayControl.getInstance().isPlaying()) {
                    PlayControl.getInstance().stop();
                }

                // While the player still plays, a tap stops it. Otherwise currentItem is loaded
                // only when the player has no item, holds a different one, or this view last saw
                // COMPLETION or EXCEPTION; after a PAUSE on the matching item, start runs again
                // without reloading.
                if (PlayControl.getInstance().isPlaying()) {
                    PlayControl.getInstance().stop();
                } else {
                    if (PlayControl.getInstance().getCurrentAudioItem() == null ||
                            !PlayControl.getInstance().getCurrentAudioItem().matches(currentItem) || playState == IHJAudioPlayerControl.PlayState.COMPLETION ||
                            playState == IHJAudioPlayerControl.PlayState.EXCEPTION) {
                        PlayControl.getInstance().playAudioInfo(currentItem);
                    }
                    PlayControl.getInstance().start();
                }
            }
        });
    }

    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Exactly one of the two buttons is visible at any time; the disabled one also stays out of
     * the click path.
     */
    public void setPlayEnabled(boolean enabled) {
        if (enabled) {
            playButton.setVisibility(VISIBLE);
            playButton.setEnabled(true);
            disabledButton.setVisibility(GONE);
        } else {
            playButton.setVisibility(GONE);
            playButton.setEnabled(false);
            disabledButton.setVisibility(VISIBLE);
        }
    }
}
