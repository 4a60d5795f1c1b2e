/*
 * Shows the shared loading dialog from LoadingDialogManager when a request starts, using the
 * context given at construction, and force-dismisses it when the request finishes. The class is
 * abstract, so callers subclass it to handle results.
 */
package com.quavivik.league.api.callback;

import android.content.Context;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsview.LoadingDialogManager;

/**
 * 带有加载浮层的请求回调处理类
 *
 * @param <Data>
 */
public abstract class RequestCallback<Data extends BaseRequestData> extends HSAPICallback<Data> {

    private Context mContext;

    public RequestCallback(Context context) {
        super();
        mContext = context;
    }

    @Override
    public void onRequestStart() {
        LoadingDialogManager.getInstance().show(mContext);
    }

    @Override
    public void onRequestFinish() {
        LoadingDialogManager.getInstance().forceDismiss();
    }
}
