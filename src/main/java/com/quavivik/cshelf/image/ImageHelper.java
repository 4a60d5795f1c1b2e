/*
 * Static helpers for image views. They scale sizes to a width, build pressed and selected
 * drawables with a colored cover layer, and fade images in. They also add resize, blur and webp
 * query strings to URLs on three known http hosts. A URL that is empty, on any other host, or
 * already holding a "?" is returned unchanged, so a query is never added twice.
 */
package com.quavivik.cshelf.image;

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

import com.quavivik.cshelf.R;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsutils.DensityUtils;

public class ImageHelper {
    public static int[] fitSize(int width, int height, int fitWidth) {
        // Scales down only: for 1080x720 fitted to 540, height is 540*720/1080 = 360 and width is
        // 540. A smaller or non-positive size is returned as given.
        if (width > 0 && height > 0 && width > fitWidth) {
            height = fitWidth * height / width;
            width = fitWidth;
        }

        return new int[]{width, height};
    }

    public static int[] fitSizeToScreen(int width, int height, int fitWidth) {
        Point point = DensityUtils.getScreenSize(AppEnvironment.getInstance().getContext());
        // Sizes are given for a 720 pixel wide design, so on a 1440 pixel screen 360 becomes
        // 1440*360/720 = 720 before the fit.
        return fitSize((int) (point.x * width / 720f), (int) (point.x * height / 720f), fitWidth);
    }

    public static Drawable stateDrawableFromRes(int drawableRes) {
        Drawable drawable = AppEnvironment.getInstance().getContext().getResources().getDrawable(drawableRes);
        return stateDrawable(drawable);
    }

    public static Drawable stateDrawable(Drawable drawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable picks the first state set that matches, so the empty set, which
        // matches everything, must stay last.
        stateListDrawable.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_selected}, coverDrawable(drawable));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, coverDrawable(drawable));
        stateListDrawable.addState(new int[]{}, drawable);

        return stateListDrawable;
    }

    public static Drawable coverDrawableFromRes(int drawableRes) {
        Drawable drawable = AppEnvironment.getInstance().getContext().getResources().getDrawable(drawableRes);
        return coverDrawable(drawable);
    }

    public static Drawable coverDrawable(Drawable drawable) {
        // LayerDrawable draws layers in array order, so the cover color is painted over the image.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{drawable,
                new ColorDrawable(AppEnvironment.getInstance()
                    .getContext()
                    .getResources()
                    .getColor(R.color.cover_color))});
        return layerDrawable;
    }

    public static String fitUrlToWidth(String url, int width) {
        return fitUrlToWidthFormat(url, width, true);
    }

    public static String fitUrlToWidthFormat(String url, int width, boolean toWebp) {
        if (!TextUtils.isEmpty(url)) {
            int contentWidth = getContentWidth(AppEnvironment.getInstance().getContext());
            // The URL is rewritten only when the asked width exceeds the content width, and then
            // to the content width, so a request of 2000 on a 984 content width asks for 984.
            if (width > contentWidth
                    && isHostedImageUrl(url)
                    && !url.contains("?")) {
                url = sizedUrlFormat(url, contentWidth, toWebp);
            }
        }

        return url;
    }

    public static String urlForScreenWidth(Context context, String url) {
        return urlForScreenWidthFormat(context, url, true);
    }

    public static String urlForScreenWidthFormat(Context context, String url, boolean toWebp) {
        Point point = DensityUtils.getScreenSize(context);
        return sizedUrlFormat(url, point.x, toWebp);
    }

    public static String smallImageUrl(String url) {
        return smallImageUrlFormat(url, true);
    }

    public static String smallImageUrlFormat(String url, boolean toWebp) {
        return sizedUrlFormat(url, 200, toWebp);
    }

    public static String largeImageUrl(String url) {
        return largeImageUrlFormat(url, true);
    }

    public static String largeImageUrlFormat(String url, boolean toWebp) {
        return sizedUrlFormat(url, 600, toWebp);
    }

    public static String sizedUrl(@NonNull String url, int width) {
        return sizedUrlFormat(url, width, true);
    }

    public static String sizedUrlFormat(@NonNull String url, int width, boolean toWebp) {
        if (!TextUtils.isEmpty(url)
                && isHostedImageUrl(url)
                && !url.contains("?")) {
            StringBuilder builder = new StringBuilder(url);
            // For width 200 with webp, a hosted URL u becomes u?imageView2/2/w/200/format/webp.
            builder.append("?imageView2/2/w/").append(width);

            if (toWebp) {
                builder.append("/format/webp");
            }
            return builder.toString();
        }

        return url;
    }

    public static String blurredThumbnailUrl(@NonNull String url, int size, int px, int sigma, boolean toWebp) {
        if (isHostedImageUrl(url) && !url.contains("?")) {
            StringBuilder builder = new StringBuilder(url);
            // With size 100, px 20 and sigma 10, the query is
            // ?imageMogr2/thumbnail/100x/blur/20x10, plus /format/webp when asked.
            builder.append("?imageMogr2/thumbnail/").append(size).append("x").append("/blur/").append(px)
                    .append("x").append(sigma);
            if (toWebp)
                builder.append("/format/webp");

            return builder.toString();
        }

        return url;
    }

    private static boolean isHostedImageUrl(String url) {
        return url.startsWith("http://static.images.example")
                || url.startsWith("http://bucket.cdn.example")
                || url.startsWith("http://media.images.example");
    }

    public static int getContentWidth(Context context) {
        // The screen width less 32dp converted to pixels.
        return DensityUtils.getScreenSize(context).x - DensityUtils.dpToPx(context, 32f);
    }

    public static void setImageWithFade(ImageView image, Drawable drawable, int duration) {
        if (image != null && drawable != null) {
            image.setImageDrawable(drawable);
            fadeIn(image, duration);
        }
    }

    public static void setBitmapWithFade(ImageView image, Bitmap bitmap, int duration) {
        if (image != null && bitmap != null) {
            image.setImageBitmap(bitmap);
            fadeIn(image, duration);
        }
    }

    private static void fadeIn(ImageView image, int duration) {
        if (image != null) {
            // Alpha goes from fully transparent to opaque, slowing toward the end because of the
            // decelerate interpolator.
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(duration);
            animation.setInterpolator(new DecelerateInterpolator());
            image.startAnimation(animation);
        }
    }
}
