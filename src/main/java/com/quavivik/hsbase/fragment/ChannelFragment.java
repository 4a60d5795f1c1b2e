/*
 * Abstract fragment that pairs a TabHost strip with a ViewPager of channel fragments and keeps the
 * two in sync: selecting a tab moves the pager, and selecting a page moves the tab. Tabs and pages
 * are linked only by index, so the order of getChannelItems must match the order of the adapter's
 * fragment classes. onCreateView asks subclasses for the adapter before initViewPager, which
 * returns without a pager when the adapter is null; it then builds one tab per channel item. The
 * fragment also shows per-tab badges and tracks the scroll offset to report whether the pager is
 * between pages.
 */
package com.quavivik.hsbase.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.quavivik.common.util.Logger;
import com.quavivik.framework.app.ActionItem;
import com.quavivik.framework.app.SimpleTabFactory;
import com.quavivik.hsbase.R;

import java.util.List;

public abstract class ChannelFragment extends HSBaseFragment implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener
{
    private static final String TAG = "ChannelFragment";

    private static final String ITEMS_KEY = "items_key";

    private static final String FRAGMENTS_KEY = "fragments_key";

    protected TabHost mTabHost;
    protected ViewPager mViewPager;
    protected List<ActionItem> mChannels;
    protected ChannelPagerAdapter mPagerAdapter;

    /**
     * The last pixel offset reported by onPageScrolled; a non-zero value means the pager sits
     * between two pages.
     */
    private int mScrollOffset;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_channel, null, false);
        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        // setup() must run before any tab is added to a TabHost found in a layout rather than
        // hosted by a TabActivity.
        mTabHost.setup();
        mTabHost.setOnTabChangedListener(this);

        mPagerAdapter = createPagerAdapter();

        initViewPager(view);

        // If getChannelItems returns null, no tabs are added.
        mChannels = getChannelItems();

        addTabs();

        return view;
    }

    private void addTabs()
    {
        if (mChannels != null)
        {
            for (ActionItem item : mChannels)
            {
                // Each tab gets its own indicator view, tagged with the item's id, and its spec
                // tag comes from item.getTag().toString(), so that tag must be non-null.
                View indicator = LayoutInflater.from(getActivity()).inflate(R.layout.channel_indicator_layout, null, false);
                TextView indicatorTitle = (TextView) indicator.findViewById(R.id.channel_indicator_title);
                indicatorTitle.setText(item.getText());
                indicator.setTag(item.getItemId());
                mTabHost.addTab(
                        mTabHost.newTabSpec(item.getTag().toString())
                                .setIndicator(indicator)
                                .setContent(new SimpleTabFactory(getActivity()))
                );
            }
        }
    }

    /**
     * The index must name an added tab, because getChildTabViewAt gives null outside that range
     * and findViewById is then called on null.
     */
    public void showBadge(int index, int number)
    {
        TextView badger = (TextView) mTabHost.getTabWidget().getChildTabViewAt(index).findViewById(R.id.channel_indicator_badger);
        badger.setText(String.valueOf(number));
        badger.setVisibility(View.VISIBLE);
    }

    /**
     * The badge is hidden 1500 ms later through a post on the badge view itself, so the hide runs
     * on the UI thread.
     */
    public void hideBadgeDelayed(int index)
    {
        final TextView badger = (TextView)mTabHost.getTabWidget().getChildTabViewAt(index).findViewById(R.id.channel_indicator_badger);
        badger.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                badger.setVisibility(View.GONE);
            }
        },1500);

    }

    /**
     * Does nothing before onCreateView has run, or when initViewPager found no adapter.
     */
    public void setCurrentPage(int index)
    {
        if (mViewPager != null)
        {
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * The empty body replaces HSBaseFragment's lazyLoad, so this fragment's onLoadData is never
     * reached through it.
     */
    @Override
    protected void lazyLoad()
    {

    }

    protected void initViewPager(View contentView)
    {
        if (mPagerAdapter == null)
        {
            Logger.error(TAG, "mPageAdapter is null unexcepted ... ");
            return;
        }

        mViewPager = (ViewPager) contentView.findViewById(R.id.fragment_channel_viewpager);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setAdapter(mPagerAdapter);
    }

    @Override
    public void onTabChanged(String tabId)
    {
        // The page index is read from the TabHost's current tab, not from tabId, which relies on
        // tab order matching page order.
        int position = mTabHost.getCurrentTab();
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        mScrollOffset = positionOffsetPixels;
    }

    @Override
    public void onPageSelected(int position)
    {
        // The two listeners do not loop, because setting the tab or page that is already current
        // does nothing.
        mTabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    protected abstract ChannelPagerAdapter createPagerAdapter();

    protected abstract List<ActionItem> getChannelItems();

    /**
     * For example, after a swipe settles onPageScrolled reports 0 pixels and this returns false.
     */
    public boolean isPageScrolling()
    {
        return mScrollOffset != 0;
    }

    /**
     * Inner pager adapter that creates each page by reflectively instantiating the fragment class
     * at that position, so each class needs a public no-argument constructor. FragmentPagerAdapter
     * calls getItem only when the FragmentManager holds no fragment for that position. It also
     * remembers the fragment last passed to setPrimaryItem.
     */
    public class ChannelPagerAdapter extends FragmentPagerAdapter
    {
        private List<Class<? extends Fragment>> mFragmentClasses;

        private Fragment mPrimaryFragment;

        public ChannelPagerAdapter(FragmentManager fm, List<Class<? extends Fragment>> fragments)
        {
            super(fm);
            mFragmentClasses = fragments;
        }

        @Override
        public Fragment getItem(int position)
        {
            Fragment fragment = null;

            try
            {
                // If instantiation fails, the error is logged and null is returned to
                // FragmentPagerAdapter.
                fragment = mFragmentClasses.get(position).newInstance();
            }
            catch (Exception e)
            {
                Logger.error(TAG, "ChannelPagerAdapter create fragment failed position = " + position);
                e.printStackTrace();
            }

            return fragment;
        }

        public Fragment getPrimaryFragment()
        {
            return mPrimaryFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            if (getPrimaryFragment() != object)
            {
                // The object here is the Fragment produced for this position, so the cast holds.
                mPrimaryFragment = (Fragment) object;
            }

            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount()
        {
            // A null class list counts as zero pages.
            return mFragmentClasses == null ? 0 : mFragmentClasses.size();
        }
    }
}
