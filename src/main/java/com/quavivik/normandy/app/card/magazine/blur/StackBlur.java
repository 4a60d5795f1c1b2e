/*
 * Blurs a Bitmap and returns the result as a BitmapDrawable. The pixels go through seven rounds of
 * a horizontal and then a vertical box blur, and finally one triangle-blur pass in each direction.
 * Each pass writes its output transposed, so calling it again with width and height swapped blurs
 * along the other axis and puts the image back upright. The two int buffers take turns as source
 * and destination.
 */
package com.quavivik.normandy.app.card.magazine.blur;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class StackBlur {

	/**
	 * 水平模糊度
	 */
	private static float horizontalRadius = 10;

	/**
	 * 竖直模糊度
	 */
	private static float verticalRadius = 10;

	/**
	 * 重复次数
	 */
	private static int iterations = 7;
	
	/**
	 * 模糊处理
	 */
	public static Drawable blur(Bitmap img) {
		if (img == null) {
			// A null input gives a null drawable, with no bitmap allocated.
			return null;
		}

		int w = img.getWidth();
		int h = img.getHeight();

		int[] pix = new int[w * h];
		int[] outpix = new int[w * h];

		Bitmap res = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		img.getPixels(pix, 0, w, 0, 0, w, h);
		for (int i = 0; i < iterations; i++) {
			// With radius 10, each pass averages 21 pixels, so seven double passes give a strong
			// blur.
			boxBlur(pix, outpix, w, h, horizontalRadius);
			boxBlur(outpix, pix, h, w, verticalRadius);
		}
		// With whole-number radii, frac is 0 and a is 1, so this pass keeps every pixel unchanged.
		triangleBlur(pix, outpix, w, h, horizontalRadius);
		triangleBlur(outpix, pix, h, w, verticalRadius);

		res.setPixels(pix, 0, w, 0, 0, w, h);
		return new BitmapDrawable(res);
	}

	public static void boxBlur(int[] in, int[] out, int width, int height, float radius) {
		int widthMinus1 = width - 1;
		int r = (int) radius;
		// The divide table turns a channel sum into its average without a division per pixel. With
		// r = 10 the table size is 21, so it holds 5376 entries, enough for the largest sum of 255
		// × 21 = 5355.
		int tableSize = 2 * r + 1;
		int divide[] = new int[256 * tableSize];
		for (int i = 0; i < 256 * tableSize; i++) {
			divide[i] = i / tableSize;
		}

		int inIndex = 0;

		for (int y = 0; y < height; y++) {
			int outIndex = y;
			int ta = 0, tr = 0, tg = 0, tb = 0;
			// The first window reads pixels clamped to the row, so for x = 0 the left side repeats
			// pixel 0 r times.
			for (int i = -r; i <= r; i++) {
				int rgb = in[inIndex + clamp(i, 0, width - 1)];
				ta += (rgb >> 24) & 0xff;
				tr += (rgb >> 16) & 0xff;
				tg += (rgb >> 8) & 0xff;
				tb += rgb & 0xff;
			}

			for (int x = 0; x < width; x++) {
				// outIndex starts at y and grows by height, so row y of the input becomes column y
				// of the output.
				out[outIndex] = divide[ta] << 24 | divide[tr] << 16 | divide[tg] << 8 | divide[tb];

				// The window slides by adding the pixel at x + r + 1 and removing the pixel at x −
				// r, each clamped to the row, so every pixel costs a constant amount of work.
				int i1 = x + r + 1;
				if (i1 > widthMinus1)
					i1 = widthMinus1;
				int i2 = x - r;
				if (i2 < 0)
					i2 = 0;
				int rgb1 = in[inIndex + i1];
				int rgb2 = in[inIndex + i2];

				ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
				tr += ((rgb1 & 0xff0000) - (rgb2 & 0xff0000)) >> 16;
				tg += ((rgb1 & 0xff00) - (rgb2 & 0xff00)) >> 8;
				tb += (rgb1 & 0xff) - (rgb2 & 0xff);
				outIndex += height;
			}
			inIndex += width;
		}
	}

	public static void triangleBlur(int[] in, int[] out, int width, int height, float radius) {
		float frac = radius - (int) radius;
		float a = 1.0f / (1.0f + 2 * frac);
		for (int y = 0; y < height; y++) {
			// The first and last pixels of each row are copied as they are; the inner pixels mix
			// their left and right neighbours in with weight frac.
			out[y] = in[y * width];
			int outIndex = y + height;
			for (int x = 1; x < width - 1; x++) {
				int rgb1 = in[y * width + x - 1];
				int rgb2 = in[y * width + x];
				int rgb3 = in[y * width + x + 1];

				// Each channel becomes (left + right) × frac + centre, scaled by a = 1 / (1 +
				// 2·frac), so the weights add up to 1.
				int rgb = ((int) (((int) (((rgb1 & 0xff) + (rgb3 & 0xff)) * frac) + (rgb2 & 0xff)) * a)) | ((int) (((int) (((rgb1 >> 8 & 0xff) + (rgb3 >> 8 & 0xff))
						* frac) + (rgb2 >> 8 & 0xff)) * a) << 8) | ((int) (((int) (((rgb1 >> 16 & 0xff) + (rgb3 >> 16 & 0xff)) * frac) + (rgb2 >> 16 & 0xff))
								* a) << 16) | ((int) (((int) (((rgb1 >> 24 & 0xff) + (rgb3 >> 24 & 0xff)) * frac) + (rgb2 >> 24 & 0xff)) * a) << 24);

				out[outIndex] = rgb;

				outIndex += height;
			}
			out[outIndex] = in[y * width + width - 1];
		}
	}

	/**
	 * Returns pValue bounded to the range pMin to pMax; for example, clamp(-3, 0, 9) returns 0.
	 */
	public static int clamp(int pValue, int pMin, int pMax) {
		if (pValue < pMin)
			return pMin;
		if (pValue > pMax)
			return pMax;

		return pValue;
	}

}
