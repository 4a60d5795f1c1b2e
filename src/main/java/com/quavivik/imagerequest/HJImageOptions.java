/*
 * Fluent option setters whose results can be chained, ending in build, which yields the library's
 * display options. HJImageLoader reads getProcessor to decide whether to add its own displayer.
 */
package com.quavivik.imagerequest;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.quavivik.imagerequest.display.ImageDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public interface HJImageOptions{
    HJImageOptions setLoadingImageRes(int resId);

    HJImageOptions setLoadingImage(Drawable drawable);

    HJImageOptions setEmptyUriImageRes(int resId);

    HJImageOptions setEmptyUriImage(Drawable drawable);

    HJImageOptions setFailImageRes(int resId);

    HJImageOptions setFailImage(Drawable drawable);

    HJImageOptions setCacheInMemory(boolean cacheInMemory);

    HJImageOptions setCacheOnDisk(boolean cacheOnDisk);

    HJImageOptions setScaleType(HJImageLoaderScaleType scaleType);

    HJImageOptions setBitmapConfig(Bitmap.Config config);

    HJImageOptions setRoundedDisplayer(int cornerRadius, boolean r, boolean s, boolean t);

    HJImageOptions setProcessor(ImageDisplayer processor);

    /**
     * Null when no processor was set; HJImageLoader then attaches a UriCheckDisplayer on each
     * display call.
     */
    ImageDisplayer getProcessor();

    HJImageOptions resetBuilder();

    DisplayImageOptions build();

}
