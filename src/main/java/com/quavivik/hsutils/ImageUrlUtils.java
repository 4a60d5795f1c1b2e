package com.quavivik.hsutils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Image addresses for the loaders: a server address made fetchable (see ImageUrlKt.asImageUrl),
 * and the image server's resize query ("?imageView2/2/w/WIDTH", "/format/webp" for a webp copy),
 * which is added only to an http(s) address that has no query of its own.
 */
public class ImageUrlUtils {

    private ImageUrlUtils() {
    }

    /** A scheme-less address ("//host/a.png") gets "http:"; null stays null. */
    public static String resolve(String url) {
        return ImageUrlKt.asImageUrl(url);
    }

    /** The address at the screen's width, for images that fill the screen's width. */
    public static String getImageUrl(Context context, String url) {
        return withWidth(url, DensityUtils.getScreenSize(context).x, true);
    }

    /** The address, as a webp copy when asked. */
    public static String getUrl(String url, boolean webp) {
        String resolved = resolve(url);
        if (webp && isResizable(resolved)) {
            return resolved + "?imageView2/2/format/webp";
        }
        return resolved;
    }

    public static String withWidth(String url, int width) {
        return withWidth(url, width, true);
    }

    /** The address of a copy scaled down to this width, e.g. "http://h/a.png?imageView2/2/w/720/format/webp". */
    public static String withWidth(String url, int width, boolean webp) {
        String resolved = resolve(url);
        if (width > 0 && isResizable(resolved)) {
            return resolved + "?imageView2/2/w/" + width + (webp ? "/format/webp" : "");
        }
        return resolved;
    }

    private static boolean isResizable(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))
                && !url.contains("?");
    }
}
