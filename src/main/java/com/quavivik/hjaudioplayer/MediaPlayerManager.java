/*
 * Lazily created singleton around one MediaPlayer that streams a URI with prepareAsync and starts
 * playback as soon as it is prepared. State changes go to the PlayStateListener from the latest
 * load call, and raw MediaPlayer callbacks go to optional listeners set separately. Once prepared
 * it registers with AudioRemoteManager for audio focus, and it unregisters on completion. Losing
 * focus pauses playback; gaining focus resumes it only if it was playing when lost. releasePlayer
 * releases the player and clears the singleton so the next getInstance builds a new one.
 */
package com.quavivik.hjaudioplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hjaudioplayer.remote.AudioFocusCallback;
import com.quavivik.hjaudioplayer.remote.AudioRemoteManager;
import com.quavivik.hjaudioplayer.util.ToastKt;

public class MediaPlayerManager
		implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, AudioFocusCallback {

	private MediaPlayer mediaPlayer;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnErrorListener errorListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingListener;
	private String currentUri;
	private static MediaPlayerManager instance;
	private boolean wasPlayingBeforePause;
	private PlayStateListener stateListener;

	public interface PlayStateListener {
		void onPlayStateChanged(IHJAudioPlayerControl.PlayState currentState);
	}

	public static MediaPlayerManager getInstance() {

		if (instance == null) {
			synchronized (MediaPlayerManager.class) {
				instance = new MediaPlayerManager();
			}
		}

		return instance;
	}

	private MediaPlayerManager() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	/**
	 * reset clears any earlier source, so load can be called again. The listener is replaced
	 * before INIT is sent, so only the new listener hears it. Any exception shows a toast and
	 * PREPARING is never sent.
	 */
	public void load(Uri uri, PlayStateListener listener) {
		try {
			currentUri = uri.toString();
			stateListener = listener;
			notifyState(IHJAudioPlayerControl.PlayState.INIT);
			mediaPlayer.reset();
			mediaPlayer.setDataSource(AppEnvironment.getInstance().getContext(), uri);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			// Preparation runs asynchronously; onPrepared then starts playback.
			mediaPlayer.prepareAsync();
			notifyState(IHJAudioPlayerControl.PlayState.PREPARING);
		} catch (Exception e) {
			ToastKt.showToast(R.string.invalid_audio_link);
			e.printStackTrace();
		}

	}

	public void setErrorListener(MediaPlayer.OnErrorListener listener) {
		this.errorListener = listener;
	}

	public void setBufferingListener(MediaPlayer.OnBufferingUpdateListener listener) {
		this.bufferingListener = listener;
	}

	public void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
		this.completionListener = listener;
	}

	@Override
	public void onPrepared(MediaPlayer player) {

		notifyState(IHJAudioPlayerControl.PlayState.PREPARED);

		AudioRemoteManager.getInstance(AppEnvironment.getInstance().getContext()).registerListener(this);
		// 初始化成功后启动播放
		startPlayback();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

		// Buffering updates report CACHING only while playback is not running.
		if (!mp.isPlaying()) {
			notifyState(IHJAudioPlayerControl.PlayState.CACHING);
		}
		if (bufferingListener != null) {
			bufferingListener.onBufferingUpdate(mp, percent);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		notifyState(IHJAudioPlayerControl.PlayState.COMPLETION);
		// Drops the focus callback so focus changes no longer pause or resume the finished track.
		AudioRemoteManager.getInstance(AppEnvironment.getInstance().getContext()).unregisterListener();

		if (completionListener != null) {
			completionListener.onCompletion(mp);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		notifyState(IHJAudioPlayerControl.PlayState.EXCEPTION);
		if (errorListener != null) {
			errorListener.onError(mp, what, extra);
		}
		// Returning false makes MediaPlayer call onCompletion after the error as well.
		return false;
	}

	@Override
	public void onFocusGained() {
		// Resumes only playback that onFocusLost paused, not playback paused by other calls.
		if (wasPlayingBeforePause) {
			wasPlayingBeforePause = false;
			startPlayback();
		}
	}

	@Override
	public void onFocusLost(boolean canDuck) {
		// Pauses whether or not ducking is allowed.
		if (isPlaying()) {
			pausePlayback();
			wasPlayingBeforePause = true;
		}
	}

	public void stopPlayback() {
		mediaPlayer.stop();
		// A stop is reported as completion, so the completion listener and focus unregistration
		// run too.
		onCompletion(mediaPlayer);
	}

	public void pausePlayback() {
		mediaPlayer.pause();
		notifyState(IHJAudioPlayerControl.PlayState.PAUSE);
	}

	public void startPlayback() {
		mediaPlayer.start();
		notifyState(IHJAudioPlayerControl.PlayState.PLAYING);
	}

	public void releasePlayer() {
		// Reports completion before releasing; the singleton is cleared only if it is still this
		// instance.
		stopPlayback();
		mediaPlayer.release();
		synchronized (MediaPlayerManager.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	public int getDuration() {
		int duration;
		try {
			duration = mediaPlayer.getDuration();
		} catch (Exception e) {
			e.printStackTrace();
			// When the player cannot report a duration, 100 is returned instead.
			duration = 100;
		}
		return duration;
	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	public boolean isPlayingUrl(String url) {
		// Matches the exact string stored by load, and only while the player is actually playing.
		return url != null && url.equals(currentUri) && mediaPlayer.isPlaying();
	}

	public void notifyState(IHJAudioPlayerControl.PlayState currentState) {
		if (stateListener != null) {
			stateListener.onPlayStateChanged(currentState);
		}
	}
}
