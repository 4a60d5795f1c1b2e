/*
 * Entry points that build a ShareModel and then either open a full-screen or half-screen share
 * panel or share straight to one channel; each share start is reported. The panel paths all go
 * through buildShareModel, which fills title, description and link through ShareContentUtils and
 * stores id and category in mTag. reportShare later reads these back for ShareTracker. One static
 * externalListener receives all four callbacks. After success, failure or cancel it is cleared
 * together with ShareManager's listener, so a caller wanting callbacks must set it again before
 * each share.
 */
package com.quavivik.sharehelper;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.huijang.hsshare.R;
import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.common.util.NumberUtils;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareConfig;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.convert.ShareChannelConvert;
import com.quavivik.share.convert.ShareContentUtils;

import java.util.HashMap;

/**
 * 分享
 */
public class ShareHelper {

    /**
     * Shared by every share flow. Only one outside listener is held, and each setExternalListener
     * call replaces the previous one.
     */
    private static ShareManager.OnShareListener2 externalListener;

    /**
     * 默认情况下传参
     *
     * @param context      context
     * @param shareTitle   shareTitle
     * @param shareContent shareContent
     * @param url          url
     */
    public static void share(Context context, String shareTitle, String shareContent, String url) {
        // Here url fills the image URL slot, the share link is empty, the category is "" and no
        // config is given.
        shareWithConfig(context, shareTitle, shareContent, url, "", null);
    }


    /**
     * 使用自定义ShareConfig进行分享
     *
     * @param context        context
     * @param shareTitle     shareTitle
     * @param shareContent   shareContent
     * @param url            url
     * @param shareSourceStr 分享资源类别
     * @param config         config
     */
    public static void shareWithConfig(Context context, String shareTitle, String shareContent, String url,
            String shareSourceStr, @Nullable ShareConfig config) {
        // Content is cut to 139 characters by truncateText before setShareContent applies its own
        // caps. The id is empty and the full-screen panel is used.
        showSharePanel(context, "", shareSourceStr, shareTitle, ShareContentUtils.truncateText(shareContent), url,
                "", config, false, null);
    }

    /**
     * 不展示弹窗，直接分享到指定渠道
     */
    public static void shareToChannel(final Activity activity, ShareChannel channel, ShareModel shareModel) {
        //设置分享监听
        ShareManager.instance(activity).setOnShareListener2(new ShareManager.OnShareListener2() {
            // On start, the outside listener is told first, and then the share is reported under
            // the channel's display name.
            @Override
            public void onShareStart(ShareModel model, ShareChannel channel) {
                if (externalListener != null) {
                    externalListener.onShareStart(model, channel);
                }
                String channelName = getChannelName(channel, activity);
                reportShare(activity, model, channelName);
            }

            @Override
            public void onShareSuccess(ShareModel model, ShareChannel channel) {
                if (externalListener != null) {
                    externalListener.onShareSuccess(model, channel);
                }
                // Success, failure and cancel each end the flow by clearing both the outside
                // listener and ShareManager's listener, so a later share starts with no outside
                // listener.
                setExternalListener(null);
                ShareManager.instance(activity).cleanShareListener();
            }

            @Override
            public void onShareFail(ShareModel model, ShareChannel channel) {
                if (externalListener != null) {
                    externalListener.onShareFail(model, channel);
                }
                setExternalListener(null);
                ShareManager.instance(activity).cleanShareListener();
            }

            @Override
            public void onShareCancel(ShareModel model, ShareChannel channel) {
                if (externalListener != null) {
                    externalListener.onShareCancel(model, channel);
                }
                setExternalListener(null);
                ShareManager.instance(activity).cleanShareListener();
            }
        });


        // 根据渠道分享
        switch (channel) {
            // The shareModel is sent exactly as given and buildShareModel is not called on this
            // path. Id and category are reported only if the caller put them in mTag as a HashMap.
            case CHANNEL_QQ_FRIEND:
                ShareManager.instance(activity).shareToQQ(activity, shareModel);
                break;

            case CHANNEL_QQ_ZONE:
                ShareManager.instance(activity).shareToQZone(activity, shareModel);
                break;

            case CHANNEL_SINA_WEIBO:
                ShareManager.instance(activity).shareToSinaWeibo(activity, shareModel);
                break;

            case CHANNEL_WX_FRIEND:
                ShareManager.instance(activity).shareToWXFriends(activity, shareModel);
                break;

            case CHANNEL_WX_CIRCLE:
                ShareManager.instance(activity).shareToWXCircle(activity, shareModel);
                break;

            // For any other channel nothing is shared, but the listener set above stays
            // registered.
            default:
                break;
        }
    }

    /**
     * 图片url为空时，使用本地分享icon的路径
     *
     * @param context
     * @param id                分享资源id
     * @param shareSourceStr    分享资源title
     * @param defaultShareTitle 分享title
     * @param shareContent      分享content
     * @param url               分享图片url
     * @param shareLinkUrl      分享资源连接
     */
    public static void shareWithImagePath(final Context context, final String id, final String shareSourceStr,
            final String defaultShareTitle, final String shareContent, final String url, final String shareLinkUrl) {
        // With no image URL, the local icon path is looked up on a background task because
        // getShareIconPath may copy a file. The panel then opens in the foreground callback.
        if (TextUtils.isEmpty(url)) {
            // The task parameter is null. loadIconPath ignores it and uses only the captured
            // context.
            TaskExecutor.execute(new TaskExecutor.Task(null) {
                @Override
                protected Object onDoInBackground(Object param) {
                    return loadIconPath((String) param);
                }

                @Override
                protected void onPostExecuteForeground(Object param) {
                    // iconPath is "" if the icon copy failed, and the panel still opens with it.
                    String iconPath = (String) param;
                    showShare(iconPath);
                }

                protected String loadIconPath(String param) {
                    return ShareContentUtils.getShareIconPath(context);
                }

                protected void showShare(String iconPath) {
                    showFullScreenShare(context, id, shareSourceStr, defaultShareTitle,
                            ShareContentUtils.truncateText(shareContent), iconPath, shareLinkUrl);
                }
            });
        } else {
            showFullScreenShare(context, id, shareSourceStr, defaultShareTitle,
                    ShareContentUtils.truncateText(shareContent), url, shareLinkUrl);
        }

    }

    /**
     * 分享Activity(适用于对话框)
     *
     * @param activity          activity
     * @param shareTitle        shareTitle
     * @param id                分享资源id
     * @param shareSourceStr    分享资源title
     * @param defaultShareTitle 分享title
     * @param shareContent      分享content
     * @param url               分享图片url
     * @param shareLinkUrl      分享资源连接
     */
    public static void shareActivityWithImagePath(final Activity activity, final String shareTitle, final String id,
            final String shareSourceStr, final String defaultShareTitle, final String shareContent, final String url,
            final String shareLinkUrl) {
        // Same background icon lookup as shareWithImagePath, but it ends in the half-screen panel
        // and carries shareTitle along.
        if (TextUtils.isEmpty(url)) {
            TaskExecutor.execute(new TaskExecutor.Task(null) {
                @Override
                protected Object onDoInBackground(Object param) {
                    return loadIconPath((String) param);
                }

                @Override
                protected void onPostExecuteForeground(Object param) {
                    String iconPath = (String) param;
                    showShare(iconPath);
                }

                protected String loadIconPath(String param) {
                    return ShareContentUtils.getShareIconPath(activity);
                }

                protected void showShare(String iconPath) {
                    showHalfScreenShare(activity, shareTitle, id, shareSourceStr, defaultShareTitle,
                            ShareContentUtils.truncateText(shareContent), iconPath, shareLinkUrl);
                }
            });
        } else {
            showHalfScreenShare(activity, shareTitle, id, shareSourceStr, defaultShareTitle,
                    ShareContentUtils.truncateText(shareContent), url, shareLinkUrl);
        }

    }

    /**
     * No config is passed, and shareTitle becomes the panel title. The activity travels as a
     * Context and is cast back in showSharePanel.
     */
    private static void showHalfScreenShare(Activity activity, String shareTitle, String id, String shareSourceStr,
            String defaultShareTitle, String shareContent, String url, String shareLinkUrl) {
        showSharePanel(activity, id, shareSourceStr, defaultShareTitle, shareContent, url, shareLinkUrl, null, true,
                shareTitle);
    }

    /**
     * Full-screen path with no config and no panel title.
     */
    private static void showFullScreenShare(Context context, String id, String shareSourceStr, String defaultShareTitle,
            String shareContent, String url, String shareLinkUrl) {
        showSharePanel(context, id, shareSourceStr, defaultShareTitle, shareContent, url, shareLinkUrl, null, false,
                null);
    }


    /**
     * Builds the model, opens the panel and then registers the listener. When isHalfScreen is
     * true, context must be an Activity or the cast throws ClassCastException.
     */
    private static void showSharePanel(final Context context, String id, String shareSourceStr, String defaultShareTitle,
            String shareContent, String url, String shareLinkUrl, @Nullable ShareConfig config, boolean isHalfScreen,
            String shareTitle) {
        final ShareModel shareModel = buildShareModel(context, id, shareSourceStr, defaultShareTitle, shareContent, url,
                shareLinkUrl);
        if (isHalfScreen) {
            ShareManager.instance(context).showHalfScreenSharePanel((Activity) context, shareModel, config, shareTitle);
        } else {
            ShareManager.instance(context).showFullScreenSharePanel(context, shareModel, config);
        }
        // The callbacks match shareToChannel's, but they use the captured context to look up
        // channel names and to report the share.
        ShareManager.instance(context).setOnShareListener2(new ShareManager.OnShareListener2() {
            @Override
            public void onShareStart(ShareModel model, ShareChannel channel) {
                if (externalListener != null) {
                    externalListener.onShareStart(model, channel);
                }
                String channelName = getChannelName(channel, context);
                reportShare(context, model, channelName);
            }

            @Override
            public void onShareSuccess(ShareModel model, ShareChannel channel) {
                if (externalListener != null) {
                    externalListener.onShareSuccess(model, channel);
                }
                setExternalListener(null);
                ShareManager.instance(context).cleanShareListener();
            }

            @Override
            public void onShareFail(ShareModel model, ShareChannel channel) {
                if (externalListener != null) {
                    externalListener.onShareFail(model, channel);
                }
                setExternalListener(null);
                ShareManager.instance(context).cleanShareListener();
            }

            @Override
            public void onShareCancel(ShareModel model, ShareChannel channel) {
                if (externalListener != null) {
                    externalListener.onShareCancel(model, channel);
                }
                setExternalListener(null);
                ShareManager.instance(context).cleanShareListener();
            }
        });
    }

    /**
     * Maps the five known channels to localized names. Any other channel gives an empty string.
     */
    public static String getChannelName(ShareChannel channel, Context context) {
        String channelName = "";
        switch (channel) {
            case CHANNEL_QQ_FRIEND:
                channelName = context.getString(R.string.share_channel_name_qq_friend);
                break;
            case CHANNEL_QQ_ZONE:
                channelName = context.getString(R.string.share_channel_name_qq_zone);
                break;
            case CHANNEL_SINA_WEIBO:
                channelName = context.getString(R.string.share_channel_name_sina);
                break;
            case CHANNEL_WX_FRIEND:
                channelName = context.getString(R.string.share_channel_name_wx_friend);
                break;
            case CHANNEL_WX_CIRCLE:
                channelName = context.getString(R.string.share_channel_name_wx_timeline);
                break;
            default:
                break;
        }
        return channelName;
    }

    /**
     * Turns the numeric id into a string with NumberUtils and then builds the model as usual.
     */
    public static ShareModel buildShareModelWithLongId(Context context, long id, String shareSourceStr,
            String defaultShareTitle, String shareContent, String url, String shareLinkUrl) {
        String idStr = NumberUtils.longToString(id);
        return buildShareModel(context, idStr, shareSourceStr, defaultShareTitle, shareContent, url, shareLinkUrl);
    }

    /**
     * shareTitle here is the default title, and setShareContent may shorten it and the content.
     * mTag stores id and category for reportShare, and null values are stored as they are because
     * HashMap accepts them.
     */
    public static ShareModel buildShareModel(Context context, String id, String shareSourceStr, String shareTitle,
            String shareContent, String url, String shareLinkUrl) {
        final ShareModel shareModel = new ShareModel();
        ShareContentUtils.setShareContent(shareModel, shareTitle, shareContent);
        ShareContentUtils.setShareLink(shareModel, shareLinkUrl, context);
        shareModel.imageUrl = url;

        //埋点参数
        HashMap<String, String> params = new HashMap<>();
        params.put(ShareTracker.KEY_ID, id);
        params.put(ShareTracker.KEY_CATEGORY, shareSourceStr);

        shareModel.mTag = params;
        return shareModel;
    }

    // 上报分享数据
    private static void reportShare(Context context, ShareModel model, String platform) {
        // id and category are copied only when mTag is a HashMap holding those keys. The category
        // is mapped through ShareChannelConvert, and the original is kept when the mapped value is
        // null or empty.
        HashMap<String, String> params = new HashMap<>();
        if ((model.mTag != null) && (model.mTag instanceof HashMap)) {
            HashMap tag = (HashMap) model.mTag;
            if (tag.containsKey(ShareTracker.KEY_ID)) {
                params.put(ShareTracker.KEY_ID, String.valueOf(tag.get(ShareTracker.KEY_ID)));
            }
            if (tag.containsKey(ShareTracker.KEY_CATEGORY)) {
                String category = (String) tag.get(ShareTracker.KEY_CATEGORY);
                String categoryAlt = ShareChannelConvert.Companion.convert(category);
                category = TextUtils.isEmpty(categoryAlt) ? category : categoryAlt;
                params.put(ShareTracker.KEY_CATEGORY, category);
            }
        }
        // link and platform are always put in the map, even when null. platform is also passed as
        // trackShare's category argument, where a numeric value is turned into a channel name.
        params.put(ShareTracker.KEY_LINK, model.link);
        params.put(ShareTracker.KEY_PLATFORM, platform);
        ShareTracker.trackShare(context, ShareTracker.EVENT_SHARE, platform, model.link, params);
    }

    /**
     * Pass null to detach. Each finished flow also resets this to null.
     */
    public static void setExternalListener(ShareManager.OnShareListener2 listener) {
        externalListener = listener;
    }
}
