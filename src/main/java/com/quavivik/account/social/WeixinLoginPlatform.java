/*
 * login registers a one-shot listener for WeChat's answer, then sends a SendAuth request tagged
 * with a fresh state. onAuthResp sorts the answer into cancel, failure or a code. A code goes to
 * fetchToken in a TaskExecutor task, and fetchToken's result, either a SocialLoginInfo or an error
 * text, picks onSuccess or onFail on mCallback.
 */
package com.quavivik.account.social;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.SocialSdk;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * WeChat sign-in: asks the WeChat app for a code (SendAuth), then trades the code for the openid and
 * tokens at WeChat's OAuth endpoint with the app id and secret that SocialSdk holds.
 */
public class WeixinLoginPlatform extends SocialLogin
{
    static String sTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token";

    public WeixinLoginPlatform(Context context, SocialLoginCallback callback)
    {
        super(context, SocialPlatform.PLATFORM_WEIXIN, callback);
    }

    /**
     * False when WeChat is not installed or refuses the request; the outcome of a sent request
     * arrives through mCallback.
     */
    @Override
    public boolean login()
    {
        if (!SocialSdk.isWXAppInstalled(mContext))
        {
            return false;
        }
        // The state is the current time in milliseconds. The answer must carry it back, or
        // onAuthResp treats it as a failure, so an answer to some other request is not taken as
        // this one.
        final String state = String.valueOf(System.currentTimeMillis());
        BaseWXEntryActivity.setOnWXSendAuthCallback(new BaseWXEntryActivity.OnWXSendAuthCallback()
        {
            @Override
            public void onWXSendAuthResp(Context context, SendAuth.Resp resp)
            {
                // The listener clears itself before handling, so a later answer does not reach
                // this login a second time.
                BaseWXEntryActivity.setOnWXSendAuthCallback(null);
                onAuthResp(resp, state);
            }
        });
        SendAuth.Req req = new SendAuth.Req();
        req.scope = SocialSdk.getWXScope();
        req.state = state;
        return SocialSdk.getWXApi(mContext).sendReq(req);
    }

    void onAuthResp(SendAuth.Resp resp, String state)
    {
        // With no callback there is no one to tell, so the answer is dropped before any network
        // call.
        if (mCallback == null)
        {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL)
        {
            mCallback.onCancel();
            return;
        }
        // An ERR_OK answer still fails when its code is empty or its state differs from the one
        // sent.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || TextUtils.isEmpty(resp.code) || !TextUtils.equals(state, resp.state))
        {
            // A null errStr falls back to the numeric error code as text.
            mCallback.onFail(resp.errStr == null ? String.valueOf(resp.errCode) : resp.errStr);
            return;
        }
        TaskExecutor.execute(new TaskExecutor.Task<String, Object>(resp.code)
        {
            @Override
            protected Object onDoInBackground(String code)
            {
                try
                {
                    return fetchToken(code);
                }
                catch (Exception e)
                {
                    // Any exception becomes its text and so an onFail message. This includes a
                    // null app id, secret or code reaching URLEncoder.encode, and an HTTP error
                    // status.
                    return e.toString();
                }
            }

            @Override
            protected void onPostExecuteForeground(Object result)
            {
                // Only a SocialLoginInfo means success. An error text, even an empty errmsg, goes
                // to onFail.
                if (result instanceof SocialLoginInfo)
                {
                    mCallback.onSuccess((SocialLoginInfo) result);
                }
                else
                {
                    mCallback.onFail(String.valueOf(result));
                }
            }
        });
    }

    /**
     * Trades the code for openid, access token, expiry and refresh token; an errcode answer gives
     * its errmsg as the failure.
     */
    Object fetchToken(String code) throws Exception
    {
        String url = sTokenUrl + "?appid=" + URLEncoder.encode(SocialSdk.getWXAppId(), "UTF-8")
                + "&secret=" + URLEncoder.encode(SocialSdk.getWXSecret(), "UTF-8")
                + "&code=" + URLEncoder.encode(code, "UTF-8")
                + "&grant_type=authorization_code";
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try
        {
            // Connecting and reading each give up after 15 seconds, and a timeout surfaces as an
            // exception.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            // An errcode of 0, or no errcode at all, counts as success. Any other value returns
            // errmsg, or an empty string when that key is missing.
            if (json.has("errcode") && json.optInt("errcode") != 0)
            {
                return json.optString("errmsg");
            }
            SocialLoginInfo info = new SocialLoginInfo();
            info.openId = json.optString("openid");
            info.accessToken = json.optString("access_token");
            // optString gives an empty string for a missing key, and expires_in is kept as text.
            info.expiresIn = json.optString("expires_in");
            info.refreshToken = json.optString("refresh_token");
            info.platform = mPlatform.getValue();
            return info;
        }
        finally
        {
            // disconnect runs on success, on the errcode return and when reading throws.
            connection.disconnect();
        }
    }
}
