/*
 * Factories for the option builders behind HJImageLoader's configs. Each call returns a new
 * builder, so a caller can adjust it without affecting others.
 */
package com.quavivik.imagerequest;

import android.graphics.Bitmap;

public class HJImageLoaderPresets {
    /**
     * Default: memory and disk caching, one dark placeholder for loading, failure and empty uri,
     * RGB_565 bitmaps at 2 bytes per pixel, and the NONE_SAFE scale type.
     */
    public static HJImageOptions createDefaultOptions() {
        HJImageOptions builder = HJImageOptionsBuilder.create();
        builder.setCacheInMemory(true)
                .setCacheOnDisk(true)
                .setLoadingImageRes(R.drawable.pic_default_dark_middle)
                .setFailImageRes(R.drawable.pic_default_dark_middle)
                .setEmptyUriImageRes(R.drawable.pic_default_dark_middle)
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .setScaleType(HJImageLoaderScaleType.NONE_SAFE);
        return builder;
    }

    public static HJImageOptions createAvatarOptions() {
        // Starts from the defaults and swaps only the three placeholders, keeping caching, bitmap
        // config and scale type.
        HJImageOptions builder = createDefaultOptions();
        builder.setLoadingImageRes(R.drawable.pic_avatar_default)
                .setFailImageRes(R.drawable.pic_avatar_default)
                .setEmptyUriImageRes(R.drawable.pic_avatar_default);
        return builder;
    }

    public static HJImageOptions createBigOptions() {
        HJImageOptions builder = createDefaultOptions();
        builder.setLoadingImageRes(R.drawable.pic_default_large)
                .setFailImageRes(R.drawable.pic_default_large)
                .setEmptyUriImageRes(R.drawable.pic_default_large);
        return builder;
    }

    public static HJImageOptions createOptionsForRes(int imageRes) {
        // Starts from an empty builder, so bitmap config and scale type stay at the library's
        // defaults.
        HJImageOptions builder = HJImageOptionsBuilder.create();
        builder.setLoadingImageRes(imageRes)
                .setFailImageRes(imageRes)
                .setEmptyUriImageRes(imageRes)
                .setCacheInMemory(true)
                .setCacheOnDisk(true);
        return builder;
    }
}
