/*
 * Pull-to-refresh list that swaps in the news header and footer loading layouts. The four
 * constructors only pass through to the library. The two factory overrides build the layouts,
 * giving each the mode and attrs they receive plus this list's scroll direction.
 */
package com.quavivik.content.news.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class NewsPullToRefreshListView extends PullToRefreshListView {

    public NewsPullToRefreshListView(Context context) {
        super(context);
    }

    public NewsPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsPullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public NewsPullToRefreshListView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    /**
     * Override hook the base class uses to get its header, replacing the default rotating header
     * with the news one.
     */
    @Override
    protected LoadingLayout createHeadLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return new HJNewsHeadLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
    }

    /**
     * Same as the header hook, but builds the footer shown when pulling from the end.
     */
    @Override
    protected LoadingLayout createFootLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return new HJNewsFootLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
    }
}
