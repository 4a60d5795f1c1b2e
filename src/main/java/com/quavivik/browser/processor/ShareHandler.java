/*
 * JS handler that shares page-supplied content to one social platform chosen by name and reports
 * the share result back to the page. process validates the data, copies the ShareInfo into a
 * ShareModel, calls the matching ShareManager share method and registers a listener. That listener
 * turns later success, failure and no-client events into JS results. The two static helpers map a
 * ShareChannel value to a platform name or to a missing-client message, and
 * ShareWithCallbackHandler reuses getPlatformName.
 */
package com.quavivik.browser.processor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.R;
import com.quavivik.browser.ShareRegistry;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.common.util.Logger;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.action.JSModelHandler;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;

/**
 * <p/>
 * 分享
 */
public class ShareHandler implements JSModelHandler {

    /**
     * Platform names the page sends in ShareInfo and gets back in the "platform" result field.
     * TencentWeibo is only ever produced by getPlatformName, because process has no branch for it.
     */
    public static final String PLATFORM_QQ = "QQ";
    public static final String PLATFORM_SINA_WEIBO = "SinaWeibo";
    public static final String PLATFORM_QZONE = "QZone";
    public static final String PLATFORM_WX_FRIENDS = "WXFriends";
    public static final String PLATFORM_WX_CIRCLE = "WXCircle";
    public static final String PLATFORM_TENCENT_WEIBO = "TencentWeibo";

    @Override
    public <D extends BaseJSModelData> void process(final Context context, D data, final String callbackString, final JSCallbackContext callbackContext) {
        // Null data gets an immediate -1 reply so the page is not left waiting.
        if (data == null) {
            JsBridge.callJSMethod(callbackContext, callbackString, JsResultBuilder.create()
                    .setStatus(-1).setMessage("share fail,maybe share data json was wrong.").build());
            return;
        }
        // When there is no share listener or the context is null, it logs and returns without
        // replying to the page.
        if (ShareRegistry.getInstance().getShareListener(context) == null || context == null) {
            Logger.log("no share call back");
            return;
        }
        // data must be a ShareInfo and context an Activity, or the casts below throw
        // ClassCastException.
        ShareInfo shareInfo = (ShareInfo) data;
        ShareModel shareModel = new ShareModel();
        shareModel.shareTitle = shareInfo.getTitle();
        shareModel.description = shareInfo.getDescription();
        shareModel.link = shareInfo.getLink();
        shareModel.imageUrl = shareInfo.getImageUrl();
        // The page's extra data is carried in mTag.
        shareModel.mTag = shareInfo.getExtraData();

        // Names are matched case-sensitively; a null or unknown platform matches no branch and
        // falls to the error reply.
        if (TextUtils.equals(shareInfo.getPlatform(), PLATFORM_QQ)) {
            ShareManager.instance(context).shareToQQ((Activity) context, shareModel);
            // The result listener is registered after the share call, on the ShareManager returned
            // by instance(context).
            setShareCallback(context, callbackString, callbackContext);
        } else if (TextUtils.equals(shareInfo.getPlatform(), PLATFORM_SINA_WEIBO)) {
            ShareManager.instance(context).shareToSinaWeibo((Activity) context, shareModel);
            setShareCallback(context, callbackString, callbackContext);
        } else if (TextUtils.equals(shareInfo.getPlatform(), PLATFORM_QZONE)) {
            ShareManager.instance(context).shareToQZone((Activity) context, shareModel);
            setShareCallback(context, callbackString, callbackContext);
        } else if (TextUtils.equals(shareInfo.getPlatform(), PLATFORM_WX_FRIENDS)) {
            ShareManager.instance(context).shareToWXFriends((Activity) context, shareModel);
            setShareCallback(context, callbackString, callbackContext);
        } else if (TextUtils.equals(shareInfo.getPlatform(), PLATFORM_WX_CIRCLE)) {
            ShareManager.instance(context).shareToWXCircle((Activity) context, shareModel);
            setShareCallback(context, callbackString, callbackContext);
        } else {
            // Any other platform name, including TencentWeibo, gets -1 with the generic no-client
            // message, and no result listener is set.
            JsBridge.callJSMethod(callbackContext, callbackString, JsResultBuilder.create().setStatus(-1)
                    .setMessage(context.getString(R.string.web_browser_no_client)).build());
        }
    }

    /**
     * set callback for jsbridge
     *
     * @param context
     * @param callbackString
     * @param callbackContext
     */
    private void setShareCallback(final Context context, final String callbackString, final JSCallbackContext callbackContext) {
        // Success and failure reply with status 0 or -1 plus the platform name mapped from the
        // channel value. Start and cancel send nothing, so a cancelled share gets no reply.
        ShareManager.instance(context).setOnShareListener2(new ShareManager.OnShareListener2() {
            @Override
            public void onShareSuccess(ShareModel model, ShareChannel channel) {
                // 分享成功
                String text = JsResultBuilder.create().setStatus(0).setMessage(context.getString(R.string.share_success))
                        .putData("platform", getPlatformName(channel.getValue())).build();
                JsBridge.callJSMethod(callbackContext, callbackString, text);
            }

            @Override
            public void onShareStart(ShareModel model, ShareChannel channel) {

            }

            @Override
            public void onShareFail(ShareModel model, ShareChannel channel) {
                // 分享失败
                String text = JsResultBuilder.create().setStatus(-1).setMessage(context.getString(R.string.share_fail))
                        .putData("platform", getPlatformName(channel.getValue())).build();
                JsBridge.callJSMethod(callbackContext, callbackString, text);
            }

            @Override
            public void onShareCancel(ShareModel model, ShareChannel channel) {

            }

            @Override
            public void noClientInstalled(Context context, ShareModel model, ShareChannel channel) {
                // The message depends on the channel; for example, channel 4 gives the WeChat text
                // rather than the generic one.
                String message = getNoClientMessage(context, channel.getValue());
                String text = JsResultBuilder.create().setStatus(-1).setMessage(message)
                        .putData("platform", getPlatformName(channel.getValue())).build();
                JsBridge.callJSMethod(callbackContext, callbackString, text);
            }
        });
    }

    /**
     * Maps a ShareChannel value to the missing-client text. Channels 0 and 1 share the QQ message,
     * 4 and 5 the WeChat one, 3 gives Weibo and 2 Tencent Weibo. Any other value, such as 9, gets
     * the generic text, and a null context returns "" before any lookup.
     */
    public static String getNoClientMessage(final Context context, int platform) {
        String result = "";
        if (context == null) {
            return result;
        }
        switch (platform) {
            case 0: // QQ
            case 1: // QZone
                return context.getString(R.string.web_browser_no_qq_client);
            case 3: // SinaWeibo
                return context.getString(R.string.web_browser_no_weibo_client);
            case 4: // WXFriends
            case 5: // WXCircle
                return context.getString(R.string.web_browser_no_wechat_client);
            case 2: // TencentWeibo
                return context.getString(R.string.web_browser_no_tencent_weibo_client);
            default:
                break;
        }
        return context.getString(R.string.web_browser_no_client);
    }

    /**
     * Reverse of the names accepted by process, using the same channel numbers as
     * getNoClientMessage. For example, 4 gives "WXFriends", and an unknown value such as 7 gives
     * "".
     */
    public static String getPlatformName(int channel) {
        String platform = "";
        switch (channel) {
            case 0:
                platform = PLATFORM_QQ;
                break;
            case 4:
                platform = PLATFORM_WX_FRIENDS;
                break;
            case 5:
                platform = PLATFORM_WX_CIRCLE;
                break;
            case 3:
                platform = PLATFORM_SINA_WEIBO;
                break;
            case 1:
                platform = PLATFORM_QZONE;
                break;
            case 2:
                platform = PLATFORM_TENCENT_WEIBO;
                break;
            default:
                break;
        }
        return platform;
    }

}
