/*
 * Draws an ImageView whose four corners can each be rounded by its own radius from layout
 * attributes. draw renders the normal view into an offscreen bitmap, fills each rounded corner's
 * outer region with a DST_OUT paint that makes those pixels transparent, then copies the bitmap to
 * the real canvas. A corner with radius 0 stays square. The scale type is forced to CENTER_CROP
 * both in init and on every later setScaleType call.
 */
package com.quavivik.hsview.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavivik.hsview.R;

public class RoundAngleImageView extends ImageView {

	/**
	 * Has no transfer mode, so the finished bitmap is blended normally onto the view's canvas.
	 */
	private Paint bitmapPaint;

	/**
	 * DST_OUT erases the destination wherever this paint is drawn; only its alpha counts, and
	 * opaque white erases fully.
	 */
	private Paint cornerPaint;

	/**
	 * Radii in pixels; a view built without attributes keeps all four at 0.
	 */
	private float leftTopRadius = 0, rightTopRadius = 0, leftBottomRadius = 0,
			rightBottomRadius = 0;

	public RoundAngleImageView(Context context) {
		super(context);
		init(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setScaleType(ScaleType.CENTER_CROP);
		if (attrs != null) {
			TypedArray attributes = context.obtainStyledAttributes(attrs,
					R.styleable.RoundAngleImageView);
			// Dimension attributes are rounded to whole pixels, e.g. 8dp at density 2.5 gives 20.
			leftTopRadius = attributes.getDimensionPixelSize(
					R.styleable.RoundAngleImageView_raiv_left_top_corner_radius,
					0);
			rightTopRadius = attributes
					.getDimensionPixelSize(
							R.styleable.RoundAngleImageView_raiv_right_top_corner_radius,
							0);
			leftBottomRadius = attributes
					.getDimensionPixelSize(
							R.styleable.RoundAngleImageView_raiv_left_bottom_corner_radius,
							0);
			rightBottomRadius = attributes
					.getDimensionPixelSize(
							R.styleable.RoundAngleImageView_raiv_right_bottom_corner_radius,
							0);
			attributes.recycle();
		}

		cornerPaint = new Paint();
		cornerPaint.setColor(Color.WHITE);
		cornerPaint.setAntiAlias(true);
		cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		bitmapPaint = new Paint();
		bitmapPaint.setXfermode(null);
	}

	@Override
	public void draw(Canvas canvas) {
		// createBitmap needs a positive width and height, so a view not yet laid out is drawn
		// directly, without rounding.
		if (getWidth() > 0 && getHeight() > 0) {
			// 重新绘制Bitmap
			Bitmap mCache = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			// 在mCacheCanvas上绘图，相当于在mCache上绘图
			final Canvas mCacheCanvas = new Canvas(mCache);
			// The view, background included, is rendered into the cache so the corners can be cut
			// out of its pixels.
			super.draw(mCacheCanvas);
			// 利用PorterDuffXfermode在mCacheCanvas上绘图
			drawLeftTopCorner(mCacheCanvas);
			drawRightTopCorner(mCacheCanvas);
			drawLeftBottomCorner(mCacheCanvas);
			drawRightBottomCorner(mCacheCanvas);
			// 利用bitmapPaint将mCache绘制到View上
			canvas.drawBitmap(mCache, 0, 0, bitmapPaint);
			// A new bitmap is allocated and freed on every draw.
			mCache.recycle();
		} else {
			super.draw(canvas);
		}
	}

	/**
	 * 绘制左上角
	 */
	private void drawLeftTopCorner(Canvas canvas) {
		if (leftTopRadius > 0) {
			Path path = new Path();
			// The region runs from (0,r) to the corner (0,0) to (r,0), then along the arc from its
			// top point back to (0,r); with r=10 the arc box is 0..20 and the region between
			// corner and curve is erased.
			path.moveTo(0, leftTopRadius);
			path.lineTo(0, 0);
			path.lineTo(leftTopRadius, 0);
			path.arcTo(
					new RectF(0, 0, leftTopRadius * 2, leftTopRadius * 2),
					-90, -90);
			path.close();
			canvas.drawPath(path, cornerPaint);
		}
	}

	/**
	 * 绘制左下角
	 */
	private void drawLeftBottomCorner(Canvas canvas) {
		if (leftBottomRadius > 0) {
			Path path = new Path();
			// Same shape at the bottom left: the arc starts at 90 degrees, the bottom point (r,h),
			// and sweeps to 180 degrees, the left point (0,h-r).
			path.moveTo(0, getHeight() - leftBottomRadius);
			path.lineTo(0, getHeight());
			path.lineTo(leftBottomRadius, getHeight());
			path.arcTo(
					new RectF(0, getHeight() - leftBottomRadius * 2,
							0 + leftBottomRadius * 2, getHeight()), 90, 90);
			path.close();
			canvas.drawPath(path, cornerPaint);
		}
	}

	/**
	 * 绘制右下角
	 */
	private void drawRightBottomCorner(Canvas canvas) {
		if (rightBottomRadius > 0) {
			Path path = new Path();
			path.moveTo(getWidth() - rightBottomRadius, getHeight());
			path.lineTo(getWidth(), getHeight());
			path.lineTo(getWidth(), getHeight() - rightBottomRadius);
			// The arc starts at 0 degrees, the right point (w,h-r), and sweeps 90 degrees to the
			// bottom point (w-r,h).
			path.arcTo(new RectF(getWidth() - rightBottomRadius * 2,
					getHeight() - rightBottomRadius * 2, getWidth(),
					getHeight()), 0, 90);
			path.close();
			canvas.drawPath(path, cornerPaint);
		}
	}

	/**
	 * 绘制右上角
	 */
	private void drawRightTopCorner(Canvas canvas) {
		if (rightTopRadius > 0) {
			Path path = new Path();
			path.moveTo(getWidth(), rightTopRadius);
			path.lineTo(getWidth(), 0);
			path.lineTo(getWidth() - rightTopRadius, 0);
			// The arc starts at -90 degrees, the top point (w-r,0), and sweeps to the right point
			// (w,r), which closes the region back to the corner.
			path.arcTo(
					new RectF(getWidth() - rightTopRadius * 2, 0, getWidth(),
							0 + rightTopRadius * 2), -90, 90);
			path.close();
			canvas.drawPath(path, cornerPaint);
		}
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// The argument is ignored, so XML or code cannot change the crop.
		super.setScaleType(ScaleType.CENTER_CROP);
	}
}
