/*
 * Builds the avatar-picking bottom sheet. Before the sheet's view is created, onPrepare fills the
 * inherited item list and action map with camera, gallery and social-account entries. Camera and
 * gallery taps record the source in CropImageActivity.from and hand off to SelectAvatarActivity.
 * Social taps go through the SocialBindService singleton, using a binder that forwards upload
 * results to uploadCallback and logs stats through trackEvent. The builder setters must run before
 * initView, because onPrepare reads userId and uploadCallback only once, when the base class calls
 * it.
 */
package com.quavivik.account.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.account.R;
import com.quavivik.account.SelectAvatarActivity;
import com.quavivik.account.api.QQUserInfoBinder;
import com.quavivik.account.api.SocialBindBase;
import com.quavivik.account.api.WeixinSocialBinder;
import com.quavivik.account.api.WeiboSocialBinder;
import com.quavivik.account.app.CropImageActivity;
import com.quavivik.account.html5.SocialBindService;
import com.quavivik.account.utils.LoginOptionHelper;
import com.quavivik.framework.stats.StatsManager;

import java.util.HashMap;

public class AvatarSelectDialog extends BottomSheetDialog {
    /**
     * String resource ids. Each one's localized text is both the label of an item and the key of
     * its action, so an item and its click handler match only when they resolve to the same
     * string.
     */
    public static final int LABEL_QQ = R.string.qq;

    public static final int LABEL_WEIXIN = R.string.weixin;

    public static final int LABEL_WEIBO = R.string.weibo;

    public static final int LABEL_TAKE_PHOTO = R.string.pic_take_photo;

    public static final int LABEL_GALLERY = R.string.gallery;

    /**
     * Passed to each social binder along with userId. Unlike userId, it is never checked before
     * use, so it may be null.
     */
    protected String userToken;

    protected String userId;

    /**
     * Receives upload success and error results from the social binders. While it is null,
     * onPrepare builds no entries at all.
     */
    protected SocialBindBase uploadCallback;

    /**
     * Static, so setChooseImageListener on any instance replaces the one listener shared by all
     * instances, and the reference stays held after the dialog is gone.
     */
    public static OnChooseImageListener chooseImageListener;

    public AvatarSelectDialog(Context context) {
        super(context);
    }

    public AvatarSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AvatarSelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public AvatarSelectDialog setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public AvatarSelectDialog setUserToken(String userToken) {
        this.userToken = userToken;
        return this;
    }

    public AvatarSelectDialog setUploadCallback(SocialBindBase uploadCallback) {
        this.uploadCallback = uploadCallback;
        return this;
    }

    public AvatarSelectDialog setChooseImageListener(OnChooseImageListener chooseImageListener) {
        AvatarSelectDialog.chooseImageListener = chooseImageListener;
        return this;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // Both conditions must hold, or the item list stays empty and the sheet shows nothing. An
        // empty userId counts as missing, the same as null.
        if (!TextUtils.isEmpty(this.userId) && this.uploadCallback != null) {
            Item photograph = new Item();
            photograph.iconRes = R.mipmap.icon_photograph;
            photograph.label = context.getString(LABEL_TAKE_PHOTO);
            items.add(photograph);

            Item album = new Item();
            album.iconRes = R.mipmap.icon_album;
            album.label = context.getString(LABEL_GALLERY);
            items.add(album);

            // QQ is offered unconditionally, whereas the next two entries appear only when their
            // app package is found on the device.
            Item qq = new Item();
            qq.iconRes = R.mipmap.icon_qq;
            qq.label = context.getString(LABEL_QQ);
            items.add(qq);

            if (LoginOptionHelper.isPackageInstalled(context, "com.tencent.mm")) {
                Item wechat = new Item();
                wechat.iconRes = R.mipmap.icon_wechat;
                wechat.label = context.getString(LABEL_WEIXIN);
                items.add(wechat);
            }

            if (LoginOptionHelper.isPackageInstalled(context, "com.sina.weibo")) {
                Item weibo = new Item();
                weibo.iconRes = R.mipmap.icon_sina;
                weibo.label = context.getString(LABEL_WEIBO);
                items.add(weibo);
            }

            // Actions are registered for all five labels even when an item was skipped above. A
            // handler with no matching item is never reached, because the adapter only looks up
            // handlers for items in the list.
            addAction(context.getString(LABEL_TAKE_PHOTO), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static from field is set before the activity starts, so whatever
                    // CropImageActivity later reads reflects the most recent choice. The camera
                    // entry passes 102, and the gallery entry below passes 101.
                    CropImageActivity.from = "camera";
                    SelectAvatarActivity.startTo(context, 102, userId);
                }
            });

            addAction(context.getString(LABEL_GALLERY), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CropImageActivity.from = "album";
                    SelectAvatarActivity.startTo(context, 101, userId);
                }
            });

            addAction(context.getString(LABEL_QQ), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is registered with the singleton service on every tap, before
                    // binding starts.
                    SocialBindService socialBindService = SocialBindService.getInstance();
                    socialBindService.registerContext(context);
                    socialBindService.bindQQ(new QQUserInfoBinder(AvatarSelectDialog.this.context, userId, userToken) {
                        @Override
                        public void onUploadSuccess(String filePath) {
                            // Each override runs the base binder behavior first, then forwards to
                            // uploadCallback. The field is read when the result arrives, not at
                            // tap time, so it must still be non-null then.
                            super.onUploadSuccess(filePath);
                            uploadCallback.onUploadSuccess(filePath);
                            trackEvent("signup_upload_avatar_ok", "qq");
                        }

                        @Override
                        public void onSocialBindCancel() {
                            // A cancel is only logged; uploadCallback is not told about it.
                            super.onSocialBindCancel();
                            trackEvent("signup_upload_avatar_cancel", "qq");
                        }

                        @Override
                        public void onError(String errInfo) {
                            super.onError(errInfo);
                            uploadCallback.onError(errInfo);
                            trackEvent("signup_upload_avatar_error", "qq");
                        }
                    });
                }
            });

            addAction(context.getString(LABEL_WEIXIN), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialBindService socialBindService = SocialBindService.getInstance();
                    socialBindService.registerContext(context);
                    socialBindService.bindWeChat(new WeixinSocialBinder(AvatarSelectDialog.this.context, userId, userToken) {

                        @Override
                        public void onUploadSuccess(String filePath) {
                            super.onUploadSuccess(filePath);
                            uploadCallback.onUploadSuccess(filePath);
                            trackEvent("signup_upload_avatar_ok", "wexin");
                        }

                        @Override
                        public void onSocialBindCancel() {
                            super.onSocialBindCancel();
                            trackEvent("signup_upload_avatar_cancel", "wexin");
                        }

                        @Override
                        public void onError(String errInfo) {
                            super.onError(errInfo);
                            uploadCallback.onError(errInfo);
                            trackEvent("signup_upload_avatar_error", "wexin");
                        }
                    });
                }
            });

            addAction(context.getString(LABEL_WEIBO), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialBindService socialBindService = SocialBindService.getInstance();
                    socialBindService.registerContext(context);
                    socialBindService.bindWeibo(new WeiboSocialBinder(AvatarSelectDialog.this.context, userId, userToken) {
                        @Override
                        public void onUploadSuccess(String filePath) {
                            super.onUploadSuccess(filePath);
                            uploadCallback.onUploadSuccess(filePath);
                            trackEvent("signup_upload_avatar_ok", "weibo");
                        }

                        @Override
                        public void onSocialBindCancel() {
                            super.onSocialBindCancel();
                            trackEvent("signup_upload_avatar_cancel", "weibo");
                        }

                        @Override
                        public void onError(String errInfo) {
                            super.onError(errInfo);
                            uploadCallback.onError(errInfo);
                            trackEvent("signup_upload_avatar_error", "weibo");
                        }
                    });
                }
            });
        }
    }

    public interface OnChooseImageListener {
        void onChooseImage(boolean isUrl, String imageUrl);
    }

    /**
     * Logs the event under the dialog context's class name, with the channel in the extra map. For
     * example, a QQ upload success records signup_upload_avatar_ok with channel qq.
     */
    public void trackEvent(String event, String channel) {
        HashMap<String, String> eventExt = new HashMap<String, String>();
        eventExt.put("channel", channel);
        StatsManager.getInstance().logMapInfo(context.getClass().getName(), event, eventExt);
    }

}
