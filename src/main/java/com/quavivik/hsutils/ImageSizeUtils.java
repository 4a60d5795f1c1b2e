/*
 * Computes display sizes that only shrink an image to a maximum width, keeping its aspect ratio.
 */
package com.quavivik.hsutils;

/**
 * 图片显示尺寸计算
 */
public class ImageSizeUtils {

    /**
     * 宽度超过maxWidth时按比例缩小到maxWidth, 否则原样; 返回{宽, 高}
     */
    public static int[] fitImageSize(int width, int height, int maxWidth) {
        if (width <= 0 || height <= 0) {
            return new int[]{width, height};
        }
        if (width > maxWidth) {
            // The long product avoids int overflow: 1000x600 at max 400 gives 600*400/1000 = 240.
            return new int[]{maxWidth, (int) ((long) height * maxWidth / width)};
        }
        return new int[]{width, height};
    }

    /**
     * gif不放大, 只在超出maxWidth时按比例缩小
     */
    public static int[] fitGifSize(int width, int height, int maxWidth) {
        return fitImageSize(width, height, maxWidth);
    }
}
