/*
 * Shows the results for one keyword as pages of SearchResultListFragment in a ViewPager, with a
 * visible tab strip only when there are two pages. newInstance puts the keyword and search type
 * into the arguments, onCreate reads them back, and onCreateView finds the views and builds the
 * pager from the type. Type 0 gives pages for types 1 and 2 under titled tabs; types 1 and 2 each
 * give a single page with the strip hidden. Selecting a page logs a tracking event for that
 * position.
 */
package com.quavivik.league.app.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsview.PagerSlidingTabStrip;
import com.quavivik.league.R;
import com.quavivik.league.base.adapter.SimpleFragmentStatePagerAdapter;

/**
 * 查询结果列表
 */
public class CircleSearchResultFragment extends Fragment implements View.OnClickListener {
    private String keyword;
    private int searchType;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    /**
     * Values go through the arguments Bundle, so they are restored when the system recreates the
     * fragment.
     */
    public static CircleSearchResultFragment newInstance(String keyword, int searchType) {
        CircleSearchResultFragment fragment = new CircleSearchResultFragment();
        Bundle args = new Bundle();
        args.putString("bundle_fragment_search_circle_history", keyword);
        args.putInt("type", searchType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyword = getArguments().getString("bundle_fragment_search_circle_history");
        // Read back under the same keys newInstance used; any value other than 0, 1 or 2 leaves
        // the pager without an adapter in initPager.
        searchType = getArguments().getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_search_result_list, null);

        // 置位变量
        initViews(view);

        initEmptyHook();

        // 初始化Pager
        initPager();

        return view;
    }

    /**
     * 初始化pager
     */
    private void initPager() {

        switch (searchType) {
            case 0:
                tabStrip.setVisibility(View.VISIBLE);
                // Page order fixes the titles in getPageTitle: position 0 is the type 1 list,
                // titled search_circle, and position 1 is the type 2 list, titled search_post.
                viewPager.setAdapter(new SearchPagerAdapter(getChildFragmentManager(), new Fragment[]{
                        SearchResultListFragment.newInstance(1, keyword),
                        SearchResultListFragment.newInstance(2, keyword)
                }));
                break;
            case 1:
                tabStrip.setVisibility(View.GONE);
                viewPager.setAdapter(new SearchPagerAdapter(getChildFragmentManager(), new Fragment[]{
                        SearchResultListFragment.newInstance(1, keyword),
                }));
                break;
            case 2:
                tabStrip.setVisibility(View.GONE);
                viewPager.setAdapter(new SearchPagerAdapter(getChildFragmentManager(), new Fragment[]{
                        SearchResultListFragment.newInstance(2, keyword),
                }));
                break;
            default:
                break;
        }

        // 设置tab
        tabStrip.setViewPager(viewPager);

        // 设置Tab UI相关属性
        tabStrip.setIndicatorColorResource(R.color.green);
        // Selected and unselected tabs share size 16, so the text size does not change on
        // selection.
        tabStrip.setTextSize(16);
        tabStrip.setSelectedTextSize(16);
        tabStrip.setDividerResource(R.drawable.pic_split);
    }

    /**
     * 设置UI
     *
     * @param view view对象
     */
    private void initViews(View view) {
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pager_tab);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);

        // Registered on the strip rather than the pager, and receives page changes through it.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 logs society_discover_search_society and position 1 logs
                // society_discover_search_topic; other positions log nothing.
                switch (position) {
                    case 0:
                        EventTracker.INSTANCE.start(getActivity(), "society_discover_search_society").commitEvent();
                        break;
                    case 1:
                        EventTracker.INSTANCE.start(getActivity(), "society_discover_search_topic").commitEvent();
                        break;
                    default:

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initEmptyHook() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;

        }
    }


    /**
     * 搜索结果Pager数据
     */
    private class SearchPagerAdapter extends SimpleFragmentStatePagerAdapter {

        /**
         * Takes the page fragments as a fixed array, one page per element.
         */
        public SearchPagerAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm, fragments);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions other than 0 and 1 get an empty title.
            String item = "";
            switch (position) {
                case 0:
                    item = getString(R.string.search_circle);
                    break;
                case 1:
                    item = getString(R.string.search_post);
                    break;
                default:
                    break;

            }
            return item;
        }
    }
}
