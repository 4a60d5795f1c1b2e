/*
 * JS handler that passes the share request to the share listener registered in ShareRegistry for
 * this context, rather than choosing a platform itself, and then reports success or failure to the
 * page. The listener receives the Activity, the ShareInfo and the callback string. The result
 * comes through a ShareManager listener set right after, which uses ShareHandler.getPlatformName
 * for the "platform" field.
 */
package com.quavivik.browser.processor;

import android.app.Activity;
import android.content.Context;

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

public class ShareWithCallbackHandler implements JSModelHandler {

    @Override
    public <D extends BaseJSModelData> void process(final Context context, D data, final String callbackString, final JSCallbackContext callbackContext) {
        // Null data gets an immediate -1 reply so the page is not left waiting.
        if (data == null) {
            JsBridge.callJSMethod(callbackContext, callbackString, JsResultBuilder.create().setStatus(-1)
                    .setMessage("share fail,maybe share data json was wrong.").build());
            return;
        }

        // When there is no registered listener or the context is null, it logs and returns without
        // replying.
        if (ShareRegistry.getInstance().getShareListener(context) == null || context == null) {
            Logger.log("no share call back");
            return;
        }

        // context must be an Activity and data a ShareInfo, or the casts throw ClassCastException.
        ShareRegistry.getInstance().getShareListener(context).onShare((Activity) context, (ShareInfo) data, callbackString);

        // Only success and failure reply to the page, with status 0 or -1 and the platform name
        // from the channel value; start and cancel send nothing.
        ShareManager.instance(context).setOnShareListener2(new ShareManager.OnShareListener2() {
            @Override
            public void onShareSuccess(ShareModel model, ShareChannel channel) {
                // 分享成功
                String text = JsResultBuilder.create().setStatus(0).setMessage(context.getString(R.string.share_success))
                        .putData("platform", ShareHandler.getPlatformName(channel.getValue())).build();
                JsBridge.callJSMethod(callbackContext, callbackString, text);
            }

            @Override
            public void onShareStart(ShareModel model, ShareChannel channel) {

            }

            @Override
            public void onShareFail(ShareModel model, ShareChannel channel) {
                // 分享失败
                String text = JsResultBuilder.create().setStatus(-1).setMessage(context.getString(R.string.share_fail))
                        .putData("platform", ShareHandler.getPlatformName(channel.getValue())).build();
                JsBridge.callJSMethod(callbackContext, callbackString, text);
            }

            @Override
            public void onShareCancel(ShareModel model, ShareChannel channel) {

            }
        });
    }
}
