/*
 * Drives a DataRequestView through the loading and error states of a single request. Every start
 * shows the loading state. A failure shows the error state, using the response message plus a
 * retry prompt when that message is non-empty. With a null view, both steps do nothing.
 */
package com.quavivik.league.api.callback;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;

/**
 * 带有加载状态视图的请求回调处理类
 *
 * @param <Data>
 */
public abstract class LoadingRequestCallback<Data extends BaseRequestData>
        extends HSAPICallback<Data> {
    private DataRequestView mStatusView;

    public LoadingRequestCallback(Context context, DataRequestView view) {
        this.mStatusView = view;
    }

    @Override
    public void onRequestStart() {
        super.onRequestStart();
        if (null != mStatusView) {
            mStatusView.showStatus(LoadingStatus.STATUS_LOADING);
        }
    }

    @Override
    public boolean onRequestFail(Data data, int code) {
        super.onRequestFail(data, code);
        // TextUtils.isEmpty treats null and empty messages alike, so either one falls through to
        // the plain error state.
        if (null != mStatusView && !TextUtils.isEmpty(data.getMessage())) {
            mStatusView.showStatusWithMessage(LoadingStatus.STATUS_ERROR,
                    data.getMessage() + "，点击重试");
        } else if (null != mStatusView){
            mStatusView.showStatus(LoadingStatus.STATUS_ERROR);
        }
        return true;
    }
}
