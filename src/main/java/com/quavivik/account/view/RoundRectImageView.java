/*
 * Draws a bitmap image clipped to a rounded rectangle inside the padding, with an optional stroked
 * frame. onDraw paints a black rounded mask into an offscreen layer, then switches the bitmap's
 * own paint to SRC_IN so the image shows only inside the mask. It then draws the frame and
 * restores the paint. Sizes come from XML attributes read once at construction, while the frame
 * color can also be changed at run time. Drawables other than BitmapDrawable are drawn as a plain
 * ImageView.
 */
package com.quavivik.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavivik.account.R;

/**
 * 支持圆角及可选边框
 */
public class RoundRectImageView extends ImageView {

    /**
     * As an int, -1 is also opaque white, so an unset frameColor draws a white frame when
     * frameWidth is positive.
     */
    private static final int UNSET_VALUE = -1;

    protected final RectF bounds = new RectF();

    private final PorterDuffXfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    /**
     * When unset, the radii equal the full inner width and height, which drawRoundRect limits to
     * half of each, giving a pill or ellipse.
     */
    private int cornerLength = UNSET_VALUE;

    private int frameColor = UNSET_VALUE;

    private int frameWidth = 0;

    public RoundRectImageView(Context context) {
        super(context);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    public void setFrameColor(int frameColor) {
        this.frameColor = frameColor;
        invalidate();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundRectImageView, defStyle, 0);
        if (attributes != null) {
            // Only attributes present in the XML are visited, so any absent one keeps its field
            // default.
            for (int i = attributes.getIndexCount() - 1; i >= 0; i--) {
                int attr = attributes.getIndex(i);
                if (attr == R.styleable.RoundRectImageView_roundCornerLength) {
                    cornerLength = attributes.getDimensionPixelSize(attr, cornerLength);
                } else if (attr == R.styleable.RoundRectImageView_roundFrameWidth) {
                    frameWidth = attributes.getDimensionPixelSize(attr, frameWidth);
                } else if (attr == R.styleable.RoundRectImageView_roundFrameColor) {
                    frameColor = attributes.getColor(attr, frameColor);
                }
            }
            // The TypedArray must be recycled after use.
            attributes.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            super.onDraw(canvas);
            return;
        }

        // The drawable's own paint is changed for this draw, so its color, xfermode and antialias
        // values are saved here and put back at the end.
        Paint paint = ((BitmapDrawable) drawable).getPaint();
        if (paint != null) {
            int drawableColor = paint.getColor();
            Xfermode drawableXfermode = paint.getXfermode();
            boolean drawableAntiAlias = paint.isAntiAlias();

            int left = getPaddingLeft();
            int top = getPaddingTop();
            int right = getWidth() - getPaddingRight();
            int bottom = getHeight() - getPaddingBottom();
            bounds.set(left, top, right, bottom);
            // The layer confines SRC_IN to the mask drawn inside it, rather than compositing
            // against whatever lies behind the view.
            canvas.saveLayer(bounds, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                    | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            int offset = frameWidth;
            int shrink = (offset * 2);
            bounds.inset(offset, offset);

            // Example: cornerLength 20 with frameWidth 4 insets the bounds by 4 on each side and
            // gives radii of 20 - 8 = 12.
            float rx = cornerLength == UNSET_VALUE ? bounds.width() : (cornerLength - shrink);
            float ry = cornerLength == UNSET_VALUE ? bounds.height() : (cornerLength - shrink);

            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            canvas.drawRoundRect(bounds, rx, ry, paint);
            // Set after the mask is drawn, so the bitmap that super.onDraw paints next keeps only
            // the pixels over the black mask.
            paint.setXfermode(srcInXfermode);

            try {
                // An exception while drawing the image is printed and drawing continues, so the
                // frame and the paint restore still run.
                super.onDraw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (frameWidth > 0) {
                float strokeWidth = paint.getStrokeWidth();
                Paint.Style style = paint.getStyle();

                // Expanding by half the frame width centers the stroke between the padded edge and
                // the image. With frameWidth 4, the line sits 2 px out and covers 4 px; odd widths
                // round the half down. The frame radii grow by the full width, 12 + 4 = 16 in the
                // example above.
                int frame = (offset / 2);
                bounds.inset(-frame, -frame);
                drawFrame(canvas, bounds, (rx + offset), (ry + offset), paint);

                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(style);
            }

            paint.setXfermode(drawableXfermode);
            paint.setColor(drawableColor);
            paint.setAntiAlias(drawableAntiAlias);
            // Composites the masked layer back onto the view's canvas.
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    private void drawFrame(Canvas canvas, RectF contentBounds, float rx, float ry, Paint paint) {
        // The xfermode is cleared so the frame draws normally over the layer instead of being
        // masked.
        paint.setXfermode(null);
        paint.setColor(frameColor);
        paint.setStrokeWidth(frameWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(contentBounds, rx, ry, paint);
    }
}
