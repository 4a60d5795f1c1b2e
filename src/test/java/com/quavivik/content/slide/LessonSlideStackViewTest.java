/*
 * Checks that LessonSlideStackView, measured and laid out at 480 by 800 with no slides loaded,
 * takes a full leftward drag without gaining any card child.
 */
package com.quavivik.content.slide;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import com.quavivik.content.slide.view.LessonSlideStackView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LessonSlideStackViewTest {

    /** The reader drags across the slide screen while its slides are still loading. */
    @Test
    public void aDragBeforeTheSlidesLoadLeavesTheEmptyStack() {
        LessonSlideStackView stack = new LessonSlideStackView(RuntimeEnvironment.getApplication(), null);
        // Measure and layout give the view its size, so the touch points below fall inside it.
        stack.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        stack.layout(0, 0, 480, 800);

        long now = SystemClock.uptimeMillis();
        // Down at x 300, a move 200 px left to x 100, then up, all at y 400 and within 100 ms.
        stack.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 400, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 400, 0));

        assertEquals(0, stack.card().getChildCount());
    }
}
