/*
 * Adapts each IHSShare call to the share module by forwarding it to a static ShareHelper method,
 * to SocialSdk or to ShareChannelConvert. On the way in, the hsibusiness channels, models and
 * configs are converted to the share module's types; for listener events, the share module's model
 * and channel are converted back. The class keeps no state of its own. The listener, keys and
 * category names it receives are held by the static helpers it calls, so they affect whatever
 * share runs after the call.
 */
package com.quavivik.sharehelper;

import android.app.Activity;
import android.content.Context;

import com.quavivik.hsibusiness.share.HSShareListener;
import com.quavivik.hsibusiness.share.IHSShare;
import com.quavivik.hsibusiness.share.model.HSShareChannel;
import com.quavivik.hsibusiness.share.model.HSShareConfig;
import com.quavivik.hsibusiness.share.model.HSShareModel;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareManager;
import com.quavivik.share.convert.ShareChannelConvert;
import com.quavivik.share.convert.ShareConfigConvert;
import com.quavivik.share.convert.ShareModelConvert;
import com.quavivik.share.model.ShareModel;
import com.quavivik.social.sdk.SocialSdk;

import java.util.Map;

/**
 * The app's sharing (IHSShare, given to HSShareHammer): the panels and channels of ShareHelper,
 * with the hsibusiness models converted to the share module's, and the platform keys kept by
 * SocialSdk.
 */
public class ShareHelperImpl implements IHSShare {

    @Override
    public void share(Context context, String id, String category, String title, String content, String imageUrl,
                      String shareLink) {
        // The link and image address pass through unchanged, in the same order as received.
        ShareHelper.shareWithImagePath(context, id, category, title, content, imageUrl, shareLink);
    }

    @Override
    public void shareHalfPanel(Activity activity, String halfPanelTitle, String id, String category, String title,
                               String content, String imageUrl, String shareLink) {
        // The panel title goes first, followed by the same share fields that the plain share
        // method passes.
        ShareHelper.shareActivityWithImagePath(activity, halfPanelTitle, id, category, title, content, imageUrl,
                shareLink);
    }

    @Override
    public void shareImage(Context context, String title, String content, String imageUrl, String category,
                           HSShareConfig shareConfig) {
        // The hsibusiness config is converted before the call, so ShareHelper only ever sees the
        // share module's config type.
        ShareHelper.shareWithConfig(context, title, content, imageUrl, category,
                ShareConfigConvert.Companion.convertToShareConfig(shareConfig));
    }

    @Override
    public void share(Activity activity, HSShareChannel platform, HSShareModel shareModel) {
        // Either conversion may give null, for example for a channel with no counterpart in
        // ShareChannel.
        ShareChannel channel = ShareChannelConvert.Companion.convertToShareChannel(platform);
        ShareModel model = ShareModelConvert.Companion.convertToShareModel(activity, shareModel);
        // When either conversion gives null, the request is dropped silently and ShareHelper is
        // never called.
        if (channel != null && model != null) {
            ShareHelper.shareToChannel(activity, channel, model);
        }
    }

    /**
     * The listener hears the next share started through ShareHelper (ShareHelper drops it after
     * that share's outcome).
     */
    @Override
    public void setShareListener(final HSShareListener hsShareListener) {
        // A null listener is passed on as null rather than wrapped, so no wrapper is ever left
        // holding a null hsShareListener to call.
        ShareHelper.setExternalListener(hsShareListener == null ? null : new ShareManager.OnShareListener2() {
            @Override
            public void onShareStart(ShareModel model, ShareChannel channel) {
                // Each of the four events converts the model and channel back to the hsibusiness
                // types, then calls the matching method of the app's listener; the callbacks
                // differ only in which method they call.
                hsShareListener.onShareStart(ShareModelConvert.Companion.convertToHSModel(model),
                        ShareChannelConvert.Companion.convertToHsChannel(channel));
            }

            @Override
            public void onShareSuccess(ShareModel model, ShareChannel channel) {
                hsShareListener.onShareSuccess(ShareModelConvert.Companion.convertToHSModel(model),
                        ShareChannelConvert.Companion.convertToHsChannel(channel));
            }

            @Override
            public void onShareFail(ShareModel model, ShareChannel channel) {
                hsShareListener.onShareFail(ShareModelConvert.Companion.convertToHSModel(model),
                        ShareChannelConvert.Companion.convertToHsChannel(channel));
            }

            @Override
            public void onShareCancel(ShareModel model, ShareChannel channel) {
                hsShareListener.onShareCancel(ShareModelConvert.Companion.convertToHSModel(model),
                        ShareChannelConvert.Companion.convertToHsChannel(channel));
            }
        });
    }

    @Override
    public void setQQKey(String qqKey, String qqScope) {
        // SocialSdk.setQQKey drops the current Tencent client, so the next getTencent builds a new
        // one with this app id.
        SocialSdk.setQQKey(qqKey, qqScope);
    }

    @Override
    public void setWeiboKey(String weiboKey, String weiboScope, String weiboUrl) {
        // Unlike the other two setters, this one drops no client; the Weibo values only reach the
        // Weibo SDK when SocialSdk.init runs, so they must be set before that.
        SocialSdk.setWeiboKey(weiboKey, weiboScope, weiboUrl);
    }

    @Override
    public void setWeixinKey(String weixinKey, String weixinScope, String weixinSecret) {
        // SocialSdk.setWeixinKey drops the WeChat client, so the next getWXApi creates and
        // registers a new one under this app id.
        SocialSdk.setWeixinKey(weixinKey, weixinScope, weixinSecret);
    }

    /**
     * Category names for the share statistics (ShareHelper reports a category under its
     * registered name).
     */
    @Override
    public void addBICategoryRegistry(Map<String, String> registry) {
        // The map is handed on unchanged.
        ShareChannelConvert.Companion.addCategoryRegistry(registry);
    }
}
