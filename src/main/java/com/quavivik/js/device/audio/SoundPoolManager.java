/*
 * Keeps one SoundPool for short effects, mapping caller-chosen sound keys to the sample ids that
 * SoundPool returns. Any load method creates the pool lazily with the current maxStreams. Playback
 * turns the key back into a sample id and scales volume by the user's music volume. release drops
 * both the pool and the map, so the next load starts fresh.
 */
package com.quavivik.js.device.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import java.io.FileDescriptor;

public class SoundPoolManager {

    /**
     * Applied by getInstance on every call.
     */
    private static final int MAX_STREAMS = 4;

    private static volatile SoundPoolManager instance;
    private SoundPool soundPool;

    private int maxStreams;
    /**
     * Stream id of the most recent play, or 0 if that play failed.
     */
    private int lastStreamId;

    /**
     * Keys are the caller's soundIds and values are SoundPool sample ids; loading the same key
     * again replaces its mapping.
     */
    private SparseIntArray soundIds = new SparseIntArray();

    private SoundPoolManager() {

    }

    public static SoundPoolManager getInstance() {
        if (instance == null) {
            synchronized (SoundPoolManager.class) {
                if (instance == null) {
                    instance = new SoundPoolManager();
                }
            }
        }
        // Resets maxStreams to 4 on every call; this only matters for a pool not yet created.
        instance.setMaxStreams(MAX_STREAMS);
        return instance;
    }

    public static SoundPoolManager getInstanceWithStreams(int maxStreams) {
        if (instance == null) {
            synchronized (SoundPoolManager.class) {
                if (instance == null) {
                    instance = new SoundPoolManager();
                }
            }
        }
        // The stream limit takes effect only when the pool is next created, that is, before the
        // first load or after release.
        instance.setMaxStreams(maxStreams);
        return instance;
    }
    
    /*
     * Load a resource id
     * */
    public void loadResource(Context context, int soundId, int resId) {
        if (null == soundPool) {
            // The pool is built with whichever maxStreams was set last; a later change needs
            // release first to apply.
            soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        }
        // The returned sample id is stored at once, before SoundPool has finished decoding the
        // sample.
        soundIds.put(soundId, soundPool.load(context, resId, soundId));
    }
    
    /*
     * Load a file path
     * */
    public void loadFile(Context context, int soundId, String filePath) {
        if (null == soundPool) {
            soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        }
        soundIds.put(soundId, soundPool.load(filePath, soundId));
    }
    
    public void loadAsset(Context context, int soundId, AssetFileDescriptor afd) {
        if (null == soundPool) {
            soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        }
        soundIds.put(soundId, soundPool.load(afd, soundId));
    }
    
    public void loadDescriptor(int soundId, FileDescriptor fd, long offset, long length) {
        if (null == soundPool) {
            soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        }
        soundIds.put(soundId, soundPool.load(fd, offset, length, soundId));
    }
    
    /*
     * Plays the sound with specified soundId.
     * @param context
     * @param soundId
     * @param loop whether the sound loops endlessly
     * */
    public void playSound(Context context, int soundId, boolean loop) {
        startSound(context, soundId, loop ? -1 : 0);
    }

    public void startSound(Context context, int soundId, int loop) {
        if (null != soundPool) {
            //Getting the user sound settings
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Volume is the music stream's level ratio: level 7 of 15 gives about 0.47 on both
            // channels.
            float volume = streamVolumeCurrent / streamVolumeMax;
            // An unloaded key reads as 0 from SparseIntArray, which is not a valid sample id, so
            // nothing plays. A loop of -1 repeats forever and 0 plays once.
            lastStreamId = soundPool.play(soundIds.get(soundId), volume, volume, 1, loop, 1f);
        }
    }
    
    //Stop the playback of the given stream.
    public void stopStream(int streamId) {
        if (null != soundPool) {
            soundPool.stop(streamId);
        }
    }
    
    //Pause the playback of the given stream.
    public void pauseStream(int streamId) {
        if (null != soundPool) {
            soundPool.pause(streamId);
        }
    }
    
    //Pause the playback of every active stream. Can be resumed with resumeAll()
    public void pauseAll() {
        if (null != soundPool) {
            soundPool.autoPause();
        }
    }
 
    //Resume the playback of the given stream.
    public void resumeStream(int streamId) {
        if (null != soundPool) {
            soundPool.resume(streamId);
        }
    }
    
    //Resume the playback of every paused stream.
    public void resumeAll() {
        if (null != soundPool) {
            soundPool.autoResume();
        }
    }
    
    public void release() {
        if (null != soundPool) {
            soundPool.release();
            soundPool = null;
        }
        // The map is cleared even when no pool exists, because its sample ids belong to the
        // released pool.
        soundIds.clear();
    }
    
    /**
     * Has no effect on a pool that already exists.
     */
    public void setMaxStreams(int maxStreams) {
        this.maxStreams = maxStreams;
    }

}
