/*
 * Shows a bitmap clipped to a rounded rectangle inside the padding, with an optional stroked
 * frame. onDraw opens an offscreen layer and fills a black rounded-rect mask. It then switches the
 * BitmapDrawable's own paint to SRC_IN, so the image lands only where the mask is. After stroking
 * the frame it restores that paint's color, mode, antialiasing, stroke width and style and closes
 * the layer. Drawables that are not BitmapDrawable, or have no paint, are drawn unclipped by the
 * superclass.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带圆角的ImageView
 */
public class RoundRectImageView extends ImageView {

    /**
     * -1 marks an unset corner length; as a color int it is also opaque white, which is the frame
     * color used when none is given.
     */
    private static final int UNSET = -1;

    protected final RectF contentRect = new RectF();

    private final PorterDuffXfermode srcInXfermode = new PorterDuffXfermode(
            PorterDuff.Mode.SRC_IN);

    private int cornerLength = UNSET;

    private int frameWidth = 0;

    private int frameColor = UNSET;

    public RoundRectImageView(final Context context) {
        // This constructor skips init, so the corners and frame keep their defaults.
        super(context);
    }

    public RoundRectImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundRectImageView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * 设置边框颜色
     */
    public void setFrameColor(int color) {
        frameColor = color;
        invalidate();
    }

    private void init(final Context context,
            final AttributeSet attrs,
            final int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundRectImageView, defStyle,0);

        if (a == null) {
            return;
        }

        final int N = a.getIndexCount();
        for(int i = N-1; i >= 0; i--){
            final int attr = a.getIndex(i);
            if (attr == R.styleable.RoundRectImageView_ui_cornerLength) {
                cornerLength = a.getDimensionPixelSize(attr, cornerLength);
            } else if (attr == R.styleable.RoundRectImageView_ui_frameWidth) {
                frameWidth = a.getDimensionPixelSize(attr, frameWidth);
            } else if (attr == R.styleable.RoundRectImageView_ui_frameColor) {
                frameColor = a.getColor(attr, frameColor);
            }
        }
        a.recycle();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            final BitmapDrawable bitmap = (BitmapDrawable) drawable;
            final Paint paint = bitmap.getPaint();
            if (paint != null) {
                final int color = paint.getColor();
                final Xfermode xfermode = paint.getXfermode();
                final boolean antiAlias = paint.isAntiAlias();

                final int left = getPaddingLeft();
                final int top = getPaddingTop();
                final int right = getWidth() - getPaddingRight();
                final int bottom = getHeight() - getPaddingBottom();

                contentRect.set(left, top, right, bottom);
                // The separate layer makes SRC_IN blend the image against the mask alone rather
                // than against what was drawn behind the view.
                canvas.saveLayer(contentRect, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                final int offset = frameWidth;
                contentRect.inset(offset, offset);
                // The mask sits inside the frame, so its radius shrinks by both frame edges.
                // Example: cornerLength 20 and frameWidth 4 give 12.
                final int cornerLength = this.cornerLength - frameWidth * 2;

                paint.setAntiAlias(true);
                paint.setColor(0xFF000000);
                // With no corner length, the radii equal the rect's full width and height, which
                // is more than half of each, so the corners meet and the mask becomes an oval.
                final float radiusX = (this.cornerLength == UNSET) ? contentRect.width() : cornerLength;
                final float radiusY = (this.cornerLength == UNSET) ? contentRect.height() : cornerLength;
                canvas.drawRoundRect(contentRect, radiusX, radiusY, paint);
                paint.setXfermode(srcInXfermode);
                // An exception from the image draw is printed and swallowed, so the paint is still
                // restored and the saved layer still closed.
                try{
                    super.onDraw(canvas);
                }
                catch(Exception ex){
                    ex.printStackTrace();
                }

                final float strokeWidth = paint.getStrokeWidth();
                final Paint.Style style = paint.getStyle();
                if (frameWidth > 0) {
                    // Moving the rect back out by half the frame width centers the stroke on the
                    // band between the padding edge and the mask. Example: frameWidth 6 insets by
                    // 6 and then outsets by 3, and a 6-wide stroke covers 0 to 6 from the padding.
                    contentRect.inset(-(frameWidth / 2), -(frameWidth / 2));
                    drawFrame(canvas, contentRect, radiusX + frameWidth, radiusY + frameWidth, paint);
                }
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(style);

                paint.setXfermode(xfermode);
                paint.setColor(color);
                paint.setAntiAlias(antiAlias);
                canvas.restore();
            } else {
                super.onDraw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    private void drawFrame(Canvas canvas, RectF rect, float rx, float ry, Paint paint) {
        // Clearing the transfer mode lets the frame draw over the image instead of being masked by
        // it.
        paint.setXfermode(null);
        paint.setColor(frameColor);
        paint.setStrokeWidth(frameWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rect, rx, ry, paint);
    }
}
