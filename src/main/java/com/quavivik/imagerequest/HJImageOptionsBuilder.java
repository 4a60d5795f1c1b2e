/*
 * Implements the option setters by forwarding each one to a wrapped library builder and returning
 * itself for chaining. The processor is also kept in its own field so getProcessor can report it.
 * build can be called repeatedly and reflects the settings at that moment.
 */
package com.quavivik.imagerequest;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.quavivik.imagerequest.display.ImageDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class HJImageOptionsBuilder implements HJImageOptions {
    private DisplayImageOptions.Builder builder;
    private ImageDisplayer processor;

    public static HJImageOptionsBuilder create() {
        return new HJImageOptionsBuilder();
    }

    public HJImageOptionsBuilder() {
        // The builder must exist before any setter runs, because setters use it without a null
        // check.
        resetBuilder();
    }

    /*** setter begin ***/
    @Override
    public HJImageOptions setLoadingImageRes(int resId) {
        builder.showImageOnLoading(resId);
        return this;
    }

    @Override
    public HJImageOptions setLoadingImage(Drawable drawable) {
        builder.showImageOnLoading(drawable);
        return this;
    }

    @Override
    public HJImageOptions setEmptyUriImageRes(int resId) {
        builder.showImageForEmptyUri(resId);
        return this;
    }

    @Override
    public HJImageOptions setEmptyUriImage(Drawable drawable) {
        builder.showImageForEmptyUri(drawable);
        return this;
    }

    @Override
    public HJImageOptions setFailImageRes(int resId) {
        builder.showImageOnFail(resId);
        return this;
    }

    @Override
    public HJImageOptions setFailImage(Drawable drawable) {
        builder.showImageOnFail(drawable);
        return this;
    }

    @Override
    public HJImageOptions setCacheInMemory(boolean cacheInMemory) {
        builder.cacheInMemory(cacheInMemory);
        return this;
    }

    @Override
    public HJImageOptions setCacheOnDisk(boolean cacheOnDisk) {
        builder.cacheOnDisk(cacheOnDisk);
        return this;
    }

    @Override
    public HJImageOptions setScaleType(HJImageLoaderScaleType scaleType) {
        // A null scaleType throws here; the argument converts itself into the library's scale
        // type.
        builder.imageScaleType(scaleType.build(scaleType));
        return this;
    }

    @Override
    public HJImageOptions setBitmapConfig(Bitmap.Config config) {
        builder.bitmapConfig(config);
        return this;
    }

    @Override
    public HJImageOptions setRoundedDisplayer(int cornerRadius, boolean r, boolean s, boolean t) {
        builder.displayer(new RoundedBitmapDisplayer(cornerRadius));
        return this;
    }

    @Override
    public HJImageOptions setProcessor(ImageDisplayer processor) {
        this.processor = processor;
        // Shares the displayer setting with setRoundedDisplayer, so whichever runs last decides
        // the displayer; the processor field changes only here.
        builder.displayer(processor);
        return this;
    }
    /*** setter end ***/

    /*** getter begin ***/
    @Override
    public ImageDisplayer getProcessor() {
        return processor;
    }
    /*** getter end ***/

    @Override
    public HJImageOptions resetBuilder() {
        // Drops every setting made so far, including the displayer; the processor field is left
        // unchanged.
        builder = new DisplayImageOptions.Builder();
        return this;
    }

    @Override
    public DisplayImageOptions build() {
        if (null == builder) {
            resetBuilder();
        }
        // Each call makes a new options object from the current settings, so the builder can be
        // changed and built again.
        return builder.build();

    }
}
