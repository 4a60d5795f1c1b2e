/*
 * Paged search results for the single type held in LeagueSearchActivity.mSearchType, shown as one
 * expanded group. A fresh search (from lazyLoad, a keyword change or a retry tap) resets the
 * offset. Load-more advances the offset by pageSize, and a failed page rolls it back. A successful
 * response for the current keyword either replaces the group or appends to it, and the server's
 * total count then decides whether load-more stays available. Between onViewCreated and
 * onDestroyView, a receiver listens for subscribe and unsubscribe broadcasts to update matching
 * Card items.
 */
package com.quavivik.normandy.app.league.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.quavivik.common.util.NumberUtils;
import com.quavivik.hsbase.fragment.HSBaseFragment;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hstask.service.Subscriber;
import com.quavivik.hsutils.CollectionUtils;
import com.quavivik.hsview.LoadingDialogManager;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.OnLoadingViewClickListener;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.card.model.Card;
import com.quavivik.normandy.app.league.search.model.SearchResult;
import com.quavivik.normandy.app.league.search.model.SearchResultData;
import com.quavivik.normandy.app.league.search.model.SearchResultWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultChannelFragment extends HSBaseFragment implements OnLoadingViewClickListener, SwipeRefreshAdapterViewBase.LoadMoreListener,
        SearchKeywordListener, SearchResultAdapter.SubscribeButtonUpdater {

    /**
     * Holds at most one group, because appendResults adds a wrapper only when the list is empty
     * and only for the requested type. The adapter is built on this same list object, so changing
     * it and then calling refreshList updates the screen.
     */
    private List<SearchResultWrapper> wrappers = new ArrayList<>();

    private PageExpandableListView listView;
    private ExpandableListView expandableListView;
    private SearchResultAdapter adapter;

    private DataRequestView dataView;

    /**
     * Keyword of the latest search. Responses for any other keyword are dropped.
     */
    private String keyword;

    /**
     * Server total for the current type. It is compared with the number of items loaded to decide
     * whether more pages exist.
     */
    private int totalCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        bindViews(view);
        return view;
    }

    @Override
    protected void trackPause() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", LeagueSearchActivity.mSearchType);
        EventTracker.INSTANCE.onFragmentResume(getActivity(), this, params);
    }

    /**
     * The group indicator and list dividers are turned off, because the adapter draws its own
     * header and separator lines.
     */
    private void bindViews(View view) {
        dataView = (DataRequestView) view.findViewById(R.id.data_request_view);
        listView = (PageExpandableListView) view.findViewById(R.id.listView);
        expandableListView = (ExpandableListView) listView.getListView();
        listView.setLoadMoreListener(this);
        listView.setLoadMoreEnabled(true);
        listView.setGestureEnabled(false);
        expandableListView.setGroupIndicator(null);
        expandableListView.setDividerHeight(0);
        dataView.setOnLoadingViewClickListener(this);
    }

    /**
     * Index of the first item requested. It goes 0, 20, 40 over two load-mores, and a failed third
     * page returns it from 40 to 20.
     */
    private int offset = 0;
    private int pageSize = 20;

    @Override
    protected void lazyLoad() {
        // Starts a fresh first-page search with the stored keyword.
        loadSearchResults(keyword, false);
    }

    private void loadSearchResults(final String keyword, final boolean loadMore) {
        // The type is read once and captured, so the callback handles the response under the type
        // it was requested for, even if the static field changes meanwhile.
        final String type = LeagueSearchActivity.mSearchType;
        if (!loadMore) {
            offset = 0;
        } else {
            offset += pageSize;
        }
        LeagueSearchAPI.INSTANCE.getSearchResult(keyword, type, offset, pageSize, AccountManager.LoginChecker.getToken(), new HSAPICallback<SearchResult>() {
            @Override
            public void onRequestStart() {
                super.onRequestStart();
                // The full-screen loading state appears only when nothing is shown yet. A fresh
                // search over existing results uses a dialog instead, and load-more shows neither.
                if (CollectionUtils.isEmpty(wrappers)) {
                    dataView.showStatus(LoadingStatus.STATUS_LOADING);
                } else {
                    if (!loadMore) {
                        LoadingDialogManager.getInstance().show(getActivity());
                    }
                }
            }

            @Override
            public boolean onRequestFail(SearchResult searchResult, int statusCode) {
                if (loadMore) {
                    // Undoes the offset advance, so the next load-more asks for the same page
                    // again.
                    offset -= pageSize;
                }
                if (CollectionUtils.isEmpty(wrappers)) {
                    dataView.showStatus(LoadingStatus.STATUS_ERROR);
                }

                //判断是否已获取全部数据
                if (totalCount > 0 && !CollectionUtils.isEmpty(wrappers) && wrappers.get(0).getDatas() != null) {
                    // Load-more stays available while the total exceeds the items loaded, as on
                    // success. When no count or data is known, more is still reported.
                    listView.finishLoadMore(totalCount > wrappers.get(0).getDatas().size(), false);
                } else {
                    listView.finishLoadMore(true, false);
                }
                return super.onRequestFail(searchResult, statusCode);
            }

            @Override
            public void onRequestSuccessFromCache(SearchResult searchResult, int statusCode, boolean isFromCache) {
                super.onRequestSuccessFromCache(searchResult, statusCode, isFromCache);
                // The fragment may have detached while the request ran, and without an activity
                // there is nothing to bind to. An answer for an older keyword is dropped.
                if (getActivity() == null || !TextUtils.equals(keyword, SearchResultChannelFragment.this.keyword)) {
                    return;
                }

                appendResults(searchResult.getData(), loadMore, type);
                // Only the part matching the requested type supplies the count. It stays 0 when
                // that part is missing.
                int totalCount = 0;
                if ("circle".equals(type) && searchResult.getData().getCircles() != null) {
                    totalCount = searchResult.getData().getCircles().getTotalCount();
                } else if ("topic".equals(type) && searchResult.getData().getTopics() != null) {
                    totalCount = searchResult.getData().getTopics().getTotalCount();
                }
                SearchResultChannelFragment.this.totalCount = totalCount;

                // The adapter is created once, with showTotalCount false, so headers show the
                // count and no show-all button appears. Groups are expanded after setAdapter so
                // the single group starts open.
                if (adapter != null && listView.getListView().getAdapter() != null) {
                    listView.refreshList();
                } else {
                    adapter = new SearchResultAdapter(getActivity(), wrappers, false, keyword);
                    listView.setAdapter(adapter);
                    listView.expandAllGroups();
                }
                adapter.setKeyword(keyword);
                // Only a fresh search scrolls back to the top. Load-more keeps the scroll
                // position.
                if (!loadMore && !CollectionUtils.isEmpty(wrappers)) {
                    expandableListView.setSelection(0);
                }
                listView.setLoadMoreEnabled(true);
                if (!CollectionUtils.isEmpty(wrappers)) {
                    // getDatas is non-null here because only wrappers with non-empty data are
                    // added. With a total of 45 and pages of 20, load-more continues at 20 and 40
                    // items and stops at 45.
                    listView.finishLoadMore(totalCount > wrappers.get(0).getDatas().size(), true);
                    dataView.showStatus(LoadingStatus.STATUS_SUCCESS);
                } else {
                    listView.finishLoadMore(false, true);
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
     * A fresh load clears the list first. An empty list receives the page as the new group, tagged
     * with its type so the adapter picks the row layout. A load-more page is appended to that
     * group's items. An empty page changes nothing, which leaves a fresh search with no data.
     */
    private void appendResults(SearchResultData results, boolean loadMore, String type) {
        if (!loadMore) {
            wrappers.clear();
        }
        if ("circle".equals(type) && results.getCircles() != null && !CollectionUtils.isEmpty(results.getCircles().getDatas())) {
            if (wrappers.isEmpty()) {
                results.getCircles().setType("circle");
                wrappers.add(results.getCircles());
            } else if (loadMore) {
                wrappers.get(0).getDatas().addAll(results.getCircles().getDatas());
            }
        }
        if ("topic".equals(type) && results.getTopics() != null && !CollectionUtils.isEmpty(results.getTopics().getDatas())) {
            if (wrappers.isEmpty()) {
                results.getTopics().setType("topic");
                wrappers.add(results.getTopics());
            } else if (loadMore) {
                wrappers.get(0).getDatas().addAll(results.getTopics().getDatas());
            }
        }
    }


    @Override
    public void onKeywordChanged(String keyword) {
        // Detached fragments and tabs not visible to the user ignore the change, without storing
        // the keyword.
        if (getActivity() == null || !getUserVisibleHint()) {
            return;
        }
        this.keyword = keyword;
        loadSearchResults(keyword, false);
    }

    @Override
    public void onLoadMore() {
        loadSearchResults(keyword, true);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus loadingStatus) {
        // Retrying from the loading view restarts at the first page.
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

    @Override
    public void updateSubscribeButton(Button button, Card card) {
        // Disables the button and shows a pending label that depends on whether the card is
        // already subscribed.
        button.setEnabled(false);
        if (Subscriber.getInstance().isSubscribed(card.getID())) {
            button.setText(R.string.unsubscribing);
        } else {
            button.setText(R.string.subscribing);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView. The two calls must stay paired,
        // because unregistering a receiver that is not registered throws.
        registerSubscribeReceiver();
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(subscribeReceiver);
        super.onDestroyView();
    }

    private void registerSubscribeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SUBSCRIBE");
        filter.addAction("android.intent.action.UNSUBSCRIBE");
        getActivity().registerReceiver(subscribeReceiver, filter);
    }

    /**
     * Card state changes only when the broadcast reports success and the user is logged in. In
     * that case the count moves by one, so 10 becomes 11 on subscribe. When no card matches,
     * nothing happens.
     */
    private void updateSubscription(boolean subscribed, boolean success, long cardId) {
        Card card = findCard(cardId);
        if (card != null) {
            if (success && AccountManager.LoginChecker.isLogin()) {
                card.setSubscribed(subscribed);
                if (subscribed) {
                    card.setSubscribeCount(card.getSubscribeCount() + 1);
                } else {
                    card.setSubscribeCount(card.getSubscribeCount() - 1);
                }
            }
            // Once the fragment has lost its activity, the card is updated but the list is not
            // refreshed.
            if (getActivity() == null) {
                return;
            }
            if (listView.getListView().getAdapter() != null) {
                listView.refreshList();
            }
        }
    }

    /**
     * Linear search of the single group for a Card item, skipping circles and topics. Returns null
     * when nothing is loaded or no card's id matches.
     */
    private Card findCard(long cardId) {
        if (CollectionUtils.isEmpty(wrappers)) {
            return null;
        }
        for (int i = 0; i < wrappers.get(0).getDatas().size(); i++) {
            Object item = wrappers.get(0).getDatas().get(i);
            if (item instanceof Card && ((Card) item).getID() == cardId) {
                return (Card) item;
            }
        }
        return null;
    }

    private BroadcastReceiver subscribeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The card id arrives as a string extra and is parsed here. A missing result extra
            // counts as failure, and the action names are matched ignoring case.
            long cardId = NumberUtils.parseLong(intent.getStringExtra("cardId"));
            boolean success = intent.getBooleanExtra("subscribe_result", false);
            if (intent.getAction().equalsIgnoreCase("android.intent.action.SUBSCRIBE")) {
                updateSubscription(true, success, cardId);
            } else if (intent.getAction().equalsIgnoreCase("android.intent.action.UNSUBSCRIBE")) {
                updateSubscription(false, success, cardId);
            }
        }
    };
}
