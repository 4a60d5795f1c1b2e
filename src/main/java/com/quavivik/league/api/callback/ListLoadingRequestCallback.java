package com.quavivik.league.api.callback;

import android.content.Context;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView.LoadDataType;

/**
 * Adds a status view on top of the list callback. Every super call runs first, so the list already
 * holds the new data when the status is chosen.
 */
public class ListLoadingRequestCallback<Data extends BaseRequestListData>
        extends ListRequestCallback<Data> {
    private DataRequestView mStatusView;

    public ListLoadingRequestCallback(Context context,
            SwipeRefreshPageListView listView,
            LoadDataType loadType,
            DataRequestView view) {
        super(context, listView, loadType);
        this.mStatusView = view;
    }

    @Override
    public void onRequestStart() {
        super.onRequestStart();
        // Only the INIT load shows the loading state, and only while
        // mListView.getItemCount() returns zero or less.
        if (null != mStatusView && mLoadType == LoadDataType.INIT
                && mListView.getItemCount() <= 0) {
            mStatusView.showStatus(LoadingStatus.STATUS_LOADING);
        }
    }

    @Override
    public void onRequestSuccessFromCache(Data data, int code,
            boolean isFromCache) {
        super.onRequestSuccessFromCache(data, code, isFromCache);
        // INIT and REFRESH results choose between no-data and success from
        // getItemCount(). LOAD_MORE never changes the status view.
        if (null != mStatusView && mLoadType != LoadDataType.LOAD_MORE) {
            if (mListView.getItemCount() <= 0) {
                mStatusView.showStatus(LoadingStatus.STATUS_NO_DATA);
            } else {
                mStatusView.showStatus(LoadingStatus.STATUS_SUCCESS);
            }
        }
    }

    @Override
    public boolean onRequestFail(Data data, int code) {
        super.onRequestFail(data, code);
        if (null != mStatusView) {
            // The error state is shown only when getItemCount() is zero or less;
            // otherwise the status is set to success instead.
            if(this.mListView.getItemCount() <= 0) {
                mStatusView.showStatus(LoadingStatus.STATUS_ERROR);
            } else {
                mStatusView.showStatus(LoadingStatus.STATUS_SUCCESS);
            }
        }
        return true;
    }
}
