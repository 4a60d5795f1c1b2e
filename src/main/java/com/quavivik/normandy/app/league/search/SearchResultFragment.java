/*
 * Overview search across all types, asking the server for three items per type and showing circles
 * then topics as separate groups. The request starts in onCreateView with a keyword set beforehand
 * through setKeyword, and results for any other keyword are dropped. The adapter runs with
 * showTotalCount true, so the last item of each group offers a show-all button that hands off to a
 * single-type view through the activity. lazyLoad only copies the keyword into the activity's
 * search box.
 */
package com.quavivik.normandy.app.league.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.quavivik.hsbase.fragment.HSBaseFragment;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsutils.CollectionUtils;
import com.quavivik.hsview.LoadingDialogManager;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.OnLoadingViewClickListener;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.league.search.model.SearchResult;
import com.quavivik.normandy.app.league.search.model.SearchResultData;
import com.quavivik.normandy.app.league.search.model.SearchResultWrapper;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends HSBaseFragment implements OnLoadingViewClickListener, SearchKeywordListener {

    /**
     * Up to two groups, circles before topics, shared by reference with the adapter.
     */
    private List<SearchResultWrapper> wrappers = new ArrayList<>();

    private PageExpandableListView listView;
    private ExpandableListView expandableListView;
    private SearchResultAdapter adapter;

    private DataRequestView dataView;

    private String keyword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        bindViews(view);
        // The first search starts as soon as the views exist, using whatever keyword is stored,
        // which is null if setKeyword was never called.
        loadSearchResults(keyword, false);
        return view;
    }

    private void bindViews(View view) {
        dataView = (DataRequestView) view.findViewById(R.id.data_request_view);
        listView = (PageExpandableListView) view.findViewById(R.id.listView);
        expandableListView = (ExpandableListView) listView.getListView();
        expandableListView.setGroupIndicator(null);
        expandableListView.setDividerHeight(0);
        listView.setGestureEnabled(false);
        dataView.setOnLoadingViewClickListener(this);
    }

    /**
     * Moves in steps of 3, matching the three items per type requested.
     */
    private int offset = 0;

    @Override
    protected void lazyLoad() {
        ((LeagueSearchActivity) getActivity()).getSearchView().setText(keyword);
    }

    private void loadSearchResults(final String keyword, final boolean loadMore) {
        if (!loadMore) {
            offset = 0;
        } else {
            offset += 3;
        }
        LeagueSearchAPI.INSTANCE.getSearchResult(keyword, "all", offset, 3, AccountManager.LoginChecker.getToken(), new HSAPICallback<SearchResult>() {
            @Override
            public void onRequestStart() {
                super.onRequestStart();
                if (CollectionUtils.isEmpty(wrappers)) {
                    dataView.showStatus(LoadingStatus.STATUS_LOADING);
                }else {
                    if (!loadMore) {
                        LoadingDialogManager.getInstance().show(getActivity());
                    }
                }
            }

            @Override
            public boolean onRequestFail(SearchResult searchResult, int statusCode) {
                // The error state is shown on any failure, whether or not earlier results are on
                // screen.
                dataView.showStatus(LoadingStatus.STATUS_ERROR);
                return super.onRequestFail(searchResult, statusCode);
            }

            @Override
            public void onRequestSuccessFromCache(SearchResult searchResult, int statusCode, boolean isFromCache) {
                super.onRequestSuccessFromCache(searchResult, statusCode, isFromCache);
                if (getActivity() == null || !TextUtils.equals(keyword, SearchResultFragment.this.keyword)) {
                    return;
                }

                appendResults(searchResult.getData(), loadMore);

                if (adapter != null && listView.getListView().getAdapter() != null) {
                    listView.refreshList();
                } else {
                    // showTotalCount true gives the last child of each group a show-all button and
                    // hides header counts.
                    adapter = new SearchResultAdapter(getActivity(), wrappers, true, keyword);
                    listView.setAdapter(adapter);
                    listView.expandAllGroups();
                }
                adapter.setKeyword(keyword);
                if (!loadMore && !CollectionUtils.isEmpty(wrappers)) {
                    expandableListView.setSelection(0);
                }
                if (!CollectionUtils.isEmpty(wrappers)) {
                    dataView.showStatus(LoadingStatus.STATUS_SUCCESS);
                } else {
                    dataView.showStatus(LoadingStatus.STATUS_NO_DATA);
                }
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                listView.stopRefreshing();
                LoadingDialogManager.getInstance().forceDismiss();
            }
        });
    }

    /**
     * A fresh load clears the groups, then adds circles and topics as groups only when each has
     * items. Each group is tagged with its type so the adapter picks the right row layout. The
     * activity cast requires a LeagueSearchActivity.
     */
    private void appendResults(SearchResultData results, boolean loadMore) {
        if (!loadMore) {
            wrappers.clear();
        }
        if (3 ==
                ((LeagueSearchActivity) getActivity()).mIntentFrom) {
            if (results.getCircles() != null && !CollectionUtils.isEmpty(results.getCircles().getDatas())) {
                results.getCircles().setType("circle");
                wrappers.add(results.getCircles());
            }
            if (results.getTopics() != null && !CollectionUtils.isEmpty(results.getTopics().getDatas())) {
                results.getTopics().setType("topic");
                wrappers.add(results.getTopics());
            }
        } else {
            if (results.getCircles() != null && !CollectionUtils.isEmpty(results.getCircles().getDatas())) {
                results.getCircles().setType("circle");
                wrappers.add(results.getCircles());
            }
            if (results.getTopics() != null && !CollectionUtils.isEmpty(results.getTopics().getDatas())) {
                results.getTopics().setType("topic");
                wrappers.add(results.getTopics());
            }
        }
    }


    @Override
    public void onKeywordChanged(String keyword) {
        // Detached fragments and ones not visible to the user ignore the change, without storing
        // the keyword.
        if (getActivity() == null || !getUserVisibleHint()) {
            return;
        }
        this.keyword = keyword;
        loadSearchResults(keyword, false);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword(){
        return this.keyword;
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus loadingStatus) {
        loadSearchResults(keyword, false);
    }

    @Override
    public void onDetach() {
        // Replaces the result list with an empty one and, if an adapter is set, refreshes the
        // list.
        wrappers = new ArrayList<>();
        if (listView.getListView().getAdapter() != null) {
            listView.refreshList();
        }
        super.onDetach();
    }

}
