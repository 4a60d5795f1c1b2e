/*
 * Shows the hot keyword cloud and the recent search history in one list, with the hot keywords as
 * a header and a clear button as a footer. Hot keywords come from LeagueSearchAPI, with
 * DataRequestView showing the loading, error or empty states, and tapping one submits it to
 * LeagueSearchActivity. History is read from PreferenceStore as a JSON list into historyKeywords,
 * which the adapter displays, and is mirrored into savedKeywords, which addHistory updates and
 * saveHistory writes back. New entries reach the displayed list only when setUserVisibleHint
 * copies savedKeywords over it.
 */
package com.quavivik.normandy.app.league.search;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.hsbase.fragment.HSBaseFragment;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.json.JSONHammer;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsutils.CollectionUtils;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsview.HJFlowViewGroup;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.OnLoadingViewClickListener;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.league.search.model.SearchHotResult;
import com.quavivik.normandy.app.league.search.model.SearchHotResultData;

import java.util.ArrayList;
import java.util.List;

public class SearchHotFragment extends HSBaseFragment implements AdapterView.OnItemClickListener, OnLoadingViewClickListener, SearchKeywordListener {
    /**
     * Cap applied by addHistory; once a new entry goes in front, entries past the tenth are
     * dropped from the end.
     */
    private static final int MAX_HISTORY_SIZE = 10;
    /**
     * Preference key holding the history as a JSON string list.
     */
    private static final String SEARCH_HISTORY_KEY = "key_search";

    private ListView listView;
    private HJFlowViewGroup hotLayout;
    private DataRequestView dataRequestView;

    private SearchHistoryAdapter adapter;
    /**
     * The list handed to the adapter; code here only changes it in place and then notifies the
     * adapter.
     */
    private List<String> historyKeywords = new ArrayList<String>();
    /**
     * Working list that addHistory edits and saveHistory persists; it can run ahead of
     * historyKeywords until the next copy.
     */
    private List<String> savedKeywords = new ArrayList<String>();
    /**
     * Last non-empty hot keyword list, kept across failed or empty responses.
     */
    private List<SearchHotResultData> hotResults = new ArrayList<>();

    private View historyClearButton;

    public SearchHotFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_search_hot, container, false);
        // Views must exist before the loads, because updateHistoryVisibility and the request
        // callbacks use them.
        initViews(mRoot);
        loadHotKeywords();
        loadHistory();
        return mRoot;
    }

    private void initViews(View root) {
        dataRequestView = (DataRequestView) root.findViewById(R.id.data_request_view);
        listView = (ListView) root.findViewById(R.id.listView);

        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search_hot_header, null, false);
        hotLayout = (HJFlowViewGroup) header.findViewById(R.id.hot_layout);

        hotLayout.setItemBackgroundColor(0xFFF6F6F6);
        hotLayout.setItemPaddingLeft(DensityUtils.dip2px(getActivity(), 18.0F));
        hotLayout.setItemPaddingRight(DensityUtils.dip2px(getActivity(), 18.0F));
        hotLayout.setVerticalSpacing(DensityUtils.dip2px(getActivity(), 10.0F));
        hotLayout.setVerticalPadding(DensityUtils.dip2px(getActivity(), 8.0F));

        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search_history_footer, null, false);
        historyClearButton = footer.findViewById(R.id.search_history_clear_bt);
        historyClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearHistoryClicked();
            }
        });

        // Passing false makes the header and footer unselectable, so list clicks reach onItemClick
        // only for history rows.
        listView.addHeaderView(header, null, false);
        listView.addFooterView(footer, null, false);

        adapter = new SearchHistoryAdapter(getActivity(), historyKeywords);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        dataRequestView.setOnLoadingViewClickListener(this);
    }

    /**
     * Left empty; loading is done in onCreateView.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * Refreshes the displayed history from savedKeywords whenever visibility is set, whether shown
     * or hidden; an empty savedKeywords skips the copy. LeagueSearchActivity calls this with true
     * before returning to this pane.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!CollectionUtils.isEmpty(savedKeywords)) {
            CollectionUtils.copy(savedKeywords, historyKeywords);
        }

        updateHistoryVisibility();
    }

    /**
     * 获取网络热搜关键字
     */
    private void loadHotKeywords() {
        // Requests the hot labels with the user token. The loading state shows only when nothing
        // is on screen yet, so a retry over existing keywords does not blank them.
        LeagueSearchAPI.INSTANCE.getHotSearchLabels(9, AccountManager.INSTANCE.getUserToken(), new HSAPICallback<SearchHotResult>() {


            @Override
            public void onRequestStart() {
                super.onRequestStart();
                if (CollectionUtils.isEmpty(hotResults)) {
                    dataRequestView.showStatus(LoadingStatus.STATUS_LOADING);
                }
            }

            @Override
            public boolean onRequestFail(SearchHotResult responseObj, int tag) {

                // A failure keeps the success state when earlier keywords exist, so they stay
                // visible.
                if (!CollectionUtils.isEmpty(hotResults)) {
                    dataRequestView.showStatus(LoadingStatus.STATUS_SUCCESS);
                } else {
                    dataRequestView.showStatus(LoadingStatus.STATUS_ERROR);
                }

                return super.onRequestFail(responseObj, tag);
            }

            @Override
            public void onRequestSuccessFromCache(SearchHotResult responseObj, int tag, boolean isCacheData) {
                super.onRequestSuccessFromCache(responseObj, tag, isCacheData);

                // Empty data leaves the previous list in place; the status then shows success if
                // any keywords remain, or the no-data state otherwise.
                if (!CollectionUtils.isEmpty(responseObj.getData())) {
                    hotResults = responseObj.getData();
                    renderHotKeywords();
                }

                if (!CollectionUtils.isEmpty(hotResults)) {
                    dataRequestView.showStatus(LoadingStatus.STATUS_SUCCESS);
                } else {
                    dataRequestView.showStatus(LoadingStatus.STATUS_NO_DATA);
                }
            }
        });

    }

    /**
     * 渲染热门关键字
     */
    private void renderHotKeywords() {
        final FragmentActivity context = getActivity();
        // Returns when detached, since the TextViews need a context.
        if (hotResults == null || context == null) {
            return;
        }

        // Clears the old chips before rebuilding, so repeated loads do not stack duplicates.
        hotLayout.removeAllViews();

        int pos = 0;
        for (final SearchHotResultData data : hotResults) {
            TextView tv = new TextView(context);
            tv.setText(data.getKeyword());
            tv.setTextSize(13);
            tv.setTextColor(0xFF666666);
            // Zero-based position captured per chip for the tracking event; the first keyword
            // reports 0.
            final int position = pos;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitKeyword(data.getKeyword());
                    EventTracker.INSTANCE.start(getActivity(), "search_topwords")
                            .addParam("keywords", data.getKeyword())
                            .addParam("position", String.valueOf(position))
                            .commitEvent();
                }
            });
            hotLayout.addView(tv);
            pos ++;
        }
    }

    private void loadHistory() {
        // An empty stored string, or JSON that yields an empty list, leaves historyKeywords
        // unchanged; whatever it then holds is mirrored into savedKeywords.
        String historyString = PreferenceStore.INSTANCE.getString(SEARCH_HISTORY_KEY, "", true);

        if (!TextUtils.isEmpty(historyString)) {
            List<String> hst = new ArrayList<String>();
            hst = JSONHammer.INSTANCE.jsonToList(historyString);

            if (!CollectionUtils.isEmpty(hst)) {
                historyKeywords.clear();
                historyKeywords.addAll(hst);
            }
        }

        updateHistoryVisibility();
        CollectionUtils.copy(historyKeywords, savedKeywords);
    }

    /**
     * Moves the keyword to the front, removing any earlier copy so it never appears twice, then
     * trims the tail to MAX_HISTORY_SIZE and persists. Example: [a, b, c] plus b gives [b, a, c],
     * and an eleventh new keyword drops the oldest entry. Only savedKeywords changes; the screen
     * list follows on the next setUserVisibleHint.
     */
    public void addHistory(String keyword) {

        if (!TextUtils.isEmpty(keyword)) {
            if (savedKeywords.contains(keyword)) {
                savedKeywords.remove(keyword);
            }
            savedKeywords.add(0, keyword);
            while (savedKeywords.size() > MAX_HISTORY_SIZE) {
                savedKeywords.remove(savedKeywords.size() - 1);
            }

            saveHistory();
        }
    }

    private void saveHistory() {
        // Copies savedKeywords on the calling thread and serializes the copy on a pool thread.
        final List<String> snapshot = new ArrayList<String>(savedKeywords);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String line = JSONHammer.INSTANCE.listToJson(snapshot);
                PreferenceStore.INSTANCE.putString(SEARCH_HISTORY_KEY, line, true);
            }
        });
    }

    /**
     * Goes through the activity, which calls back clearHistory on this fragment.
     */
    private void onClearHistoryClicked() {
        ((LeagueSearchActivity) getActivity()).clearAllHistory();
        EventTracker.INSTANCE.start(getActivity(), "search_history_clear").commitEvent();
    }

    /**
     * Empties both lists and writes the empty list, so the cleared state also survives a reload.
     */
    public void clearHistory() {
        historyKeywords.clear();
        savedKeywords.clear();
        updateHistoryVisibility();
        saveHistory();
    }

    /**
     * Treats a keyword change as a new history entry.
     */
    @Override
    public void onKeywordChanged(String keyword) {
        addHistory(keyword);
    }

    /**
     * position counts the header row, so the first history row is not at position 0; the row id is
     * cast to the list index instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = (int) id;
        String keyword = historyKeywords.get(index);
        submitKeyword(keyword);
        EventTracker.INSTANCE.start(getActivity(), "search_history")
                .addParam("keywords", keyword)
                .commitEvent();
    }

    /**
     * onSubmitSearch already adds the keyword through the activity, so the second addHistory only
     * moves the same entry to the front again and leaves no duplicate.
     */
    private void submitKeyword(String keyword) {
        LeagueSearchActivity searchActivity = (LeagueSearchActivity) getActivity();
        searchActivity.onSubmitSearch(keyword);
        addHistory(keyword);
    }

    /**
     * Hides the clear button when there is no history, and redraws the list.
     */
    private void updateHistoryVisibility() {
        historyClearButton.setVisibility(CollectionUtils.isEmpty(historyKeywords) ? View.GONE : View.VISIBLE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Tapping the status view, for example after an error, retries the hot keyword request.
     */
    @Override
    public void onLoadingViewClicked(LoadingStatus loadingStatus) {
        loadHotKeywords();
    }
}
