package com.quavivik.normandy.app.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.normandy.R;

/**
 * The home list's "now playing" strip: the title of the audio in the player with a play / pause
 * button. Hidden while the player holds no audio.
 */
public class HomeAudioView extends LinearLayout implements View.OnClickListener {

    private TextView mTitleView;
    private ImageView mPlayButton;

    public HomeAudioView(Context context) {
        super(context);
    }

    public HomeAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call once after inflation; also call again to show the player's current state.
     */
    public void initView() {
        if (mTitleView == null) {
            mTitleView = (TextView) findViewById(R.id.home_audio_title);
            mPlayButton = (ImageView) findViewById(R.id.home_audio_play);
            mPlayButton.setOnClickListener(this);
        }
        refresh();
    }

    private void refresh() {
        AudioItemModel item = PlayControl.getInstance().getCurrentAudioItem();
        if (item == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        mTitleView.setText(item.getName());
        mPlayButton.setImageResource(PlayControl.getInstance().isPlaying()
                ? R.drawable.icon_home_stop : R.drawable.icon_home_play);
    }

    @Override
    public void onClick(View v) {
        PlayControl.getInstance().togglePlayback();
        refresh();
    }
}
