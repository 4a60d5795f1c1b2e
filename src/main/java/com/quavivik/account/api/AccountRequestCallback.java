/*
 * Base callback for account API requests that subclasses finish by handling success. It shows a
 * shared loading dialog when a request starts and hides it when the request finishes. On failure
 * it turns the network state, the HTTP status and the server code in the response model into a
 * single toast. The toast text is chosen by a fixed order of checks.
 */
package com.quavivik.account.api;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.R;
import com.quavivik.account.AccountConfig;
import com.quavivik.account.view.LoadingDialog;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.hsinterface.http.HJAPICallback;
import com.quavivik.hsinterface.http.AbsRequestData;

public abstract class AccountRequestCallback<Data extends BaseAccountModel> extends HJAPICallback {

    /**
     * Context for the loading dialog only; showErrorToast uses the application context from
     * AccountConfig instead.
     */
    protected Context context;

    public AccountRequestCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onRequestStart() {
        LoadingDialog.getInstance().show(context);
    }

    @Override
    public void onRequestFinish() {
        LoadingDialog.getInstance().hideQuietly();
    }

    @Override
    public boolean onRequestFail(AbsRequestData requestData, int code) {
        // The cast to Data erases to its bound BaseAccountModel, so failure data of any other type
        // throws ClassCastException here.
        return showErrorToast((Data) requestData, code);
    }


    /**
     * Shows a toast describing the failure.
     *
     * @return always false
     */
    public boolean showErrorToast(Data data, int code) {

        // This local shadows the context field, so toasts never depend on the Context passed to
        // the constructor.
        Context context = AccountConfig.getInstance().getContext();

        // The server code is read before any check, so data must be non-null even when the device
        // is offline.
        int innerCode = data.getCode();

        // The first matching branch wins: no network, then HTTP 400, then the known server codes.
        // For example, being offline with server code 50000 shows the no-network text, not the
        // invalid-token text.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, R.string.account_code_no_network);
        } else if (code == 400) {
            ToastUtils.show(context, R.string.account_code_token_error);
        } else if (innerCode == ErrorCodes.CODE_INVALID_ACCESS_TOKEN) {
            ToastUtils.show(context, R.string.account_code_invalid_access_token);
        } else if (innerCode == ErrorCodes.CODE_ACCESS_DENIED) {
            ToastUtils.show(context, R.string.account_code_access_deny);
        } else if (innerCode == ErrorCodes.CODE_ANONYMOUS_DISALLOWED) {
            ToastUtils.show(context, R.string.account_code_anonymous_user_disallowed);
        } else if (innerCode == ErrorCodes.CODE_EXCEED_QUOTA) {
            ToastUtils.show(context, R.string.account_code_exceed_quota);
        } else if (innerCode == ErrorCodes.CODE_NO_ACTIVE) {
            ToastUtils.show(context, R.string.account_code_no_active);
        } else if (innerCode == ErrorCodes.CODE_UNKNOWN_ERROR) {
            ToastUtils.show(context, R.string.account_code_unknown_error);
        } else {
            // For an unrecognized code the server's own message is shown. A null or empty message
            // falls back to the no-network text.
            String msg = data.getMessage();
            if(TextUtils.isEmpty(msg)) {
                ToastUtils.show(context, R.string.account_code_no_network);
            }else {
                ToastUtils.show(context, msg);
            }
        }

        return false;
    }

    /**
     * Returns whether the server reported an invalid access token.
     */
    protected boolean isTokenInvalid(Data data, int code) {
        // The code argument is ignored. Only the server code in the body is compared, against
        // 50000, the value of ErrorCodes.CODE_INVALID_ACCESS_TOKEN.
        return data.getCode() == 50000;
    }
}
