/*
 * Concrete form of SwipeRefreshRecyclerViewBase whose inner list is a plain
 * HeaderFooterRecyclerView created with this layout's context.
 */
package com.quavivik.hsrecycleview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RecyclerView的布局Wrapper，并带上滑刷新的功能逻辑
 */
public class SwipeRefreshRecyclerView extends SwipeRefreshRecyclerViewBase<HeaderFooterRecyclerView> {


    public SwipeRefreshRecyclerView(Context context) {
        super(context);
    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from the base class's initView while the base constructor is still running, so it
     * must not use fields of this class.
     */
    @Override
    protected HeaderFooterRecyclerView createRecyclerView() {
        return new HeaderFooterRecyclerView(getContext());
    }
}
