package com.quavivik.imagerequest;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * How a loaded image is scaled down while decoding; each value names the loader's scale type.
 */
public enum HJImageLoaderScaleType {
    NONE, NONE_SAFE, IN_SAMPLE_POWER_OF_2, IN_SAMPLE_INT, EXACTLY, EXACTLY_STRETCHED;

    public ImageScaleType build(HJImageLoaderScaleType scaleType) {
        return ImageScaleType.valueOf(scaleType.name());
    }
}
