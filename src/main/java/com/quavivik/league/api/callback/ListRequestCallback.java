/*
 * Feeds a paged list response into a SwipeRefreshPageListView, choosing what to do from the
 * LoadDataType fixed at construction. Successful INIT and REFRESH loads replace the list with the
 * page and its total count, and LOAD_MORE appends the page. Failures end the refresh or load-more
 * state for those two types.
 */
package com.quavivik.league.api.callback;

import android.content.Context;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView.LoadDataType;

public class ListRequestCallback<Data extends BaseRequestListData>
        extends HSAPICallback<Data> {
    /** 列表的View */
    protected SwipeRefreshPageListView mListView;

    /** 数据加载类型 */
    protected LoadDataType mLoadType;

    public ListRequestCallback(Context context,
            SwipeRefreshPageListView listView,
            LoadDataType loadType) {
        this.mListView = listView;
        this.mLoadType = loadType;
    }

    @Override
    public void onRequestSuccessFromCache(Data data, int code,
            boolean isFromCache) {
        super.onRequestSuccessFromCache(data, code, isFromCache);
        switch (mLoadType) {
            // INIT has no break and falls through into REFRESH. A cached first page therefore sets
            // the refreshing state and then replaces the data, while a non-cached INIT result only
            // replaces the data.
            case INIT:
                if (isFromCache) {
                    mListView.setRefreshing(true);
                }
            case REFRESH:
                mListView.setData(data.getDatas(), data.getTotalCount());
                break;
            case LOAD_MORE:
                mListView.appendData(data.getDatas());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onRequestFail(Data data, int code) {
        super.onRequestFail(data, code);
        // An INIT failure changes nothing on the list view. The method returns true whatever the
        // super call returned.
        switch (mLoadType) {
            case REFRESH:
                mListView.finishRefresh(true, false);
                break;
            case LOAD_MORE:
                mListView.finishLoadMore(true, false);
                break;
            default:
                break;
        }
        return true;
    }
}
