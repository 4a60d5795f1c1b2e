/*
 * An ImageSpan that draws its drawable at a vertical offset chosen by alignment mode, adding a
 * centered mode to ImageSpan's bottom and baseline modes. The drawable is fetched through a weak
 * cache, so repeated draws reuse it until it is collected.
 */
package com.quavivik.hsview.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CenterImageSpan extends ImageSpan {

    /**
     * Follows ImageSpan's ALIGN_BOTTOM (0) and ALIGN_BASELINE (1).
     */
    public final static int ALIGN_CENTER = 2;

    private static final String TAG = "CenterImageSpan";

    private WeakReference<Drawable> cachedDrawable;

    public CenterImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public CenterImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();
        // The default, used for bottom alignment, puts the drawable's bottom on the line bottom.
        int transY = bottom - b.getBounds().bottom;
        // Baseline places the drawable's bottom at the font's descent below the baseline.
        // ALIGN_CENTER centers the drawable between the line top and bottom.
        if (mVerticalAlignment == ALIGN_BASELINE) {
            // 控制基准底部
            transY = y - b.getBounds().bottom + paint.getFontMetricsInt().descent;
        } else if (mVerticalAlignment == ALIGN_CENTER) {
            // 控制居中显示
            transY = top + (bottom - top - b.getBounds().bottom) / 2;
        }
        // For ALIGN_CENTER with top 0, bottom 60 and a bounds bottom of 40, transY is 0 + (60 -
        // 40) / 2 = 10, which leaves 10 px above and below.
        canvas.translate(x, transY);

        b.draw(canvas);
        // Restoring undoes the translation, so later drawing starts from the untranslated origin.
        canvas.restore();

    }

    // Keeps the drawable weakly cached between draws.
    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = cachedDrawable;
        Drawable d = null;

        if (wr != null) {
            d = wr.get();
        }

        if (d == null) {
            // Runs when the weak reference was cleared or never set; the drawable is fetched from
            // ImageSpan and cached again.
            d = getDrawable();
            cachedDrawable = new WeakReference<Drawable>(d);
        }

        return d;
    }
}
