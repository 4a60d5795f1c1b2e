/*
 * Keeps a Weibo uid and access token in shared preferences and uses them to verify the logged-in
 * account with the server. authorize reads both stored values and sends a request only when both
 * are non-empty, together with the current account's login token. The callback turns the server's
 * answer into onSuccess or onFailure on the caller's callback. saveToken must run before authorize
 * can reach the server; after clearToken, authorize fails locally with code 30001 until a new
 * token is saved.
 */
package com.quavivik.account.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.hsinterface.http.HJAPICallback;
import com.quavivik.hsinterface.http.AbsRequestData;

/**
 * 微博Token授权帮助类
 */
public class WeiboAuthHelper {

    /**
     * Both values use fixed keys that the getters and clearToken read back.
     */
    public static void saveToken(Context context, String uid, String accessToken) {
        PreferenceHelper.getInstance(context).putString("weibo_access_token", accessToken);
        PreferenceHelper.getInstance(context).putString("weibo_uid", uid);
    }

    public static void clearToken(Context context) {
        PreferenceHelper.getInstance(context).remove("weibo_access_token");
        PreferenceHelper.getInstance(context).remove("weibo_uid");
    }

    public static String getAccessToken(Context context) {
        // Returns "" when nothing is saved, which authorize treats as missing.
        return PreferenceHelper.getInstance(context).getString("weibo_access_token", "");
    }

    public static String getUid(Context context) {
        return PreferenceHelper.getInstance(context).getString("weibo_uid", "");
    }

    public static void authorize(Context context, final WeiboAuthCallback callback) {
        String accessToken = getAccessToken(context);
        String uid = getUid(context);
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(uid)) {
            String loginToken = AccountManager.getInstance().getAccessToken();
            AccountAPI.verifyAccountByType(1001, uid, accessToken, loginToken, new HJAPICallback() {
                @Override
                public void onRequestSuccess(AbsRequestData data, int responseCode) {
                    // The response data is cast to BaseAccountModel before it is handled.
                    handleSuccessResponse((BaseAccountModel) data, responseCode);
                }

                @Override
                public boolean onRequestFail(AbsRequestData data, int responseCode) {
                    return handleFailResponse((BaseAccountModel) data, responseCode);
                }

                public void handleSuccessResponse(BaseAccountModel result, int responseCode) {
                    int code = result.getCode();
                    // A successful request can still carry a failure code in its body.
                    // isSuccessCode chooses the callback, and on failure the body's code and
                    // message are forwarded.
                    if (result.isSuccessCode(code)) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(code, result.getMessage());
                        }
                    }
                }

                public boolean handleFailResponse(BaseAccountModel result, int responseCode) {
                    if (callback != null) {
                        // A failed request is reported with the code and message from the response
                        // model.
                        callback.onFailure(result.getCode(), result.getMessage());
                    }
                    return true;
                }
            });
        } else {
            if (callback != null) {
                // Reached without any network call when the uid or the token is empty.
                callback.onFailure(30001, "授权失败");
            }
        }
    }

    /**
     * Receives the outcome of authorize. onFailure gets either the server's code and message or
     * the local code 30001.
     */
    public interface WeiboAuthCallback {
        void onSuccess();

        void onFailure(int code, String msg);
    }
}
