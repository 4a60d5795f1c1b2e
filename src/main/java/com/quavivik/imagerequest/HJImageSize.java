/*
 * Thin subclass of the library's ImageSize, so HJImageLoader's sized load can take it; both
 * constructors pass their arguments through unchanged.
 */
package com.quavivik.imagerequest;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public class HJImageSize extends ImageSize {
    public HJImageSize(int width, int height) {
        super(width, height);
    }

    public HJImageSize(int width, int height, int scaleUpLimit) {
        super(width, height, scaleUpLimit);
    }
}
