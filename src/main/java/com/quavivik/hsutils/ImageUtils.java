package com.quavivik.hsutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * Sizing and showing the pictures of rich text: the screen's width, a picture's size scaled to a
 * width, and a bitmap shown with a fade-in.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenSize(context).x;
    }

    /**
     * {width, height} of a srcW x srcH picture scaled to the given width, keeping its aspect ratio:
     * 400x300 to 800 gives {800, 600}. A non-positive side gives the size unchanged.
     */
    public static int[] scaleToWidth(int srcW, int srcH, int width) {
        if (srcW <= 0 || srcH <= 0) {
            return new int[]{srcW, srcH};
        }
        return new int[]{width, (int) ((long) width * srcH / srcW)};
    }

    /** Sets the bitmap and fades it in from transparent over duration ms; null view or bitmap does nothing. */
    public static void showBitmapWithFade(ImageView imageView, Bitmap bitmap, int duration) {
        if (imageView == null || bitmap == null) {
            return;
        }
        imageView.setImageBitmap(bitmap);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(duration);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        imageView.startAnimation(fadeIn);
    }
}
