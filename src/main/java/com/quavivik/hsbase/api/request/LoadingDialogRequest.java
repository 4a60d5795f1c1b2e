/*
 * Callback base that shows the shared loading dialog for the given context when a request starts,
 * and force-dismisses it when the request finishes. Subclasses supply the result handling. Neither
 * override calls super, so any base start or finish behaviour is replaced.
 */
package com.quavivik.hsbase.api.request;

import android.content.Context;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsview.LoadingDialogManager;

public abstract class LoadingDialogRequest<Data extends BaseRequestData> extends HSAPICallback<Data>
{
    private Context context;

    public LoadingDialogRequest(Context context)
    {
        this.context = context;
    }

    @Override
    public void onRequestStart()
    {
        LoadingDialogManager.getInstance().show(context);
    }

    @Override
    public void onRequestFinish()
    {
        LoadingDialogManager.getInstance().forceDismiss();
    }
}
