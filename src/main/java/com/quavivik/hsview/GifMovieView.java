/*
 * Plays a GIF from a raw resource with android.graphics.Movie. setMovieResource decodes it and
 * resets the start time, and onMeasure sizes the view to the movie's frame. onDraw chooses the
 * frame from the elapsed time and schedules the next draw while the view is visible.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放gif资源的View(用Movie逐帧绘制), 可见时循环播放
 */
public class GifMovieView extends View {

    private Movie mMovie;
    private long mMovieStart;

    public GifMovieView(Context context) {
        super(context);
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovieResource(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            mMovie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        // Zero means not started; the next onDraw records the start time, so the loop begins again
        // at the first frame.
        mMovieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie != null) {
            setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
                    resolveSize(mMovie.height(), heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        // A duration of 0 is taken as 1000 ms so the modulo has a non-zero divisor; 2500 ms
        // elapsed in a 1000 ms GIF shows time 500.
        int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
        mMovie.setTime((int) ((now - mMovieStart) % duration));
        mMovie.draw(canvas, 0, 0);
        // Invalidating from onDraw redraws every frame; once the view is not VISIBLE the loop
        // stops until something else invalidates it.
        if (getVisibility() == VISIBLE) {
            invalidate();
        }
    }
}
