package com.quavivik.hsutils;

import android.view.View;
import android.widget.AbsListView;

/**
 * Scroll offsets of lists whose first row is a header of known height.
 */
public class ScrollUtils {

    /**
     * How far the list has scrolled, in pixels, counting the header row as headerHeight and every
     * later row as tall as the first visible one; 0 for an empty list.
     */
    public static int getScrollY(AbsListView view, int headerHeight) {
        View first = view.getChildAt(0);
        if (first == null) {
            return 0;
        }
        int position = view.getFirstVisiblePosition();
        if (position == 0) {
            return -first.getTop();
        }
        return headerHeight + (position - 1) * first.getHeight() - first.getTop();
    }
}
