/*
 * Reads the display size in pixels and a list's vertical scroll offset.
 */
package com.quavivik.hsrecycleview;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与列表滚动距离
 */
public class ScreenUtils {

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * 列表已向下滚动的像素; 没有条目时为0
     */
    public static int getRecyclerViewScrollY(RecyclerView view, int totalItemCount) {
        // With no items the offset is 0 without asking the view; otherwise the view's own
        // computeVerticalScrollOffset is returned.
        if (totalItemCount <= 0) {
            return 0;
        }
        return view.computeVerticalScrollOffset();
    }
}
