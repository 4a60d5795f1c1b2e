/*
 * Wraps a ViewPager in the pull-to-refresh base so that a horizontal pull past the first or last
 * page can start a refresh. The base builds the inner pager through createRefreshableView. It then
 * asks isReadyForPullStart and isReadyForPullEnd whether a pull may begin, and both answer from
 * the pager's adapter and current page.
 */
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

	public PullToRefreshViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshViewPager(Context context) {
		super(context);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.HORIZONTAL;
	}

	@Override
	protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
		ViewPager viewPager = new ViewPager(context,attrs);
		// Gives the pager a fixed resource id, because Android saves and restores view state only
		// for views that have an id.
		viewPager.setId(R.id.viewpager);
		return viewPager;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ViewPager viewPager = getRefreshableView();
		PagerAdapter adapter = viewPager.getAdapter();
		// Without an adapter there are no pages, so neither end counts as reached.
		if (null != adapter) {
			return viewPager.getCurrentItem() == 0;
		}

		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ViewPager viewPager = getRefreshableView();
		PagerAdapter adapter = viewPager.getAdapter();
		if (null != adapter) {
			// With 5 pages this is ready only on index 4. With an empty adapter getCount() - 1 is
			// -1, so it is never ready.
			return viewPager.getCurrentItem() == adapter.getCount() - 1;
		}
		return false;
	}
}
