/*
 * A LinearLayoutManager that never scrolls the list when a child asks to be brought on screen, so
 * focus or selection inside a row does not move the list by itself.
 */
package com.quavivik.content.listening.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class LRCLinearLayoutManager extends LinearLayoutManager {

    public LRCLinearLayoutManager(Context context) {
        super(context);
    }

    public LRCLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LRCLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning true reports the request as handled without scrolling, so the RecyclerView makes
     * no position adjustment for the child.
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {

        return true;
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        return super.onRequestChildFocus(parent, state, child, focused);
    }
}
