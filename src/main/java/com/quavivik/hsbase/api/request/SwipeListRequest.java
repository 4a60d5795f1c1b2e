/*
 * Callback that writes list results into a SwipeRefreshPageListView, following the load type fixed
 * at construction. INIT and REFRESH replace the list with the page and its total, and LOAD_MORE
 * appends the page. On failure it ends the matching refresh or load-more indicator.
 * SwipeListStatusRequest calls these overrides first and then sets a status view from the
 * resulting item count.
 */
package com.quavivik.hsbase.api.request;

import android.content.Context;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView.LoadDataType;

public class SwipeListRequest<Data extends BaseRequestListData> extends HSAPICallback<Data>
{
    /**
     * Fixed for the life of the callback, so one instance handles one kind of load.
     */
    protected LoadDataType mLoadType;
    protected SwipeRefreshPageListView mListView;

    public SwipeListRequest(Context context, SwipeRefreshPageListView listView, LoadDataType type)
    {
        mListView = listView;
        mLoadType = type;
    }

    @Override
    public void onRequestSuccessFromCache(Data result, int statusCode, boolean isCache)
    {
        if (mListView == null)
        {
            return;
        }

        switch (mLoadType)
        {
            // INIT falls through to REFRESH so the list is filled in both cases
            case INIT:
                // A cached INIT result switches the refresh indicator on before the cached page is
                // shown.
                if (isCache)
                {
                    mListView.setRefreshing(true);
                }
            case REFRESH:
                mListView.setData(result.getDatas(), result.getTotalCount());
                break;
            case LOAD_MORE:
                mListView.appendData(result.getDatas());
                break;
            default:
                break;
        }

        // The base success handling runs only after the list has been updated.
        super.onRequestSuccessFromCache(result, statusCode, isCache);
    }

    @Override
    public boolean onRequestFail(Data result, int statusCode)
    {
        super.onRequestFail(result, statusCode);

        if (mListView == null)
        {
            // Without a list view this returns false, whereas it returns true once an indicator
            // has been finished.
            return false;
        }

        // INIT falls through to REFRESH so a refresh indicator turned on for a cached INIT result ends.
        switch (mLoadType)
        {
            case INIT:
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
