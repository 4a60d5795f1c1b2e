/*
 * Central entry point for ad items: reads stored ad JSON, checks whether an item's time window
 * covers now, and carries out its click action. handleAction dispatches on the action type to a
 * web page, an app download through AdsDownloadManager, or a view intent for a scheme URL. Once an
 * action is launched or declined, it finishes an InnerPageActivity host. Download confirmation
 * goes through the one confirmDialog field shared by all callers, and initDownloader must run
 * before any download starts.
 */
package com.quavivik.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.ads.module.innerpage.InnerPageActivity;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.common.util.JsonParser;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.TimeUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.database.KeyValueStore;

/**
 * 广告数据解析、有效期判断与点击动作处理
 */

public class AdsManager {
    /**
     * Action codes compared with HJAdsItem.getActionType; ACTION_NONE has no case in
     * getConfirmText or handleAction, so it gives empty text and a true result with no action.
     */
    public static final int ACTION_PAGE = 1;
    public static final int ACTION_DOWNLOAD = 2;
    public static final int ACTION_SCHEME = 3;
    public static final int ACTION_NONE = 4;

    public static final String DOWNLOAD_CONFIRM_TEXT = "是否前往下载应用？";
    public static final String PAGE_CONFIRM_TEXT = "是否前往活动页面？";

    /**
     * Format of the start and end time strings read in isEffective; minutes are the finest unit.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm";

    private static AdsManager INSTANCE = new AdsManager();

    private TwoButtonDialog confirmDialog;

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    // 读取指定键保存的 JSON 并解析为广告对象
    public HJAdsEntity parseEntity(String text) {
        // The argument is a storage key, not JSON; a missing or empty stored value returns null
        // before any parsing.
        String json = KeyValueStore.getInstance().getString(text, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonParser.fromJson(json, HJAdsEntity.class);
    }

    public boolean isEffective(HJAdsItem info) {
        if (info != null) {
            long startTime = TimeUtils.parseMillis(info.getStartTime(), DATE_PATTERN);
            long endTime = TimeUtils.parseMillis(info.getEndTime(), DATE_PATTERN);
            long currentTime = System.currentTimeMillis();

            // Both bounds are exclusive: an item is effective only strictly after its start and
            // strictly before its end.
            if (startTime < currentTime && endTime > currentTime) {
                return true;
            }
        }
        return false;
    }

    public String getConfirmText(HJAdsItem item) {
        String confirmText = "";
        // Scheme actions reuse the page text; any other type, including ACTION_NONE, returns the
        // empty string.
        switch (item.getActionType()) {
            case AdsManager.ACTION_DOWNLOAD:
                confirmText = AdsManager.DOWNLOAD_CONFIRM_TEXT;
                break;

            case AdsManager.ACTION_PAGE:
                confirmText = AdsManager.PAGE_CONFIRM_TEXT;
                break;

            case AdsManager.ACTION_SCHEME:
                confirmText = AdsManager.PAGE_CONFIRM_TEXT;
                break;
        }
        return confirmText;
    }

    /**
     * Returns false only when the app to download is already installed or the scheme intent fails
     * to start; every other path, including no network and a shown dialog, returns true.
     */
    public boolean handleAction(final Context context, final HJAdsItem item, AdsOpenOptions options) {

        boolean result = true;
        switch (item.getActionType()) {
            case ACTION_PAGE:
                // Without options the page opens with the browser defaults; with options, a
                // non-null webViewListener selects the overload that takes it in place of the
                // loading, title, finish and client settings.
                if (options == null) {
                    JSWebViewActivity.start(context, item.getActionUrl());
                } else {
                    if (options.webViewListener == null) {
                        JSWebViewActivity.start(context, item.getActionUrl(), options.jsHandler, options.showLoading, options.showTitle, options.finishOnOpen, options.webClient);

                    } else {
                        JSWebViewActivity.start(context, item.getActionUrl(), options.jsHandler, options.webViewListener);

                    }
                }
                // Finishing an InnerPageActivity host closes the intermediate ad page once the
                // target is opened; the same check follows each launched or declined action below.
                if (context != null && context instanceof InnerPageActivity) {
                    ((InnerPageActivity) context).finish();
                }
                break;

            case ACTION_DOWNLOAD:
                // An installed package with a launcher entry means there is nothing to download,
                // so this case reports false without starting anything.
                if (!AdsUtils.hasLauncherActivity(context, item.getAppIdentifier())) {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastUtils.show(context, "网络不可用");
                        break;
                    }
                    // 网络类型不是 10 时先弹窗确认再下载
                    if (NetworkUtils.getNetworkType(context) != 10) {
                        // Both buttons finish the host page, and only confirm starts the download.
                        // If a confirmation is already showing, showConfirmDialog keeps its old
                        // listeners, so this item is not queued.
                        showConfirmDialog(context, DOWNLOAD_CONFIRM_TEXT, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startDownloadItem(item);

                                if (context != null && context instanceof InnerPageActivity) {
                                    ((InnerPageActivity) context).finish();
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (context != null && context instanceof InnerPageActivity) {
                                    ((InnerPageActivity) context).finish();
                                }
                            }
                        });
                    } else {
                        startDownloadItem(item);
                        if (context != null && context instanceof InnerPageActivity) {
                            ((InnerPageActivity) context).finish();
                        }
                    }
                } else {
                    result = false;
                }
                break;
            case ACTION_SCHEME:
                try {
                    // Any exception from parsing or starting the activity, such as no app handling
                    // the scheme, is logged and turns the result to false.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getActionUrl()));
                    context.startActivity(intent);

                    if (context != null && context instanceof InnerPageActivity) {
                        ((InnerPageActivity) context).finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("open scheme intent error:" + e.getMessage());
                    result = false;
                }
            default:
        }

        return result;
    }

    private void startDownloadItem(HJAdsItem item) {
        AdsDownloadManager.getInstance().startDownload(item);
    }

    public Dialog showConfirmDialog(final Context context, String text, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        // A new dialog is built only when none is showing; while one is visible the call returns
        // it untouched, ignoring the new text and listeners.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new TwoButtonDialog(context, R.style.DialogTheme);
            confirmDialog.showDescription(text);
            // button2 is confirm and button1 is cancel; each runs the caller's listener first and
            // then dismisses the dialog.
            confirmDialog.setButton2(context.getString(R.string.splash_dialog_btn_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmListener != null) {
                        confirmListener.onClick(v);
                    }
                    confirmDialog.dismiss();
                }
            }
            );
            confirmDialog.setButton1(context.getString(R.string.splash_dialog_btn_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cancelListener != null) {
                                cancelListener.onClick(v);
                            }
                            confirmDialog.dismiss();
                        }
                    }
            );
            confirmDialog.show();

        }
        return confirmDialog;
    }

    public void initDownloader(Context context) {
        AdsDownloadManager.getInstance().init(context);
    }

    public void releaseDownloader() {
        AdsDownloadManager.getInstance().release();
    }
}
