/*
 * Handles the screen WeChat opens to deliver a request or answer. Both onCreate and onNewIntent
 * pass the intent to handle, which lets the shared WeChat client from SocialSdk parse it and call
 * back onReq or onResp on this activity. The two static callbacks are set by the share and sign-in
 * code and are read only when WeChat's message arrives; if a callback is null, the message is
 * dropped. A message the client cannot handle, and each request or answer that is handled, ends in
 * finish.
 */
package com.quavivik.social.sdk.wx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.social.sdk.SocialSdk;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The screen WeChat calls back into (the app's wxapi.WXEntryActivity extends it). It hands WeChat's
 * request or answer to the callback that the share or the sign-in set, then closes.
 */
public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler
{
    /**
     * Hears WeChat's request and answer for a share (SendMessageToWX).
     */
    public interface OnSendMessageToWXCallback
    {
        void onWXReq(Context context, SendMessageToWX.Req req);

        void onWXResp(Context context, SendMessageToWX.Resp resp);
    }

    /**
     * Hears WeChat's answer to a sign-in request (SendAuth).
     */
    public interface OnWXSendAuthCallback
    {
        void onWXSendAuthResp(Context context, SendAuth.Resp resp);
    }

    /**
     * Both callbacks are static, so each outlives the activity and stays set until replaced. Only
     * one share callback and one sign-in callback exist at a time; setting another replaces the
     * first.
     */
    private static OnSendMessageToWXCallback sOnSendMessageToWXCallback;
    private static OnWXSendAuthCallback sOnWXSendAuthCallback;

    public static void setOnSendMessageToWXCallback(OnSendMessageToWXCallback callback)
    {
        sOnSendMessageToWXCallback = callback;
    }

    public static void setOnWXSendAuthCallback(OnWXSendAuthCallback callback)
    {
        sOnWXSendAuthCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest intent delivered to an instance that
        // is being reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent)
    {
        // handleIntent returns false when the client cannot handle the intent; the screen then
        // closes at once instead of waiting for onReq or onResp.
        if (!SocialSdk.getWXApi(this).handleIntent(intent, this))
        {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req)
    {
        // Only share requests reach the callback. Any other request type is ignored, but the
        // screen still closes.
        if (req instanceof SendMessageToWX.Req && sOnSendMessageToWXCallback != null)
        {
            sOnSendMessageToWXCallback.onWXReq(this, (SendMessageToWX.Req) req);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp)
    {
        // Sign-in answers and share answers go to separate callbacks; any other answer type only
        // closes the screen.
        if (resp instanceof SendAuth.Resp)
        {
            if (sOnWXSendAuthCallback != null)
            {
                sOnWXSendAuthCallback.onWXSendAuthResp(this, (SendAuth.Resp) resp);
            }
        }
        else if (resp instanceof SendMessageToWX.Resp)
        {
            if (sOnSendMessageToWXCallback != null)
            {
                sOnSendMessageToWXCallback.onWXResp(this, (SendMessageToWX.Resp) resp);
            }
        }
        finish();
    }
}
