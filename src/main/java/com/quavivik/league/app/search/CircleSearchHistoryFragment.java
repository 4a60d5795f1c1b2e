/*
 * Shows the stored search keywords and lets the user reuse, filter or clear them. The history is
 * read on a background task when the view is created and applied on the UI thread, showing either
 * the list or a no-data view. filterHistory keeps historyKeywords in step with the adapter, so a
 * row tap passes the matching keyword to CircleSearchActivity.searchByKeyword. The clear button
 * removes the stored key and empties the list.
 */
package com.quavivik.league.app.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.league.R;
import com.quavivik.league.utils.JsonListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史列表 Fragment
 */
public class CircleSearchHistoryFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView listView;
    private Button clearHistoryButton;
    private View footerView;
    private CircleSearchHistoryAdapter historyAdapter;
    private View noDataView;

    /**
     * Null until the background load completes; afterwards it holds the keywords in the order the
     * list shows them.
     */
    private String[] historyKeywords;

    private Object lock = new Object();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_circle_search_list, null);
        listView = (ListView) view.findViewById(R.id.history_listView);

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.card_store_list_footer,
                null);
        clearHistoryButton = (Button) footerView.findViewById(R.id.clear_history);
        noDataView = view.findViewById(R.id.no_data_view);

        // The footer with the clear button is added before applyHistory sets the adapter, which is
        // the order older ListView versions require.
        listView.addFooterView(footerView);

        clearHistoryButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // Reading the preference store runs off the UI thread; applyHistory then runs in the
        // foreground and touches the views.
        TaskExecutor.execute(new TaskExecutor.Task("") {
            @Override
            protected Object onDoInBackground(Object o) {
                return loadHistory((String) o);
            }

            @Override
            protected void onPostExecuteForeground(Object result) {
                applyHistory((String[]) result);
            }

            protected String[] loadHistory(String field) {
                return getHistoryKeywords();
            }

            /**
             * 设置历史数据
             */
            protected void applyHistory(String[] keywords) {
                historyKeywords = keywords;
                if (historyKeywords.length == 0) {
                    listView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    // The adapter exists only when some history was found, which is what
                    // filterHistory checks before filtering.
                    historyAdapter = new CircleSearchHistoryAdapter(getActivity(),
                            historyKeywords);
                    listView.setAdapter(historyAdapter);
                }
            }
        });

        return view;
    }

    /**
     * 获取历史关键字
     */
    private String[] getHistoryKeywords() {
        // Uses the same key and JSON list format that CircleSearchActivity.saveHistory writes; an
        // empty stored string or a null parse result yields an empty array.
        String historyStoreString = PreferenceStore.INSTANCE.getString("key_search_history", "", true);
        List<String> historyList = null;
        if (!TextUtils.isEmpty(historyStoreString)) {
            historyList = JsonListUtils.listFromJson(historyStoreString);
        }
        if (historyList == null) {
            historyList = new ArrayList<String>();
        }
        String[] array = new String[historyList.size()];
        historyList.toArray(array);
        return array;
    }

    /**
     * 删除搜索历史
     */
    private void clearHistory(String keyword) {
        // Removes the whole stored list under key_search_history.
        PreferenceStore.INSTANCE.remove("key_search_history", true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_history) {
            clearHistory("circle");
            // The adapter and views are emptied here directly, without reloading the store.
            historyAdapter.clear();
            listView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the keywords belong to the footer: with three keywords the footer sits at
        // position 3 and is ignored.
        if (position >= historyKeywords.length) {
            return;
        }
        // Assumes the host activity is CircleSearchActivity.
        CircleSearchActivity activity = (CircleSearchActivity) getActivity();
        activity.searchByKeyword(historyKeywords[position]);
    }


    /**
     * 隐藏显示筛选后的key
     */
    public void filterHistory(String keyword) {
        // Skipped when no adapter exists, which is the case before loading finishes or when the
        // history was empty.
        if (historyAdapter != null) {
            // 点击条目时按当前显示的列表取关键字
            historyKeywords = getFilteredHistory(keyword);
            historyAdapter.setItems(historyKeywords);
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 筛选查询历史记录
     */
    private String[] getFilteredHistory(String keyword) {
        String historyStoreString = PreferenceStore.INSTANCE.getString("key_search_history", "", true);
        List<String> historyList = null;
        if (!TextUtils.isEmpty(historyStoreString)) {
            historyList = JsonListUtils.listFromJson(historyStoreString);
        }
        if (historyList == null) {
            historyList = new ArrayList<String>();
        }

        List<String> filterItems = new ArrayList<String>();
        for (String item : historyList) {
            // Matching is a plain substring test: history [java, javascript, kotlin] with "java"
            // keeps the first two. Null entries are skipped.
            if (item != null && item.contains(keyword)) {
                filterItems.add(item);
            }
        }

        String[] array = new String[filterItems.size()];
        filterItems.toArray(array);
        return array;
    }
}
