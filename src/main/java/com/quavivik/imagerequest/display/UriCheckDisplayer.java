/*
 * Sets a loaded bitmap on its target only while HJImageLoader.isViewBoundToUri reports that the
 * wrapped view is still bound to the URI given at construction. Otherwise the bitmap is dropped,
 * so a view that has moved on to another URI keeps its newer image.
 */
package com.quavivik.imagerequest.display;

import android.graphics.Bitmap;

import com.quavivik.imagerequest.HJImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;

/**
 * 描述:用来检查当前下载的图片的URL是否和View绑定
 */
public class UriCheckDisplayer implements ImageDisplayer {
    private final String imageUri;

    public UriCheckDisplayer(String imageUri) {
        this.imageUri = imageUri;
    }

    @Override
    public void display(Bitmap loadedImage, com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware, LoadedFrom loadedFrom) {
        if (HJImageLoader.isViewBoundToUri(imageUri, imageAware.getWrappedView())) {
            imageAware.setImageBitmap(loadedImage);
        }
    }
}
