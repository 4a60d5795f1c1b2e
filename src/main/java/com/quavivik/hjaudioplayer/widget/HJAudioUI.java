/*
 * Base FrameLayout for player views. It implements PlayerUiListener with an empty onRangeChanged
 * and declares PlayerCallbacks, a set of playback hooks from start and progress through seek,
 * completion and error to next and previous.
 */
package com.quavivik.hjaudioplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quavivik.hjaudioplayer.PlayerUiListener;

public abstract class HJAudioUI extends FrameLayout implements PlayerUiListener {
    public HJAudioUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HJAudioUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Range updates are ignored unless a subclass overrides this.
     */
    @Override public void onRangeChanged(int sRange, int eRange) {

    }

    public interface PlayerCallbacks {
        void onStart();

        void onProgress(int currentPosition);

        void onPause();

        void onDuration(int duration);

        void onStop();

        void onSeek(int msec);

        void onComplete();

        void onError();

        void onNext();

        void onPrevious();
    }
}
