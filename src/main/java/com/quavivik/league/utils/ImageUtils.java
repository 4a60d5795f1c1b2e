/*
 * Sizes images, builds resized image URLs, wraps drawables with pressed and focused highlights,
 * and fades images into ImageViews. The sizing helpers scale a width and height to the screen
 * width, then clamp them to a maximum width while keeping the aspect ratio. The URL helpers all
 * end in imageUrlWithWidth or thumbnailBlurUrl, which append a processing query only to URLs on
 * the hosts accepted by isResizableImageUrl, and only when the URL has no query yet. The drawable
 * helpers read resources through the application Context held by AppEnvironment.
 */
package com.quavivik.league.utils;

import com.quavivik.hsutils.DensityUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.league.R;

public class ImageUtils {
    /**
     * Clamps to maxW and keeps the ratio: 1440x900 with maxW 720 gives 720x450. Sizes already
     * within maxW, or with a non-positive side, come back unchanged. The height is computed before
     * srcW is overwritten because it needs the original width.
     */
    public static int[] fitSize(int srcW, int srcH, int maxW) {
        if (srcH > 0 && srcW > 0 && srcW > maxW) {
            srcH = maxW * srcH / srcW;
            srcW = maxW;
        }
        return new int[]{
                srcW, srcH
        };
    }

    // Sizes are given for a 720px wide screen and scaled to the actual screen width.
    public static int[] fitToScreenWidth(int width, int height, int maxWidth) {
        Point p = DensityUtils.getScreenSize(AppEnvironment.getInstance().getContext());
        // On a 1080px wide screen, 360x200 becomes 540x300 before the clamp; dividing by 720.0f
        // keeps the fraction until the final int cast.
        width = (int) (p.x * width / 720.0f);
        height = (int) (p.x * height / 720.0f);
        return fitSize(width, height, maxWidth);
    }

    @SuppressWarnings("deprecation")
    public static Drawable createStateDrawable(int id) {
        Context context = AppEnvironment.getInstance().getContext();
        return createStateDrawable(context.getResources().getDrawable(id));
    }

    public static Drawable createStateDrawable(Drawable normal) {
        // StateListDrawable uses the first entry whose states all match, so the catch-all empty
        // state must be added last. The first entry needs both focused and selected. The same
        // normal instance is drawn in all three entries.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_selected},
                createCoverDrawable(normal));
        drawable.addState(new int[] { android.R.attr.state_pressed }, createCoverDrawable(normal));
        drawable.addState(new int[] {}, normal);
        return drawable;
    }

    @SuppressWarnings("deprecation")
    public static Drawable createCoverDrawable(int id) {
        Context context = AppEnvironment.getInstance().getContext();
        return createCoverDrawable(context.getResources().getDrawable(id));
    }

    /**
     * Layers draw in array order, so the cover color is painted over the origin image.
     */
    public static Drawable createCoverDrawable(Drawable origin) {
        Drawable highlight = new ColorDrawable(AppEnvironment.getInstance().getContext().
                getResources().getColor(R.color.cover_color));
        return new LayerDrawable(new Drawable[] { origin, highlight } );
    }

    public static String resizeImageUrl(String url, int targetWidth) {
        return resizeImageUrl(url, targetWidth, true);
    }

    public static String resizeImageUrl(String url, int targetWidth, final boolean webp) {
        if (!TextUtils.isEmpty(url)) {
            Context context = AppEnvironment.getInstance().getContext();
            final int maxWidth = maxImageWidth(context);
            // This only shrinks. If maxImageWidth returns 984, a target of 1200 yields a URL
            // requesting width 984, while a target of 800 returns the URL unchanged.
            if (targetWidth > maxWidth && isResizableImageUrl(url) && !url.contains("?")) {
                url = imageUrlWithWidth(url, maxWidth, webp);
            }
        }
        return url;
    }

    public static String screenWidthImageUrl(Context context, String url) {
        return screenWidthImageUrl(context, url, true);
    }

    public static String screenWidthImageUrl(Context context, String url, boolean webp) {
        Point screenSize = DensityUtils.getScreenSize(context);
        return imageUrlWithWidth(url, screenSize.x, webp);
    }

    public static String thumbnailUrl(String url) {
        return thumbnailUrl(url, true);
    }

    public static String thumbnailUrl(String url, boolean webp) {
        return imageUrlWithWidth(url, 200, webp);
    }

    public static String mediumImageUrl(String url) {
        return mediumImageUrl(url, true);
    }

    public static String mediumImageUrl(String url, boolean webp) {
        return imageUrlWithWidth(url, 600, webp);
    }

    public static String imageUrlWithWidth(@NonNull String url, int width) {
        return imageUrlWithWidth(url, width, true);
    }

    public static String imageUrlWithWidth(@NonNull String url, int width, boolean webp) {
        // The '?' check stops a second query from being appended to a URL that already has one.
        // For width 600 with webp the suffix is ?imageView2/2/w/600/format/webp. Empty URLs and
        // URLs on other hosts are returned as is.
        if (!TextUtils.isEmpty(url) && isResizableImageUrl(url) && !url.contains("?")) {
            return new StringBuilder(url).append("?imageView2/2/w/").append(width).append(webp ? "/format/webp" : "").toString();
        }
        return url;
    }

    public static String thumbnailBlurUrl(@NonNull String url, int width, int height, int blur, boolean webp) {
        // Unlike imageUrlWithWidth there is no empty check, so url must be non-null. With width
        // 100, height 50 and blur 20, the suffix is ?imageMogr2/thumbnail/100x/blur/50x20.
        if(isResizableImageUrl(url) && !url.contains("?")) {
            return new StringBuilder(url).append("?imageMogr2/thumbnail/").
                    append(width).append("x").append("/blur/").append(height).append("x").
                    append(blur).append(webp ? "/format/webp" : "").toString();
        }
        return url;
    }

    // Only images on these hosts accept the resize/blur query parameters.
    private static boolean isResizableImageUrl(String url) {
        return url.startsWith("http://images.example")
                || url.startsWith("http://storage.example")
                || url.startsWith("http://static.example");
    }

    /**
     * Screen width in pixels less 32dp converted to pixels by DensityUtils.dpToPx.
     */
    public static int maxImageWidth(Context context) {
        return DensityUtils.getScreenSize(context).x - DensityUtils.dpToPx(context, 32.0F);
    }

    public static void setImageWithFade(ImageView iv, Drawable drawable, int duration) {
        // Does nothing when either argument is null, so no animation starts on a view whose image
        // was not replaced.
        if (iv != null && drawable != null) {
            iv.setImageDrawable(drawable);
            startFadeIn(iv, duration);
        }
    }

    public static void setImageWithFade(ImageView iv, Bitmap bitmap, int duration) {
        if (iv != null && bitmap != null) {
            iv.setImageBitmap(bitmap);
            startFadeIn(iv, duration);
        }
    }

    private static void startFadeIn(ImageView view, int duration) {
        if (view != null) {
            // Alpha goes from fully transparent to opaque over duration milliseconds, slowing
            // toward the end.
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(duration);
            anim.setInterpolator(new DecelerateInterpolator());
            view.startAnimation(anim);
        }
    }
}
