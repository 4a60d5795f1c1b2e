// A stand-in for com.sina.weibo.sdk.share.WbShareHandler (Sina Weibo SDK 4.x), which is not served here.
// Only the members the app calls. shareMessage hands the message to the Weibo app (package
// com.sina.weibo) and throws when it is missing; doResultIntent reads the Weibo app's answer code
// (0 done, 1 cancelled, anything else failed) from the Intent it sends back.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String SHARE_ACTIVITY = "com.sina.weibo.composerinde.ComposerDispatchActivity";
    public static final String KEY_ERRCODE = "_weibo_resp_errcode";
    public static final String KEY_ERRSTR = "_weibo_resp_errstr";
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;

    private final Activity mActivity;
    private boolean mRegistered;

    public WbShareHandler(Activity activity) {
        mActivity = activity;
    }

    /** Registers the app key given to WbSdk.install; false when none was installed. */
    public boolean registerApp() {
        mRegistered = WbSdk.getAuthInfo() != null;
        return mRegistered;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        try {
            mActivity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Weibo is not installed");
        }
        Intent intent = new Intent();
        intent.setClassName(WEIBO_PACKAGE, SHARE_ACTIVITY);
        intent.putExtra("_weibo_message_text", message.textObject == null ? null : message.textObject.text);
        intent.putExtra("_weibo_message_image", message.imageObject == null ? null : message.imageObject.imageData);
        intent.putExtra("_weibo_message_media_url", message.mediaObject == null ? null : message.mediaObject.actionUrl);
        intent.putExtra("_weibo_appPackage", mActivity.getPackageName());
        if (WbSdk.getAuthInfo() != null) {
            intent.putExtra("_weibo_appKey", WbSdk.getAuthInfo().getAppKey());
        }
        mActivity.startActivity(intent);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(KEY_ERRCODE)) {
            return;
        }
        int code = intent.getIntExtra(KEY_ERRCODE, -1);
        if (code == ERR_OK) {
            callback.onWbShareSuccess();
        } else if (code == ERR_CANCEL) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
