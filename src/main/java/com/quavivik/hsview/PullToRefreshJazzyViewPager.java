/*
 * Wraps a JazzyViewPager in the pull-to-refresh base, with sideways pulls at both ends. The base
 * asks isReadyForPullStart and isReadyForPullEnd whether a drag should become a pull, and it
 * builds its head and foot loading views from the two create methods, both from one layout.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.library.internal.RotateLoadingLayout;
import com.quavivik.hsview.jazzy.JazzyViewPager;

/**
 * Pull-to-refresh around a JazzyViewPager. Pulls run sideways: a pull from the start is ready on the
 * first page, a pull from the end on the last page. Both ends have a loading layout (a label and an
 * image) whose labels the subclass sets.
 */
public class PullToRefreshJazzyViewPager extends PullToRefreshBase<JazzyViewPager> {

    public PullToRefreshJazzyViewPager(Context context) {
        super(context, Mode.BOTH);
    }

    public PullToRefreshJazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The mode is set after the base constructor has read the attributes, so BOTH replaces any
        // mode given in the layout XML.
        setMode(Mode.BOTH);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        // Final, so subclasses keep the sideways pull that the readiness checks are written for.
        return Orientation.HORIZONTAL;
    }

    @Override
    protected JazzyViewPager createRefreshableView(Context context, AttributeSet attrs) {
        JazzyViewPager viewPager = new JazzyViewPager(context, attrs);
        // A fixed id lets the pager save and restore its state with the view hierarchy.
        viewPager.setId(R.id.viewpager);
        return viewPager;
    }

    @Override
    protected LoadingLayout createHeadLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return new RotateLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs,
                R.layout.pull_to_refresh_jazzy_loading);
    }

    @Override
    protected LoadingLayout createFootLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return new RotateLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs,
                R.layout.pull_to_refresh_jazzy_loading);
    }

    @Override
    protected boolean isReadyForPullStart() {
        JazzyViewPager viewPager = getRefreshableView();
        PagerAdapter adapter = viewPager.getAdapter();
        // Without an adapter, neither end can start a pull.
        return adapter != null && viewPager.getCurrentItem() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        JazzyViewPager viewPager = getRefreshableView();
        PagerAdapter adapter = viewPager.getAdapter();
        // With a single page both checks are true, so either end can be pulled; with an empty
        // adapter, count-1 is -1, so only the start can pull.
        return adapter != null && viewPager.getCurrentItem() == adapter.getCount() - 1;
    }
}
