/*
 * Shows one paged list of search results for a keyword, either circles (type 1) or posts (type 2),
 * both taken from the arguments set by newInstance. loadContent attaches the matching adapter and
 * asks for the first page. requestPage calls the search API with an offset and a page size of 10.
 * Its callback refills or extends the result list, pushes it to the adapter, and updates the
 * status view and load-more state. onLoadMore asks for the next page using the current list size
 * as offset, and tapping the status view retries through loadContent.
 */
package com.quavivik.league.app.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.OnLoadingViewClickListener;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshListView;
import com.quavivik.league.R;
import com.quavivik.league.api.CircleTopicApi;
import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.league.api.model.circle.CircleSearchResult;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchResultListFragment extends BaseFragment implements OnLoadingViewClickListener, SwipeRefreshAdapterViewBase.LoadMoreListener {

    private int searchType;
    private String keyword;
    private DataRequestView statusView;
    private SwipeRefreshListView listView;

    private CircleSearchAdapter circleAdapter;
    private TopicSearchAdapter topicAdapter;

    /**
     * Each list is handed to its adapter and then grown in place by the request callback. Its size
     * is also the offset of the next page.
     */
    private ArrayList<CircleInfo> circleList = new ArrayList<CircleInfo>();
    private ArrayList<TopicInfo> topicList = new ArrayList<TopicInfo>();

    public static SearchResultListFragment newInstance(int searchType, String keyword) {
        SearchResultListFragment fragment = new SearchResultListFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate.
        args.putInt("bundle_circle_search_type", searchType);
        args.putString("bundle_fragment_search_circle_history", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    public SearchResultListFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchType = getArguments().getInt("bundle_circle_search_type");
        keyword = getArguments().getString("bundle_fragment_search_circle_history");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search_result_listview, null);
        listView = (SwipeRefreshListView) v.findViewById(R.id.result_listView);
        // The inflated root is itself the status view, holding the list and switching between
        // loading, error, no-data and success states.
        statusView = (DataRequestView) v;
        statusView.setBackgroundResource(R.color.white);
        statusView.setOnLoadingViewClickListener(this);
        listView.setLoadMoreListener(this);
        listView.setGestureEnabled(false);
        return v;
    }

    @Override
    protected void loadContent() {

        // 1: circle results, 2: post results
        switch (searchType) {
            case 1:
                // Setup runs only while the list is empty. A repeat call after results are shown
                // does nothing, but a retry after a first-page error or an empty result builds a
                // fresh adapter and loads page 0 again.
                if (circleList.size() == 0) {
                    circleAdapter = new CircleSearchAdapter(getActivity(), circleList, keyword);
                    listView.getListView().setAdapter(circleAdapter);
                    requestPage(0);
                }

                break;

            case 2:
                if (topicList.size() == 0) {
                    topicAdapter = new TopicSearchAdapter(getActivity(), topicList, keyword);
                    listView.getListView().setAdapter(topicAdapter);
                    requestPage(0);
                }

                break;
        }
    }


    private void requestPage(final int index) {
        // Being offline only blocks later pages. A first page is still sent, so its failure shows
        // in the status view instead of as a toast.
        if (!NetworkUtils.isNetworkAvailable(AppEnvironment.getInstance().getContext()) && index > 0) {
            ToastUtils.show(getContext(), R.string.no_network);
            listView.finishLoadMore(true, false);
        } else {
            if (index == 0) {
                statusView.setStatus(LoadingStatus.STATUS_LOADING);
            }
            // index is an item offset, not a page number: with 10 per page the calls go 0, 10, 20
            // and so on.
            CircleTopicApi.searchCircles(keyword, searchType, index, 10, new HSAPICallback<CircleSearchResult>() {
                @Override
                public boolean onRequestFail(CircleSearchResult circleSearchResult, int errCode) {
                    super.onRequestFail(circleSearchResult, errCode);
                    // A failed later page keeps the rows already shown and only ends the
                    // load-more. Only a failed first page switches the whole view to the error
                    // state.
                    if (index > 0) {
                        listView.finishLoadMore(true, false);
                    } else {
                        statusView.setStatus(LoadingStatus.STATUS_ERROR);
                    }
                    return true;
                }

                @Override
                public void onRequestSuccess(CircleSearchResult circleSearchResult, int tag) {

                    SearchResultListFragment.this.statusView.setStatus(LoadingStatus.STATUS_SUCCESS);

                    switch (searchType) {
                        case 1:

                            // A first page replaces the old results, and later pages are appended
                            // to them.
                            if (index == 0 && circleList != null) {
                                circleList.clear();
                            }
                            appendCircles(circleSearchResult.getCircleList());

                            if (circleList != null && !circleList.isEmpty()) {
                                if (circleSearchResult.getCircleListTotalCount() == 0) {
                                    ToastUtils.show(SearchResultListFragment.this.getContext(), SearchResultListFragment.this.getString(R.string.no_more_data));
                                }
                                circleAdapter.setItems(circleList);
                                if (index == 0)
                                    listView.setLoadMoreEnabled(circleList.size() >= 10);
                                // Passes whether fewer items are held than the server total. With
                                // a total of 25 and pages of 10, 10 and 5, this gives 10<25, then
                                // 20<25, then 25<25, which is false.
                                listView.finishLoadMore(circleList.size() < circleSearchResult.getCircleListTotalCount(), true);
                            } else {
                                // An empty result replaces the list with the no-data state and its
                                // own message.
                                statusView.setStatus(LoadingStatus.STATUS_NO_DATA, SearchResultListFragment.this.getString(R.string.no_more_circle));
                            }

                            break;
                        case 2:

                            if (index == 0 && topicList != null) {
                                topicList.clear();
                            }
                            appendTopics(circleSearchResult.getTopicList());

                            if (topicList != null && !topicList.isEmpty()) {
                                if (circleSearchResult.getTopicTotalCount() == 0) {
                                    ToastUtils.show(SearchResultListFragment.this.getContext(), SearchResultListFragment.this.getString(R.string.no_more_data));
                                }
                                topicAdapter.setItems(topicList);
                                if (index == 0)
                                    listView.setLoadMoreEnabled(topicList.size() >= 10);
                                // Same rule as the circle branch, but using the post total.
                                listView.finishLoadMore(topicList.size() < circleSearchResult.getTopicTotalCount(), true);
                            } else {
                                statusView.setStatus(LoadingStatus.STATUS_NO_DATA, SearchResultListFragment.this.getString(R.string.no_more_post));
                            }

                            break;
                    }

                }

            });
        }
    }

    /**
     * Adds each result to the field list in place. The parameter shadows the field, hence the
     * explicit this.
     */
    private void appendCircles(List<CircleInfo> circleList) {
        for (int i = 0; i < circleList.size(); i++) {
            this.circleList.add(circleList.get(i));
        }
    }

    private void appendTopics(List<TopicInfo> topicList) {
        for (int i = 0; i < topicList.size(); i++) {
            this.topicList.add(topicList.get(i));
        }
    }


    @Override
    public void onLoadingViewClicked(LoadingStatus loadingStatus) {
        // Retry goes through loadContent, which reloads only while the list is empty.
        loadContent();
    }

    @Override
    public void onLoadMore() {
        switch (searchType) {
            case 1:
                // The current size is the offset of the next page.
                requestPage(circleList.size());
                break;
            case 2:
                requestPage(topicList.size());
                break;
        }
    }
}
