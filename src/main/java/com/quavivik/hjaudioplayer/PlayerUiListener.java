/*
 * Callbacks a player UI implements to hear about changes to the playlist, current item, index,
 * speed, progress, play state and repeat range, plus a way to receive its control callbacks.
 */
package com.quavivik.hjaudioplayer;

import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJAudioUI;

import java.util.List;

public interface PlayerUiListener {
	
	public void onIndexChanged(int nIndex);
	
	public void setSpeed(float speed);
	
	public void onItemChanged(AudioItemModel itemModel);
	
	public void onPlaylistChanged(List<AudioItemModel> playlist);

	public void setUiListener(HJAudioUI.PlayerCallbacks callbacks);
	
	public void onProgress(int position);
	
	public void onPlayStateChanged(IHJAudioPlayerControl.PlayState currentState);

	public void onRangeChanged(int startTime, int endTime);
	
}
