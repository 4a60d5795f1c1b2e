package com.quavivik.hsutils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Short sound effects (an exercise's right / wrong chime): the raw resources given to the
 * constructor are loaded once, play(resId) plays one, release() frees them all. A sound that is
 * still loading, or was not given to the constructor, is not played.
 */
public class SoundPoolManager {

    private SoundPool soundPool;

    /** raw resource id -> SoundPool sound id */
    private final SparseIntArray soundIds = new SparseIntArray();

    @SuppressWarnings("deprecation")
    public SoundPoolManager(Context context, int... rawResIds) {
        soundPool = new SoundPool(rawResIds.length > 0 ? rawResIds.length : 1, AudioManager.STREAM_MUSIC, 0);
        for (int resId : rawResIds) {
            soundIds.put(resId, soundPool.load(context, resId, 1));
        }
    }

    public void play(int rawResId) {
        int soundId = soundIds.get(rawResId, 0);
        if (soundPool != null && soundId != 0) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        soundIds.clear();
    }
}
