package com.quavivik.common.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * Plays one sound at a time from a URL with MediaPlayer; a new play stops the one before.
 */
public final class AudioPlayer {

    private static AudioPlayer instance;

    private final Context context;
    private MediaPlayer player;

    private AudioPlayer(Context context) {
        this.context = context;
    }

    public static synchronized AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Prepares the URL in the background and starts it when ready; preparedListener is told at
     * the start and completionListener at the end (or after an error, by MediaPlayer's rule
     * when no error listener is set).
     */
    public synchronized void play(String url, final MediaPlayer.OnPreparedListener preparedListener,
            MediaPlayer.OnCompletionListener completionListener) {
        release();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, Uri.parse(url));
        } catch (IOException e) {
            if (completionListener != null) {
                completionListener.onCompletion(mediaPlayer);
            }
            mediaPlayer.release();
            return;
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(completionListener);
        player = mediaPlayer;
        mediaPlayer.prepareAsync();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
