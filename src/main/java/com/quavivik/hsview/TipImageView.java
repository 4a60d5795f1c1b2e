/*
 * Full-screen tutorial overlay: it dims the whole screen with translucent black, then draws each
 * TipImageModel in array order. BITMAP models are painted on top. CIRCLE and all other types punch
 * transparent holes through the dim, so the views underneath show. Screen size is read once in
 * init and sets both the dim rectangle and where a centred bitmap goes. On touch-down the first
 * model with a click listener whose area contains the point gets the click; otherwise the view
 * performs its own click. setImages swaps the layer list and requests a redraw.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.quavivik.hsutils.DensityUtils;

public class TipImageView extends RelativeLayout {

    /**
     * Sentinel for a bitmap's left and top: only when both equal it is the bitmap centred. Because
     * it is negative, such a bitmap never also matches the absolute-position check in onDraw.
     */
    public static final int CENTER_POSITION = -1001;

    private TipImageModel[] images;

    @SuppressWarnings("unused")
    private String text;

    private Context context;

    private Paint clearPaint;

    private Paint dimPaint;

    private Paint redPaint;

    private Rect bounds;

    private int height;

    private int width;

    /**
     * 初始化TipImageView，注：背景必须为无色
     */
    public TipImageView(Context context, String text, TipImageModel... images) {
        super(context);

        /*
         * 在默认的情况下,viewgroup将不调用onDraw(Canvas)方法,
         * 因为一般情况下viewgroup仅仅作为容器存放其他的组件.
         */
        setWillNotDraw(false);

        init(context, text, images);
    }

    private void init(Context context, String text, TipImageModel... images) {
        this.context = context;
        this.text = text;
        this.images = images;

        // Under CLEAR the paint's colour and alpha do not affect the result; drawn shapes erase
        // pixels to transparent.
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        clearPaint = new Paint();
        clearPaint.setColor(0xffff0000);
        clearPaint.setAlpha(0x00);
        clearPaint.setXfermode(porterDuffXfermode);
        clearPaint.setAntiAlias(true);
        // Screen size is read once, so the dim area and centre point keep these values for the
        // life of the view.
        height = DensityUtils.getScreenSize(this.context).y;
        width = DensityUtils.getScreenSize(this.context).x;
        if (Build.VERSION.SDK_INT >= 11) {
            // A software layer gives the view its own offscreen buffer, so CLEAR erases the dim
            // inside it and the holes show what lies below the view.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dimPaint == null) {
            dimPaint = new Paint();
        }
        if (redPaint == null) {
            redPaint = new Paint();
        }
        if (bounds == null) {
            // Created once on the first draw from the saved screen size and reused by every later
            // draw.
            bounds = new Rect(0, 0, width, height);
        }
        // Reset on every draw because the bitmap branch below leaves dimPaint fully opaque.
        dimPaint.setColor(Color.argb(0x99, 0x00, 0x00, 0x00));
        redPaint.setColor(0xffff0000);
        canvas.drawRect(bounds, dimPaint);
        if (images != null && images.length > 0) {
            for (com.quavivik.hsview.TipImageModel ii : images) {
                if (ii.type == TipImageModel.Type.BITMAP) {
                    if (ii.left == TipImageView.CENTER_POSITION && ii.top == TipImageView.CENTER_POSITION) {
                        // The bitmap is drawn with the paint's alpha, so the paint is made opaque
                        // first. Example: a 200 by 100 bitmap on a 1080 by 1920 screen lands at
                        // 440, 910.
                        dimPaint.setColor(Color.argb(0xff, 0x00, 0x00, 0x00));
                        canvas.drawBitmap(ii.bitmap, (width / 2) - (ii.bitmap.getWidth() / 2), (height / 2) - (ii.bitmap.getHeight() / 2), dimPaint);
                    }
                    // A bitmap with only one negative coordinate matches neither check and is not
                    // drawn.
                    if (ii.left >= 0 && ii.top >= 0) {
                        dimPaint.setColor(Color.argb(0xff, 0x00, 0x00, 0x00));
                        canvas.drawBitmap(ii.bitmap, ii.left, ii.top, dimPaint);
                    }
                } else if (ii.type == TipImageModel.Type.CIRCLE) {
                    // Centre is the box midpoint and the radius is half the box width. Example:
                    // left 100, right 300, top 400, bottom 600 gives centre 200, 500 and radius
                    // 100.
                    canvas.drawCircle((ii.left + ii.right) / 2, (ii.top + ii.bottom) / 2, (ii.right - ii.left) / 2, clearPaint);
                } else {
                    // Every type other than BITMAP and CIRCLE clears its rectangle.
                    canvas.drawRect(ii.left, ii.top, ii.right, ii.bottom, clearPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                boolean flag = false;
                // Array order decides which model wins when areas overlap; models without a click
                // listener are skipped.
                for (com.quavivik.hsview.TipImageModel ii : images) {
                    if (ii.clickListener == null) {
                        continue;
                    }
                    if (hitTest(ii, x, y)) {
                        flag = true;
                        ii.clickListener.onClick(this);
                        break;
                    }
                }
                if (!flag) {
                    // A touch outside every clickable area falls back to the view's own click
                    // listener.
                    this.performClick();
                }
                break;
        }
        // Every event is consumed, so touches never reach the views under the overlay, even
        // through the cleared holes.
        return true;
    }

    public boolean hitTest(com.quavivik.hsview.TipImageModel ii, int x, int y) {
        // Ranges are half-open; bitmaps span left/top (or their centred position) plus their
        // size, and circles are tested against their bounding box.
        if (ii.type == TipImageModel.Type.BITMAP) {
            float left = ii.left;
            float top = ii.top;
            if (ii.left == TipImageView.CENTER_POSITION && ii.top == TipImageView.CENTER_POSITION) {
                // The same centring as onDraw, so the tap area matches the drawn bitmap; a 200 px
                // wide bitmap on a 1080 px screen accepts x from 440 up to 639.
                left = (width / 2) - (ii.bitmap.getWidth() / 2);
                top = (height / 2) - (ii.bitmap.getHeight() / 2);
            }
            if (x >= left && x < (left + ii.bitmap.getWidth()) && y >= top && y < (top + ii.bitmap.getHeight())) {
                return true;
            }
            return false;
        } else {
            if (x >= ii.left && x < ii.right && y >= ii.top && y < ii.bottom) {
                return true;
            }
            return false;
        }
    }

    /**
     * 重置图层。
     *
     * @param images 图层对象
     */
    public void setImages(TipImageModel... images) {
        this.images = images;
        // postInvalidate schedules the redraw, so this may be called off the UI thread.
        postInvalidate();
    }
}
