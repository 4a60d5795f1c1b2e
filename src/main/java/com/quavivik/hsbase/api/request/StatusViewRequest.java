/*
 * Callback base that drives a DataRequestView from the request lifecycle. It shows loading when a
 * request starts and an error when it fails. If the response carries a message, that message is
 * shown with a "tap to retry" suffix. The view may be null, in which case only the base callback
 * behaviour runs.
 */
package com.quavivik.hsbase.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;

public abstract class StatusViewRequest<Data extends BaseRequestData> extends HSAPICallback<Data>
{
    private DataRequestView mStatusView;

    public StatusViewRequest(Context context, DataRequestView statusView)
    {
        mStatusView = statusView;
    }

    @Override
    public void onRequestStart()
    {
        super.onRequestStart();

        if (mStatusView != null)
        {
            mStatusView.showStatus(LoadingStatus.STATUS_LOADING);
        }
    }

    @Override
    public boolean onRequestFail(Data data, int statusCode)
    {
        super.onRequestFail(data, statusCode);
        // An empty or null message falls through to the plain error status.
        if (mStatusView != null && !TextUtils.isEmpty(data.getMessage()))
        {
            mStatusView.showStatusWithMessage(LoadingStatus.STATUS_ERROR, data.getMessage() + "，点击重试");
        }
        else if (mStatusView != null)
        {
            mStatusView.showStatus(LoadingStatus.STATUS_ERROR);
        }
        // Returns true whether or not a view was updated, ignoring what super returned.
        return true;
    }
}
