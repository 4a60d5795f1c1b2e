package com.quavivik.imagerequest.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;

/**
 * 描述:一个不做任何操作的Displayer
 */
public class SimpleDisplayer implements ImageDisplayer {

    /**
     * 简单的显示
     *
     * @param loadedImage 要放置到ImageAware中的Bitmap
     * @param imageAware   要显示的ImageAware
     * @param loadedFrom   图片的来源
     */
    @Override
    public void display(Bitmap loadedImage, com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware, LoadedFrom loadedFrom) {
        // Passes loadedImage straight to imageAware.a without any transformation or animation,
        // whatever loadedFrom reports.
        imageAware.setImageBitmap(loadedImage);
    }
}
