/*
 * Image button that plays or stops one audio URL through the shared MediaPlayerManager and mirrors
 * the player's state in its icon. togglePlay starts or stops playback and registers this view as
 * the state listener. onPlayStateChanged then swaps between the static voice icon, a playing
 * animation and a loading animation, with a toast on failure.
 */
package com.quavivik.normandy.app.home;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.MediaPlayerManager;
import com.quavivik.hsutils.ShowToastKt;
import com.quavivik.normandy.R;

public class LitePlayImageView extends ImageView implements MediaPlayerManager.PlayStateListener {

	public LitePlayImageView(Context context) {
		super(context);
		initView(context);
	}

	public LitePlayImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LitePlayImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		setImageResource(R.drawable.icon_voice_3);
	}

	public void togglePlay(String url) {
		// Three cases: if this URL is playing it is stopped; if another URL is playing it is
		// stopped before this one loads; if nothing is playing this one loads.
		if (MediaPlayerManager.getInstance().isPlayingUrl(url)) {
			MediaPlayerManager.getInstance().stopPlayback();
		} else if (MediaPlayerManager.getInstance().isPlaying()) {
			MediaPlayerManager.getInstance().stopPlayback();
			MediaPlayerManager.getInstance().load(Uri.parse(url), this);
		} else {
			MediaPlayerManager.getInstance().load(Uri.parse(url), this);
		}
	}

	@Override
	public void onPlayStateChanged(IHJAudioPlayerControl.PlayState playState) {
		switch (playState) {
			case INIT:
			case PAUSE:
				setImageResource(R.drawable.icon_voice_3);
				break;
			case PLAYING:
				// The cast requires the drawable to be an animation list; a fresh one is fetched
				// and started each time this state arrives.
				AnimationDrawable anim = (AnimationDrawable) getResources().getDrawable(
						R.drawable.lite_daily_audio_play);
				setImageDrawable(anim);
				anim.start();
				break;
			case EXCEPTION:
				setImageResource(R.drawable.icon_voice_3);
				ShowToastKt.showToast(R.string.get_audio_failed);
				break;
			case PREPARING:
				// Reuses the anim variable declared in the PLAYING case, which is in scope across
				// the whole switch block.
				anim = (AnimationDrawable) getResources().getDrawable(R.drawable.ani_loading_small27_white);
				setImageDrawable(anim);
				anim.start();
				break;
			case COMPLETION:
				setImageResource(R.drawable.icon_voice_3);
				break;
		}
	}

}
