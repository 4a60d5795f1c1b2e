/*
 * Process-wide singleton that starts sharing and relays the results. It either opens the full- or
 * half-screen share panel, or starts DummyActivity directly with one channel. It then receives the
 * start, success, fail, cancel and no-client events and forwards each one to the deprecated
 * OnShareListener and to OnShareListener2, whichever are set. Creating the instance fills
 * sDefaultTitle with the app label. It also saves the app icon as a PNG on a background task and
 * puts that path in sDefaultImageLocal. It keeps customizable toast texts as well: setters ignore
 * empty values, and getters fall back to string resources.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.common.file.FileUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.share.model.ShareModel;

import java.io.File;

/**
 * ShareManager 分享模块管理类
 * <p/>
 * 1. 支持微信好友、朋友圈;
 */
public class ShareManager {

    private static final int THUMB_SIZE = 150;

    private static final int TIMELINE_SUPPORTED_VERSION = 553779201;

    private static final String APP_ID_KEY = "APP_ID";

    /**
     * Both listeners are held by the singleton. Any object a listener references stays reachable
     * until it is replaced or cleanShareListener runs.
     */
    @Deprecated
    OnShareListener mOnShareListener;

    OnShareListener2 mOnShareListener2;

    /**
     * Each toast text stays null until its setter gets a non-empty value. Until then the matching
     * getter returns the resource string.
     */
    private CharSequence mToastNoQQ;
    private CharSequence mToastShareRefuse;
    private CharSequence mToastShareSuccess;
    private CharSequence mToastShareCancel;
    private CharSequence mToastShareFail;
    private CharSequence mToastContentNotSupport;
    private CharSequence mToastClientNotSupport;
    private CharSequence mToastRequestImageError;
    private CharSequence mToastPrepare;
    private CharSequence mToastNoWX;
    private CharSequence mToastNoQZone;
    private CharSequence mToastNoWeibo;

    /**
     * Created by the first instance(context) call. Later calls return it and ignore their own
     * context.
     */
    private static ShareManager sInstance;

    /**
     * Changed only through setDefaultUrl, which accepts only non-empty values that
     * ShareUtils.isNetworkAddress accepts.
     */
    public static String sDefaultUrl = "http://m.sample.example";
    public static String sDefaultTitle = "";
    /**
     * Stays null until the background task in parseAppIcon assigns it. Code that reads it right
     * after the instance is created may still see null.
     */
    public static String sDefaultImageLocal;

    /**
     * Overwrites the static sDefaultTitle with the application label. Because of the singleton,
     * this runs once per process.
     */
    private ShareManager(final Context context) {
        sDefaultTitle = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        parseAppIcon(context);
    }

    @Deprecated
    public interface OnShareListener {
        public void onShare(ShareModel model, ShareChannel channel);

        public void onShareSuccess(ShareModel model, ShareChannel channel);

        public void onShareFail(ShareModel model, ShareChannel channel);
    }

    /**
     * Only the four result callbacks are abstract. noClientInstalled shows the per-channel
     * no-client toast by default, and an override replaces that toast.
     */
    public static abstract class OnShareListener2 {
        public abstract void onShareStart(ShareModel model, ShareChannel channel);

        public abstract void onShareSuccess(ShareModel model, ShareChannel channel);

        public abstract void onShareFail(ShareModel model, ShareChannel channel);

        public abstract void onShareCancel(ShareModel model, ShareChannel channel);

        public void noClientInstalled(Context context, ShareModel model, ShareChannel channel) {
            toastNoClient(context, channel);
        }
    }

    /**
     * 获取分享管理类实例
     *
     * @return
     */
    public static ShareManager instance(Context context) {
        // The outer check skips locking once the instance exists. The inner check, under the class
        // lock, makes threads that race here build only one instance.
        if (null == sInstance) {
            synchronized (ShareManager.class) {
                if (null == sInstance)
                    sInstance = new ShareManager(context);
            }
        }
        return sInstance;
    }

    /**
     * 请使用 setOnShareListener2
     *
     * @param onShareListener
     */
    @Deprecated
    public void setOnShareListener(OnShareListener onShareListener) {
        this.mOnShareListener = onShareListener;
    }

    /**
     * 设置 ShareListener
     *
     * @param onShareListener2
     */
    public void setOnShareListener2(OnShareListener2 onShareListener2) {
        this.mOnShareListener2 = onShareListener2;
    }

    /**
     * Clears both listeners at once. Events that arrive later reach no listener, but
     * noClientInstalled still writes its Journal record.
     */
    public void cleanShareListener() {
        mOnShareListener = null;
        mOnShareListener2 = null;
    }

    /**
     * Runs on TaskExecutor, so the constructor does not wait for the icon to be written. The file
     * is written only when it is missing, so an existing file is kept even if the app icon
     * changes. The bitmap is recycled after saving. If the package name is not found, the error is
     * only printed, and sDefaultImageLocal already points at a file that may not exist.
     */
    private void parseAppIcon(final Context context) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // For package a.b, the path becomes <storage dir>/a.b_share.png.
                    sDefaultImageLocal = FileUtils.getStorageDirectory(context) + File.separator + context.getPackageName() + "_share.png";
                    File icon = new File(sDefaultImageLocal);
                    if (!icon.exists()) {
                        Bitmap bmp = ShareUtils.convertDrawable2Bitmap(context.getPackageManager().getApplicationIcon(context.getPackageName()));
                        ShareUtils.saveBitmapToFile(bmp, sDefaultImageLocal);

                        if (bmp != null && !bmp.isRecycled()) {
                            bmp.recycle();
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An empty value, or one that ShareUtils.isNetworkAddress rejects, is dropped silently, and
     * the previous default URL stays.
     */
    public void setDefaultUrl(String url) {
        if (!TextUtils.isEmpty(url) && ShareUtils.isNetworkAddress(url))
            sDefaultUrl = url;
    }

    /**
     * 启用全屏分享面板
     *
     * @param context
     * @param model
     */
    public void showFullScreenSharePanel(Context context, ShareModel model) {
        FullScreenShareActivity.start(context, model);
    }

    /**
     * 启用全屏分享面板
     *
     * @param context
     * @param model
     */
    public void showFullScreenSharePanel(Context context, ShareModel model, ShareConfig config) {
        FullScreenShareActivity.start(context, model, config);
    }

    /**
     * 启用半屏分享面板（半屏弹出窗口）
     *
     * @param context
     * @param model
     */
    public void showHalfScreenSharePanel(Activity context, ShareModel model, CharSequence title) {
        // Passes a null config, so SharePanelView.setShareConfig leaves every channel item as the
        // layout defines it.
        showHalfScreenSharePanel(context, model, null, title);
    }

    /**
     * 启用半屏分享面板（半屏弹出窗口）
     *
     * @param context
     * @param model
     */
    public void showHalfScreenSharePanel(Activity context, ShareModel model, ShareConfig config, CharSequence title) {
        // show() does nothing while another SharePanelDialog is already showing, so this call can
        // produce no visible panel.
        SharePanelDialog dialog = new SharePanelDialog(context, model, config);
        dialog.setTitle(title);
        dialog.show();
    }

    /**
     * 分享到微信好友
     *
     * @param model
     */
    public void shareToWXFriends(Activity context, ShareModel model) {
        // Sharing runs inside DummyActivity for the given channel. Results come back through
        // onShareStart, onShareSuccess, onShareFail, onShareCanceled or noClientInstalled.
        DummyActivity.start(context, model, ShareChannel.CHANNEL_WX_FRIEND);
    }

    /**
     * 分享到微信朋友圈
     *
     * @param model
     */
    public void shareToWXCircle(Activity context, ShareModel model) {
        DummyActivity.start(context, model, ShareChannel.CHANNEL_WX_CIRCLE);
    }

    /**
     * 分享到新浪微博
     *
     * @param model
     */
    public void shareToSinaWeibo(Activity context, ShareModel model) {
        DummyActivity.start(context, model, ShareChannel.CHANNEL_SINA_WEIBO);
    }

    /**
     * 分享到QQ
     *
     * @param model
     */
    public void shareToQQ(Activity context, ShareModel model) {
        DummyActivity.start(context, model, ShareChannel.CHANNEL_QQ_FRIEND);
    }

    /**
     * 分享到QQ空间
     *
     * @param model
     */
    public void shareToQZone(Activity context, ShareModel model) {
        DummyActivity.start(context, model, ShareChannel.CHANNEL_QQ_ZONE);
    }

    /**
     * 分享模块内部使用，不适用于外部调用
     *
     * @param model
     * @param channel
     */
    public void onShareStart(ShareModel model, ShareChannel channel) {
        // The deprecated listener is always notified before OnShareListener2. The same order holds
        // in every relay method below.
        if (mOnShareListener != null)
            mOnShareListener.onShare(model, channel);

        if (null != mOnShareListener2) {
            mOnShareListener2.onShareStart(model, channel);
        }
    }

    /**
     * 分享模块内部使用，不适用于外部调用
     *
     * @param model
     * @param channel
     */
    public void onShareSuccess(ShareModel model, ShareChannel channel) {
        if (mOnShareListener != null)
            mOnShareListener.onShareSuccess(model, channel);

        if (null != mOnShareListener2) {
            mOnShareListener2.onShareSuccess(model, channel);
        }
    }

    /**
     * 分享模块内部使用，不适用于外部调用
     *
     * @param model
     * @param channel
     */
    public void onShareFail(ShareModel model, ShareChannel channel) {
        if (mOnShareListener != null)
            mOnShareListener.onShareFail(model, channel);

        if (null != mOnShareListener2) {
            mOnShareListener2.onShareFail(model, channel);
        }
    }

    /**
     * 分享模块内部使用，不适用于外部调用
     *
     * @param model
     * @param channel
     */
    public void onShareCanceled(ShareModel model, ShareChannel channel) {
        // The deprecated interface has no cancel callback, so a cancel reaches it as onShareFail.
        if (mOnShareListener != null)
            mOnShareListener.onShareFail(model, channel);
        if (null != mOnShareListener2) {
            mOnShareListener2.onShareCancel(model, channel);
        }
    }

    /**
     * 没有客户端
     *
     * @param context
     * @param model
     * @param channel
     */
    public void noClientInstalled(Context context, ShareModel model, ShareChannel channel) {
        // At most one toast comes from this path. This method shows the toast itself only when the
        // deprecated listener is the only one set. When OnShareListener2 is set, its
        // noClientInstalled runs instead, and its default shows the toast. With neither listener
        // set, no toast is shown.
        if (mOnShareListener != null) {
            if (null == mOnShareListener2) {
                toastNoClient(context, channel);
            }
            mOnShareListener.onShareFail(model, channel);
        }
        if (null != mOnShareListener2) {
            mOnShareListener2.noClientInstalled(context, model, channel);
        }
        // Recorded for every no-client event, whether or not any listener is set.
        Journal.record("10000", model, channel);
    }

    /**
     * Static so that OnShareListener2's default can call it. It reads the texts through the
     * singleton so custom texts apply. CHANNEL_QQ_ZONE shows the QQ text, not getToastNoQZone. A
     * channel missing from the switch shows nothing.
     */
    private static void toastNoClient(Context context, ShareChannel channel) {
        switch (channel) {
            case CHANNEL_SINA_WEIBO:
                ToastUtils.show(context, ShareManager.instance(context).getToastNoWeibo(context));
                break;
            case CHANNEL_QQ_FRIEND:
            case CHANNEL_QQ_ZONE:
                ToastUtils.show(context, ShareManager.instance(context).getToastNoQQ(context));
                break;
            case CHANNEL_WX_FRIEND:
            case CHANNEL_WX_CIRCLE:
                ToastUtils.show(context, ShareManager.instance(context).getToastNoWX(context));
                break;
        }
    }

    /**
     * Like every toast setter here, it ignores null and empty input, so a custom text cannot be
     * reset to the resource default once it is set.
     */
    public void setToastNoQQ(CharSequence toastNoQQ) {
        if (!TextUtils.isEmpty(toastNoQQ))
            mToastNoQQ = toastNoQQ;
    }

    /**
     * Like every toast getter here, it returns the custom text when one is set and otherwise reads
     * the string resource on each call.
     */
    public CharSequence getToastNoQQ(Context context) {
        if (TextUtils.isEmpty(mToastNoQQ))
            return context.getString(R.string.share_toast_no_qq);
        return mToastNoQQ;
    }

    public void setToastShareRefuse(CharSequence toastShareRefuse) {
        if (!TextUtils.isEmpty(toastShareRefuse))
            mToastShareRefuse = toastShareRefuse;
    }

    public CharSequence getToastShareRefuse(Context context) {
        if (TextUtils.isEmpty(mToastShareRefuse))
            return context.getString(R.string.share_result_toast_refused);
        return mToastShareRefuse;
    }

    public void setToastShareSuccess(CharSequence toastShareSuccess) {
        if (!TextUtils.isEmpty(toastShareSuccess))
            mToastShareSuccess = toastShareSuccess;
    }

    public CharSequence getToastShareSuccess(Context context) {
        if (TextUtils.isEmpty(mToastShareSuccess))
            return context.getString(R.string.share_result_toast_success);
        return mToastShareSuccess;
    }

    public void setToastShareCancel(CharSequence toastShareCancel) {
        if (!TextUtils.isEmpty(toastShareCancel))
            mToastShareCancel = toastShareCancel;
    }

    public CharSequence getToastShareCancel(Context context) {
        if (TextUtils.isEmpty(mToastShareCancel))
            return context.getString(R.string.share_result_toast_cancel);
        return mToastShareCancel;
    }

    public void setToastShareFail(CharSequence toastShareFail) {
        if (!TextUtils.isEmpty(toastShareFail))
            mToastShareFail = toastShareFail;
    }

    public CharSequence getToastShareFail(Context context) {
        if (TextUtils.isEmpty(mToastShareFail))
            return context.getString(R.string.share_result_toast_fail);
        return mToastShareFail;
    }

    public void setToastContentNotSupport(CharSequence toastContentNotSupport) {
        if (!TextUtils.isEmpty(toastContentNotSupport))
            mToastContentNotSupport = toastContentNotSupport;
    }

    public CharSequence getToastContentNotSupport(Context context) {
        if (TextUtils.isEmpty(mToastContentNotSupport))
            return context.getString(R.string.share_result_toast_not_support);
        return mToastContentNotSupport;
    }

    public void setToastClientNotSupport(CharSequence toastClientNotSupport) {
        if (!TextUtils.isEmpty(toastClientNotSupport))
            mToastClientNotSupport = toastClientNotSupport;
    }

    public CharSequence getToastClientNotSupport(Context context) {
        if (TextUtils.isEmpty(mToastClientNotSupport))
            return context.getString(R.string.share_result_toast_no_share_function);
        return mToastClientNotSupport;
    }

    public void setToastPrepare(CharSequence toastPrepare) {
        if (!TextUtils.isEmpty(toastPrepare))
            mToastPrepare = toastPrepare;
    }

    public CharSequence getToastPrepare(Context context) {
        if (TextUtils.isEmpty(mToastPrepare))
            return context.getString(R.string.share_toast_prepare);
        return mToastPrepare;
    }

    public void setToastRequestImageError(CharSequence toastRequestImageError) {
        if (!TextUtils.isEmpty(toastRequestImageError))
            mToastRequestImageError = toastRequestImageError;
    }

    public CharSequence getToastRequestImageError(Context context) {
        if (TextUtils.isEmpty(mToastRequestImageError))
            return context.getString(R.string.share_toast_request_img_error);
        return mToastRequestImageError;
    }

    public void setToastNoWX(CharSequence toastNoWX) {
        if (!TextUtils.isEmpty(toastNoWX))
            mToastNoWX = toastNoWX;
    }

    /**
     * toastNoClient uses this text for both CHANNEL_WX_FRIEND and CHANNEL_WX_CIRCLE.
     */
    public CharSequence getToastNoWX(Context context) {
        if (TextUtils.isEmpty(mToastNoWX))
            return context.getString(R.string.share_toast_no_wx);
        return mToastNoWX;
    }

    public void setToastNoQZone(CharSequence toastNoQZone) {
        if (!TextUtils.isEmpty(toastNoQZone))
            mToastNoQZone = toastNoQZone;
    }

    /**
     * toastNoClient does not use this text; it shows getToastNoQQ for CHANNEL_QQ_ZONE.
     */
    public CharSequence getToastNoQZone(Context context) {
        if (TextUtils.isEmpty(mToastNoQZone))
            return context.getString(R.string.share_toast_no_qzone);
        return mToastNoQZone;
    }

    public void setToastNoWeibo(CharSequence toastNoWeibo) {
        if (!TextUtils.isEmpty(toastNoWeibo))
            mToastNoWeibo = toastNoWeibo;
    }

    /**
     * toastNoClient uses this text for CHANNEL_SINA_WEIBO.
     */
    public CharSequence getToastNoWeibo(Context context) {
        if (TextUtils.isEmpty(mToastNoWeibo))
            return context.getString(R.string.share_toast_no_weibo);
        return mToastNoWeibo;
    }
}
