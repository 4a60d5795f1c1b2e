/*
 * Recolours an ImageView's current drawable by wrapping it with DrawableCompat, applying a
 * single-colour tint list, and putting the wrapped drawable back on the view.
 */
package com.quavivik.browser.helper2;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

public class ImageTinter {

    public static void tintImage(ImageView imageView, int color) {
        imageView.setImageDrawable(getTintedDrawable(imageView, color));
    }

    /**
     * Returns the tinted wrapper without setting it on the view; tintImage does that step.
     */
    public static Drawable getTintedDrawable(ImageView imageView, int color) {
        return applyTint(imageView.getDrawable(), ColorStateList.valueOf(color));
    }

    @SuppressWarnings("all")
    private static Drawable applyTint(Drawable originDrawable, ColorStateList color) {
        Drawable wrappedDrawable = DrawableCompat.wrap(originDrawable);

        DrawableCompat.setTintList(wrappedDrawable, color);
        return wrappedDrawable;
    }
}
