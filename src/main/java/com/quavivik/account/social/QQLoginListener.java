/*
 * Receives the QQ SDK's login result and turns a successful JSON response into a SocialLoginInfo.
 * It saves the open id, token and expiry under QQLogin's preference keys for the next
 * QQLogin.login. Success, failure and cancel are forwarded to the callback when one is set.
 */
package com.quavivik.account.social;

import android.content.Context;

import com.quavivik.account.R;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.social.sdk.SocialPlatform;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginListener implements IUiListener {
    private Context mContext;
    private SocialLoginCallback mCallback;

    public QQLoginListener(Context context, SocialLoginCallback callback) {
        this.mContext = context;
        mCallback = callback;
    }

    @Override
    public final void onComplete(Object o) {
        // The cast expects the SDK to deliver a JSONObject. getString throws JSONException if any
        // of the three keys is missing, and since the saves come later, nothing is stored and the
        // try-again message is sent as the failure.
        JSONObject jsonObject = (JSONObject) o;

        try {
            String openID = jsonObject.getString("openid");
            String accessToken = jsonObject.getString("access_token");
            String expiresIn = jsonObject.getString("expires_in");

            SocialLoginInfo info = new SocialLoginInfo();
            info.openId = openID;
            info.accessToken = accessToken;
            info.expiresIn = expiresIn;
            info.platform = SocialPlatform.PLATFORM_QQ.getValue();

            PreferenceHelper helper = PreferenceHelper.getInstance(AppEnvironment.getInstance().getContext());
            helper.putString(QQLogin.PREF_KEY_OPEN_ID, openID);
            helper.putString(QQLogin.PREF_KEY_TOKEN, accessToken);
            helper.putString(QQLogin.PREF_KEY_EXPIRE, expiresIn);

            if (mCallback != null) {
                mCallback.onSuccess(info);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (mCallback != null) {
                mCallback.onFail(mContext.getString(R.string.error_tryagain));
            }
        }
    }


    @Override
    public void onError(UiError uiError) {
        if (mCallback != null) {
            // The SDK's error message text is passed through unchanged.
            mCallback.onFail(uiError.errorMessage);
        }
    }

    @Override
    public void onCancel() {
        if (mCallback != null) {
            mCallback.onCancel();
        }
    }
}
