/*
 * Extends SwipeListRequest with a DataRequestView that shows whole-page states for the list.
 * Loading is shown only for an INIT load on an empty list. After an INIT success, the view shows
 * no-data or success depending on the list's item count. After an INIT or LOAD_MORE failure, it
 * shows error if the list is empty and success otherwise. Each override calls super first, so the
 * list is updated before its count is read.
 */
package com.quavivik.hsbase.api.request;

import android.content.Context;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView.LoadDataType;

public class SwipeListStatusRequest<Data extends BaseRequestListData> extends SwipeListRequest<Data>
{
    private DataRequestView mStatusView;

    public SwipeListStatusRequest(Context context, SwipeRefreshPageListView listView, LoadDataType type, DataRequestView statusView)
    {
        super(context, listView, type);
        mStatusView = statusView;
    }

    @Override
    public void onRequestStart()
    {
        super.onRequestStart();

        // A REFRESH or LOAD_MORE start, or an INIT start on a list that already has items, leaves
        // the status view as it is.
        if (mStatusView != null
                && mLoadType == LoadDataType.INIT
                && mListView.getItemCount() <= 0)
        {
            mStatusView.showStatus(LoadingStatus.STATUS_LOADING);
        }
    }

    @Override
    public void onRequestSuccessFromCache(Data result, int statusCode, boolean isCache)
    {
        // super runs first so the list already holds the new data before the status is chosen from
        // getItemCount().
        super.onRequestSuccessFromCache(result, statusCode, isCache);
        if (mStatusView != null
                && mLoadType == LoadDataType.INIT)
        {
            // A count of 0 or less after the page is applied shows the empty state rather than
            // success.
            if (mListView.getItemCount() <= 0)
            {
                mStatusView.showStatus(LoadingStatus.STATUS_NO_DATA);
            }
            else
            {
                mStatusView.showStatus(LoadingStatus.STATUS_SUCCESS);
            }
        }
    }

    @Override
    public boolean onRequestFail(Data result, int statusCode)
    {
        super.onRequestFail(result, statusCode);
        // REFRESH failures leave the status view alone; INIT and LOAD_MORE failures show error or
        // success depending on getItemCount().
        if (mStatusView != null && mLoadType != LoadDataType.REFRESH)
        {
            // For example, a failed LOAD_MORE on a list already holding 20 items shows
            // STATUS_SUCCESS, not an error.
            if (mListView.getItemCount() <= 0)
            {
                mStatusView.showStatus(LoadingStatus.STATUS_ERROR);
            }
            else
            {
                mStatusView.showStatus(LoadingStatus.STATUS_SUCCESS);
            }
        }

        return true;
    }
}
