package com.quavivik.restvolley.image;

/**
 * Placeholder images for one load: defaultImage while loading, errorImage when the load fails.
 * 0 means none.
 */
public class ImageOptions {

    private int defaultImage;

    private int errorImage;

    public static ImageOptions create() {
        return new ImageOptions();
    }

    public ImageOptions defaultImage(int resId) {
        this.defaultImage = resId;
        return this;
    }

    public ImageOptions errorImage(int resId) {
        this.errorImage = resId;
        return this;
    }

    public int getDefaultImage() {
        return defaultImage;
    }

    public int getErrorImage() {
        return errorImage;
    }
}
