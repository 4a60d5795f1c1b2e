/*
 * Blurs a bitmap with seven rounds of box blur, each a horizontal pass followed by a vertical one.
 * It then runs a fractional-radius smoothing pass in each direction and wraps the result in a new
 * drawable. Every pass reads one int ARGB buffer and writes the other transposed. Calling a pass
 * with width and height swapped therefore blurs the other axis and restores the original layout,
 * so pix and wh take turns as source and target. The radii and pass count are static fields shared
 * by all calls.
 */
package com.quavivik.league.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BlurUtil {

    private static float horizontalRadius = 10;
    private static float verticalRadius = 10;
    /**
     * Repeated box passes approach a Gaussian-like falloff; each of the 7 rounds costs two full
     * passes over every pixel.
     */
    private static int BLUR_PASSES = 7;

    /**
     * Suppresses the deprecation warning of the BitmapDrawable constructor that takes no
     * Resources.
     */
    @SuppressWarnings("deprecation")
    public static Drawable blurBitmap(Bitmap bitmap) {

        if (bitmap == null) {
            return null;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] wh = new int[w * h];

        // The result goes into a new ARGB_8888 bitmap, so the input bitmap is only read.
        Bitmap outBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        // After each round the data is back in pix in row-major order, which is why the final
        // setPixels reads pix.
        for (int i = 0; i < BLUR_PASSES; i++) {
            boxBlurPass(pix, wh, w, h, horizontalRadius);
            boxBlurPass(wh, pix, h, w, verticalRadius);
        }

        // With the radius of 10 the fractional part is 0, so these two passes only transpose and
        // transpose back without changing colors.
        triangleBlurPass(pix, wh, w, h, horizontalRadius);
        triangleBlurPass(wh, pix, h, w, verticalRadius);

        outBitmap.setPixels(pix, 0, w, 0, 0, w, h);
        BitmapDrawable result = new BitmapDrawable(outBitmap);

        return result;
    }

    // 按行做盒式模糊, 结果转置写入output
    public static void boxBlurPass(int[] input, int[] output, int width,
            int height, float inRadius) {
        int lastIndex = width - 1;
        // Sums of one channel over the window range from 0 to 255 * tableSize, so a table of 256 *
        // tableSize quotients replaces one division per channel per pixel; radius 10 gives
        // tableSize 21 and 5376 entries.
        int tableSize = (int) inRadius * 2 + 1;

        int divide[] = new int[256 * tableSize];

        for (int i = 0; i < 256 * tableSize; i++)
            divide[i] = i / tableSize;

        int oPos = 0;
        int inPos = 0;

        int blurRadius = (int) inRadius;

        for (int y = 0; y < height; y++) {

            int totalAlpha = 0;
            int totalRed = 0;
            int totalGreen = 0;
            int totalBlue = 0;

            // Seeds the window for x = 0 with clamped indices, so positions left of the row repeat
            // the first pixel: with radius 10, the first pixel is summed 11 times.
            for (int x = -blurRadius; x <= blurRadius; x++) {
                int index = (y * width) // current index position
                        + clamp(x, 0, lastIndex);
                int accessColor = input[index];

                totalAlpha += (accessColor >> 24) & 0xFF;
                totalRed += (accessColor >> 16) & 0xFF;
                totalGreen += (accessColor >> 8) & 0xFF;
                totalBlue += accessColor & 0xFF;
            }

            int outPos = oPos;

            for (int x = 0; x < width; x++) {
                // Writes column-major: outPos starts at the row number and steps by height, so
                // pixel (x, y) lands at x * height + y.
                output[outPos] = (divide[totalAlpha] << 24)
                        | (divide[totalRed] << 16) | (divide[totalGreen] << 8)
                        | (divide[totalBlue]);

                // Slides the window one step by adding the pixel entering at x + radius + 1 and
                // dropping the one leaving at x - radius. Both are clamped to the row, so edge
                // pixels repeat.
                int nextX = x + blurRadius + 1;

                if (nextX > lastIndex) {
                    nextX = lastIndex;
                }

                int previousX = x - blurRadius;
                if (previousX < 0) {
                    previousX = 0;
                }

                int addIndex = inPos + nextX;
                int subIndex = inPos + previousX;

                totalAlpha += (input[addIndex] >> 24 & 0xFF)
                        - (input[subIndex] >> 24 & 0xFF);
                totalRed += (input[addIndex] & 0xFF0000)
                        - (input[subIndex] & 0xFF0000) >> 16;
                totalGreen += (input[addIndex] & 0x00FF00)
                        - (input[subIndex] & 0x00FF00) >> 8;
                totalBlue += (input[addIndex] & 0x0000FF)
                        - (input[subIndex] & 0x0000FF);

                outPos += height;

            }
            oPos += 1;
            inPos += width;

        }
    }

    // 按半径的小数部分与左右相邻像素加权混合, 结果转置写入dst
    public static void triangleBlurPass(int[] src, int[] dst, int width,
            int height, float inRadius) {
        // f is the fractional part of the radius, and factor normalises the weights f, 1, f. A
        // radius of 10.5 gives f 0.5 and factor 0.5, so each pixel becomes half itself plus a
        // quarter of each neighbour.
        float f = inRadius - (int) inRadius;
        float factor = 1.0f / (2.0f * f + 1.0f);
        int currentIndex = 0;
        int nextIndex = 0;
        for (int y = 0; y < height; y++) {
            // The first and last pixel of each row are copied unchanged because each lacks a
            // neighbour on one side.
            dst[nextIndex] = src[currentIndex];
            nextIndex += height;
            for (int x = 1; x < width - 1; x++) {
                int startColor = src[currentIndex + x - 1];
                int middleColor = src[currentIndex + x];
                int endColor = src[currentIndex + x + 1];

                int a = (int) (((int) ((((startColor >> 24) & 0xff)
                        + ((endColor >> 24) & 0xff))
                        * f) + ((middleColor >> 24) & 0xff)) * factor);
                int r = (int) (((int) ((((startColor >> 16) & 0xff)
                        + ((endColor >> 16) & 0xff))
                        * f) + ((middleColor >> 16) & 0xff)) * factor);
                int g = (int) (((int) ((((startColor >> 8) & 0xff)
                        + ((endColor >> 8) & 0xff))
                        * f) + ((middleColor >> 8) & 0xff)) * factor);
                int b = (int) (((int) (((startColor & 0xff) + (endColor & 0xff)) * f) + (middleColor & 0xff)) * factor);
                dst[nextIndex] = (a << 24) | (r << 16) | (g << 8) | b;
                nextIndex += height;
            }
            // A one-pixel row was already written as its first pixel; without this guard it would
            // be written again at the next column index, which lies past the end of dst.
            if (width > 1) {
                dst[nextIndex] = src[currentIndex + width - 1];
            }
            currentIndex += width;
            // Moves to the next output column: input row y + 1 starts at dst index y + 1.
            nextIndex = y + 1;
        }
    }

    /**
     * Returns x limited to the range a to b; expects a <= b.
     */
    public static int clamp(int x, int a, int b) {
        return (x < a) ? a : (x > b) ? b : x;
    }
}
