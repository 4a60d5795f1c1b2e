/*
 * Callback contract for being told when an audio item starts or stops playing.
 */
package com.quavivik.hjaudioplayer;

import com.quavivik.hjaudioplayer.service.AudioItemModel;

/**
 * 听为服务中音频播放监听的接口
 * 
 */
public interface AudioItemListener {

	public void onItemStart(AudioItemModel item);
	
	public void onItemStop(AudioItemModel item);
}
