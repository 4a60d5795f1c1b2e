/*
 * Tabbed channel screen that keeps a TabHost and a ViewPager in step. Selecting a tab moves the
 * pager, and settling on a page selects the tab at the same index. onCreateView gets the pager
 * adapter from the subclass first, then the channel items, and adds one tab per item in order, so
 * tab i matches page i. ChannelPagerAdapter builds each page by reflection from a list of fragment
 * classes and records which page is primary.
 */
package com.quavivik.league.base.fragment;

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
import com.quavivik.league.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ChannelFragment extends BaseFragment implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {

    private final static String TAG = "ChannelFragment";

    private final static String ITEMS_KEY = "items_key";
    private final static String FRAGMENTS_KEY = "fragments_key";

    protected TabHost tabHost;

    protected List<ActionItem> channelItems;

    protected ViewPager viewPager;

    protected ChannelPagerAdapter pagerAdapter;

    /** The tabs' indicator views, in tab order (a TabHost need not keep them as its widget's children). */
    private final List<View> indicators = new ArrayList<>();

    @Override
    protected void loadContent() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel, null, false);
        tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        // setup() is required before addTab when the TabHost is found by id in a layout.
        tabHost.setup();
        tabHost.setOnTabChangedListener(this);

        // The adapter must exist before setupViewPager runs. If createPagerAdapter returns null,
        // setupViewPager only logs and viewPager stays null.
        this.pagerAdapter = createPagerAdapter();
        setupViewPager(view);

        channelItems = getChannelItems();
        addTabs();
        return view;
    }

    private void addTabs() {
        // Adds one tab per channel item in list order, and a null list adds no tabs. indicators is
        // cleared first so that its indexes line up with the tabs added here.
        if(channelItems == null) return;
        indicators.clear();
        for(ActionItem actionItem : channelItems) {
            View root = LayoutInflater.from(getActivity()).inflate(R.layout.channel_indicator_layout, null, false);
            TextView title = (TextView) root.findViewById(R.id.channel_indicator_title);
            title.setText(actionItem.getText());

            root.setTag(actionItem.getItemId());
            indicators.add(root);
            tabHost.addTab(tabHost.newTabSpec(actionItem.getTag().toString()).setIndicator(root).setContent(new
                    SimpleTabFactory(getActivity())));
        }
    }

    /**
     * tabIndex indexes indicators, so it must be below the number of tabs. For example,
     * setBadgeCount(2, 5) shows "5" on the third tab.
     */
    public void setBadgeCount(int tabIndex, int badgeNumber) {
        TextView badger = (TextView) indicators.get(tabIndex).findViewById(R.id.channel_indicator_badger);
        badger.setText(String.valueOf(badgeNumber));
        badger.setVisibility(View.VISIBLE);
        // A hide still pending from before no longer applies.
        badger.setTag(null);
    }

    public void hideBadge(int tabIndex) {
        final TextView badger = (TextView) indicators.get(tabIndex).findViewById(R.id.channel_indicator_badger);
        // The badge stays visible for 1.5 s before it is hidden, unless a count is shown meanwhile.
        final Object pending = new Object();
        badger.setTag(pending);
        // Each call stores a new token, and the runnable hides the badge only if the tag is still
        // its own token. Example: hideBadge at 0 s, then setBadgeCount at 1 s clears the tag, so
        // at 1.5 s the runnable sees null and leaves the badge shown.
        badger.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (badger.getTag() == pending) {
                    badger.setVisibility(View.GONE);
                }
            }
        }, 1500L);
    }

    /**
     * 设置当前页
     *
     * @param index 索引
     */
    public void setCurrentPage(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * 初始化ViewPage
     *
     * @param view view
     */
    protected void setupViewPager(View view) {
        if (pagerAdapter == null) {
            Logger.e(TAG, "mPageAdapter is null unexcepted ... ");
        } else {
            viewPager = (ViewPager) view.findViewById(R.id.fragment_channel_viewpager);
            viewPager.setOnPageChangeListener(this);
            viewPager.setAdapter(pagerAdapter);
        }
    }

    protected abstract List<ActionItem> getChannelItems();

    protected abstract ChannelPagerAdapter createPagerAdapter();

    @Override
    public void onTabChanged(String tabId) {
        // The pager is driven by the tab's index, not its tag. This does not loop with
        // onPageSelected, because TabHost ignores setCurrentTab for the tab that is already
        // current.
        int position = tabHost.getCurrentTab();
        viewPager.setCurrentItem(position);
    }

    private int scrollOffset;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int scrollOffsetTmp = positionOffsetPixels;

        // Keeps only the latest pixel offset into the current page. It reads 0 when a page is
        // settled exactly in place, which isPageScrolling relies on.
        scrollOffset = scrollOffsetTmp;
    }

    @Override
    public void onPageSelected(int position) {
        tabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 当前tabhost是否正在滑动, 允许子类去用
     *
     * @return true 正在滑动 false 没在滑动
     */
    public boolean isPageScrolling() {
        return scrollOffset != 0;
    }

    /**
     * 频道的适配器
     */
    public class ChannelPagerAdapter extends FragmentPagerAdapter {

        private List<Class<? extends BaseFragment>> fragmentClasses;

        private Fragment currentFragment;

        /**
         * Each class needs an accessible no-argument constructor, since pages are made by
         * reflection.
         */
        public ChannelPagerAdapter(FragmentManager fragmentManager, List<Class<? extends BaseFragment>> fragmentClasses) {
            super(fragmentManager);
            this.fragmentClasses = fragmentClasses;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment
            // for that position.
            return createFragment(position);
        }

        public BaseFragment createFragment(int position) {
            BaseFragment fragment = null;
            try {
                // On any failure, including an index past the list, the error is logged and null
                // is returned.
                fragment = fragmentClasses.get(position).newInstance();
            } catch (Exception e) {
                Logger.e(TAG, "ChannelPagerAdapter create fragment failed position = " + position);
                e.printStackTrace();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // A null class list gives zero pages.
            return fragmentClasses == null ? 0 : fragmentClasses.size();
        }
        /**
         * 获取当前的页面
         *
         * @return 当前的fragment
         */
        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Tracks the page the pager last made primary, read through getCurrentFragment.
            if (getCurrentFragment() != object) {
                currentFragment = (Fragment) object;
            }

            super.setPrimaryItem(container, position, object);
        }
    }
}
