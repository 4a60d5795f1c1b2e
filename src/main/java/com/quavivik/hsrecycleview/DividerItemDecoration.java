/*
 * Adds a gap of size pixels after every item, the last included, and paints each gap with either a
 * drawable or a solid colour. getItemOffsets reserves the space, and onDraw fills that same strip
 * for each child currently attached.
 */
package com.quavivik.hsrecycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView分割线: 每项之后留出size像素, 以颜色或drawable填充。
 * orientation与LinearLayoutManager相同: VERTICAL(1)时画在项的下方, HORIZONTAL(0)时画在项的右侧。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();
    private Drawable drawable;

    public DividerItemDecoration(Context context, int orientation, int size, int color) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public DividerItemDecoration(Context context, int orientation, int size, Drawable drawable) {
        this.orientation = orientation;
        this.size = size;
        this.drawable = drawable;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than HORIZONTAL_LIST is treated as vertical.
        if (orientation == HORIZONTAL_LIST) {
            outRect.set(0, 0, size, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Vertical example: size 2 and a child whose bottom is at 100 give a strip from y 100
            // to 102 across the child's width.
            Rect rect = orientation == HORIZONTAL_LIST
                    ? new Rect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom())
                    : new Rect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size);
            // A drawable, when set, wins over the paint; the colour constructor leaves it null.
            if (drawable != null) {
                drawable.setBounds(rect);
                drawable.draw(canvas);
            } else {
                canvas.drawRect(rect, paint);
            }
        }
    }
}
