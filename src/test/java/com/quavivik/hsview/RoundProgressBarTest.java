/*
 * Draws a RoundProgressBar whose max is 0 onto a 100x100 bitmap canvas, and checks that drawing
 * completes and the max stays 0.
 */
package com.quavivik.hsview;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RoundProgressBarTest {

    /** The players set the duration as max; before the player knows it, that is 0. */
    @Test
    public void aRingWithMaxZeroStillDraws() {
        RoundProgressBar bar = new RoundProgressBar(RuntimeEnvironment.getApplication());
        // The view is laid out at the bitmap's size, so draw works on bounds of 100x100.
        bar.layout(0, 0, 100, 100);

        bar.setMax(0);
        bar.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));

        assertEquals(0, bar.getMax());
    }
}
