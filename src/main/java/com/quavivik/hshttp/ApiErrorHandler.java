/*
 * Reacts to API status codes after each request by showing toasts or dialogs and rewriting the
 * response message from a code table. The constructor loads that table from a JSON asset on a
 * background thread into a static map shared by all instances, so lookups made before loading ends
 * fall back to StatusCode.NULL. onStatusChanged checks its cases in a fixed order, and its return
 * value tells the caller whether the event is dispatched. Both login dialogs share one field, so
 * only one is on screen at a time.
 */
package com.quavivik.hshttp;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.common.util.StreamUtils;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsbase.api.apimodel.StatusCode;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsinterface.http.IAPIStatusMonitor;
import com.quavivik.hsinterface.json.JSONHammer;
import com.quavivik.hsutils.CollectionUtils;
import com.quavivik.hsutils.ShowToastKt;
import com.quavivik.hsview.dialog.CommonAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.compress.utils.IOUtils;

/**
 * DESC 接口返回状态码监听器
 */

public class ApiErrorHandler implements IAPIStatusMonitor<AbsRequestData> {
    /**
     * Keyed by status code; reads and writes lock on the map itself because the loader thread
     * fills it while other threads read it. A code listed twice keeps the later entry.
     */
    private static HashMap<Integer, StatusCode> statusCodes = new HashMap<Integer, StatusCode>();
    /**
     * Holds the latest bind or error-code dialog; both branches assign it.
     */
    private CommonAlertDialog bindDialog;
    private CommonAlertDialog accountDialog;
    /**
     * Starts at 0, so the first no-network toast always shows.
     */
    private long lastNetworkToastTime;

    private static final long NO_NETWORK_TOAST_INTERVAL = 10 * 1000;
    private static final int CODE_NEED_BIND = -8197;
    /** 错误码对话框 */
    private static final int CODE_ERROR_DIALOG = -16396;

    public ApiErrorHandler(final String fileName) {
        final AssetManager assets = AppEnvironment.getInstance().getContext().getAssets();
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                InputStream inputStream = null;
                try {
                    inputStream = assets.open(fileName);
                    String json = StreamUtils.readString(inputStream);
                    ArrayList<StatusCode> data = (ArrayList<StatusCode>) JSONHammer.INSTANCE.fromJsonString(json, new TypeToken<ArrayList<StatusCode>>() {
                    }.getType());
                    if (!CollectionUtils.isEmpty(data)) {
                        synchronized (statusCodes) {
                            for (StatusCode statusCode : data) {
                                statusCodes.put(statusCode.getCode(), statusCode);
                            }
                        }
                    }
                } catch (IOException e) {
                    // An unreadable asset leaves the map as it was, including entries loaded by an
                    // earlier instance.
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(inputStream);
                }

            }
        });


    }

    @Override
    public boolean onStatusChanged(AbsRequestData data, int postResponseHttpCode) {
        boolean dispatchThisEvent = true;

        // HTTP 400 is checked before the body's code and always ends with a token toast and
        // dispatch.
        if (postResponseHttpCode == 400) {
            // 简化token异常公共处理
            ShowToastKt.showToast(R.string.token_valid);
            return true;
        }
        // 无网络
        if (data.getCode() == -3) {
            // For -3 the toast is rate limited, but the message is replaced on every call.
            showNoNetworkToast();
            data.setMessage(HSBaseApplication.getInstance().getResources().getString(R.string.no_network));
            return true;
        }

        // -1 returns at once with no toast; a 0 is rewritten to -1 only after this check, so it
        // still goes through the lookup and toasts below.
        if (data.getCode() == -1) {
            return true;
        }
        // A 0 code is shown using the table entry for -1, if there is one.
        if (data.getCode() == 0) {
            data.setCode(-1);
        }

        /* 认证失败跳转登录界面 */
        if (data.getCode() == -8195) {
            // An empty channel picks the plain login dialog; otherwise the re-login dialog, which
            // logs the account out.
            String channel = AppEnvironment.getInstance().getChannel();
            if (TextUtils.isEmpty(channel)) {
                showLoginDialog();
            } else {
                showReLoginDialog();
            }
        } else {
            StatusCode statusCode = findStatusCode(data.getCode());
            // The table text replaces the message when the code is known; an unknown code with an
            // empty message gets StatusCode.NULL's description.
            if (statusCode != StatusCode.NULL || TextUtils.isEmpty(data.getMessage())) {
                data.setMessage(statusCode.getDes());
            }

            if (CODE_NEED_BIND == data.getCode()) {
                // 需要绑定
                if (HSBaseApplication.getInstance().getTopActivity() == null) {
                    dispatchThisEvent = false;
                } else {
                    // The button listeners close over this final local, so each dismisses its own
                    // dialog even if bindDialog later points to another.
                    final CommonAlertDialog dialog = new CommonAlertDialog(HSBaseApplication.getInstance().getTopActivity());
                    bindDialog = dialog;
                    bindDialog.setFirstDescription(statusCode.getDes());
                    bindDialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    bindDialog.setRightButton(R.string.goto_bind, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AccountManager.getInstance().loginFrom(HSBaseApplication.getInstance().getTopActivity(), (String) null);
                            dialog.dismiss();
                        }
                    });
                    bindDialog.show();
                }
            } else if (CODE_ERROR_DIALOG == data.getCode()) {
                // 错误码对话框
                if (HSBaseApplication.getInstance().getTopActivity() == null) {
                    dispatchThisEvent = false;
                } else {
                    final CommonAlertDialog dialog = new CommonAlertDialog(HSBaseApplication.getInstance().getTopActivity());
                    bindDialog = dialog;
                    bindDialog.setFirstDescription(statusCode.getDes());

                    // Only a confirm button is shown, so this dialog just tells the user the
                    // error.
                    bindDialog.hideLeftButton();

                    bindDialog.setRightButton(R.string.confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    bindDialog.show();
                }


            } else if (statusCode != StatusCode.NULL) {
                ShowToastKt.showToast(statusCode.getDes());
            } else if (data instanceof BaseRequestData) {
                String message = data.getMessage();
                if (!TextUtils.isEmpty(message)) {
                    ShowToastKt.showToast(message);
                } else {
                    showNoNetworkToast();
                }
            } else {
                dispatchThisEvent = false;
            }
        }

        return dispatchThisEvent;
    }

    /**
     * 弹出重新登录对话框
     */
    private void showReLoginDialog() {
        // 重新登录弹框已经弹出 则不弹出
        if (accountDialog != null && accountDialog.isShowing()) {
            return;
        }
        if (HSBaseApplication.getInstance().getTopActivity() == null) {
            return;
        }
        // Not cancelable, so the back key cannot close it; the only way out is the button, which
        // dismisses it and logs the account out.
        accountDialog = new CommonAlertDialog(HSBaseApplication.getInstance().getTopActivity());
        accountDialog.setTitle(R.string.account_invalid);

        accountDialog.setRightButton(AppEnvironment.getInstance().getContext()
                .getString(R.string.re_login), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountDialog.dismiss();
                AccountManager.getInstance().logout();
            }
        });

        accountDialog.setCancelable(false);
        accountDialog.show();
    }

    private void showLoginDialog() {
        //登录弹框已经弹出 则不弹出
        if (accountDialog != null && accountDialog.isShowing()) {
            return;
        }

        if (HSBaseApplication.getInstance().getTopActivity() == null) {
            return;
        }

        // Uses the same accountDialog guard as the re-login dialog; its button dismisses the
        // dialog and then starts account setup from the top activity.
        accountDialog = new CommonAlertDialog(HSBaseApplication.getInstance().getTopActivity());
        accountDialog.setTitle(R.string.account_need_login);

        accountDialog.setRightButton(AppEnvironment.getInstance().getContext()
                .getString(R.string.goto_login), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountDialog.dismiss();
                AccountManager.getInstance().initAccount(HSBaseApplication.getInstance().getTopActivity());
            }
        });

        accountDialog.setCancelable(false);
        accountDialog.show();
    }

    private StatusCode findStatusCode(int code) {
        StatusCode statusCode;
        // Reads under the same lock the loader uses; a missing code maps to StatusCode.NULL, so
        // callers never get null.
        synchronized (statusCodes) {
            statusCode = statusCodes.get(code);
        }
        if (statusCode == null) {
            statusCode = StatusCode.NULL;
        }
        return statusCode;
    }

    private void showNoNetworkToast() {
        // Shows at most once per 10 seconds: after a toast at 0 ms, a call at 8000 ms is skipped
        // and one at 10500 ms shows and resets the timer.
        if (System.currentTimeMillis() - lastNetworkToastTime > NO_NETWORK_TOAST_INTERVAL) {
            ShowToastKt.showToast(R.string.no_network);
            lastNetworkToastTime = System.currentTimeMillis();
        }
    }
}
