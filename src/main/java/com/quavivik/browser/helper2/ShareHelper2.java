/*
 * Shares web content either through a host-supplied listener or the built-in share panel, and also
 * shares screenshots of the current page. shareWithPanel builds a ShareModel on the main thread,
 * picks the share path and records a stats event. When the built-in panel is used,
 * registerShareListener reports each share's start to stats and its success or failure to the
 * page's JavaScript callback. captureAndShare saves a screenshot on a background task and hands
 * it, with the page title and URL, to the listener in ShareRegistry, bracketing the work with
 * ScreenshotCallback.
 */
package com.quavivik.browser.helper2;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.BrowserConfig;
import com.quavivik.browser.BrowserManager;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.browser.R;
import com.quavivik.browser.ShareRegistry;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.processor.ShareHandler;
import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.common.util.FileNameUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.stats.StatsManager;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.LoadingDialog;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareHelper2 {
    /**
     * Directory below external storage where screenshots are written, one file per capture named
     * by FileNameUtils.generateName.
     */
    public static final String SCREENSHOT_DIR = "HJApp/web/cache/screenshot";
    public static final String SHARE_EVENT = "Bi_webView_share";
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_LINK = "link";


    /**
     * Can be called from any thread, since all the work is posted to the main looper.
     */
    public static void shareWithPanel(final Activity activity, final ShareInfo info ,
                                      final String source, final String callback,
                                      final BrowserConfig browserConfig) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                final ShareModel model = new ShareModel();
                model.shareTitle = info.getTitle();
                model.description = info.getDescription();
                model.link = info.getLink();
                model.imageUrl = info.getImageUrl();
                model.mTag = info.getExtraData();

                BrowserManager.ShareListener shareListener;
                // A listener in browserConfig takes precedence over the global one from
                // BrowserManager. Only when neither exists is the built-in half-screen panel shown
                // and the JavaScript callback listener registered.
                if (null != browserConfig && browserConfig.getActionBarListener() != null) {
                    shareListener = browserConfig.getActionBarListener();
                }else {
                    shareListener = BrowserManager.getInstance().getShareListener();
                }
                if (shareListener != null) {
                    shareListener.onShare(activity, model);
                } else {
                    ShareManager.instance(activity).showHalfScreenSharePanel(activity, model, info.getTitle());
                    registerShareListener(activity, source, callback);
                }

                // The share is reported whichever path was taken.
                reportShare(activity, model, source);
            }
        });

    }

    public static void reportShare(Activity activity, ShareModel model, String source) {

        HashMap<String,String> bi = new HashMap<>();
        bi.put(KEY_URL, model.link);
        bi.put(KEY_TITLE, model.shareTitle);
        bi.put(KEY_SOURCE, source);

        StatsManager.getInstance().onEventMap(activity, SHARE_EVENT, bi);
    }

    /**
     * Calls callback.onStart before any work. It calls onEnd only from the completion step, after
     * the saved screenshot has been handed on.
     */
    @SuppressWarnings("deprecation")
    public static void captureAndShare(final ActionBarActivity activity, final String url, final ScreenshotCallback callback) {
        callback.onStart();

        ToastUtils.show(activity,activity.getString(R.string.screen_shot_share_ing));
        LoadingDialog.getInstance().show(activity);
        TaskExecutor.execute(new TaskExecutor.Task<Void, String>(null) {
            @Override
            protected String onDoInBackground(Void o) {
                return saveScreenshot(o);
            }

            protected String saveScreenshot(Void o) {
                // Runs in the background task; the returned path is the intended file's path, and
                // the outcome of saveScreenshot is not checked.
                String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + SCREENSHOT_DIR + File.separator + FileNameUtils.generateName() + ".jpg";
                File imageFile = new File(imagePath);
                ScreenshotUtils.saveScreenshot(activity, imageFile);

                return imageFile.getAbsolutePath();
            }

            @Override
            protected void onPostExecuteForeground(String imagePath) {
                onScreenshotSaved(imagePath);

            }

            // Hides the loading dialog, then builds a ShareInfo whose description and link are
            // both url and whose image is the local file path.
            protected void onScreenshotSaved(String imagePath){
                LoadingDialog.getInstance().hide();

                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setTitle(activity.getHJActionBar().getTitleText().getText().toString());
                shareInfo.setDescription(url);
                shareInfo.setLink(url);
                shareInfo.setImageUrl(imagePath);

                // With no share listener registered for this activity, the screenshot is saved but
                // not shared; onEnd still runs.
                if (null != ShareRegistry.getInstance().getShareListener(activity)){
                    ShareRegistry.getInstance().getShareListener(activity).onShare(activity,shareInfo,"");
                }

                callback.onEnd();
            }
        });
    }

    public interface ScreenshotCallback {
        public void onStart();
        public void onEnd();
    }

    /**
     * Sets the share callbacks on ShareManager for this context. Success and failure cast context
     * to JSWebViewActivity to reach its web view, so context must be one.
     */
    public static void registerShareListener(final Context context, final String source, final String callback) {
        ShareManager.instance(context).setOnShareListener2(new ShareManager.OnShareListener2() {
            @Override
            public void onShareStart(ShareModel shareModel, ShareChannel shareChannel) {
                HashMap<String, String> map = new HashMap<>();
                try {
                    // mTag carries the page's extra data as a JSON object string, and each of its
                    // keys becomes a stats parameter.
                    String tag = (String) shareModel.mTag;
                    if (!TextUtils.isEmpty(tag)) {
                        JSONObject rawObj = new JSONObject(tag);
                        Iterator<String> iterator = rawObj.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value = rawObj.getString(key);
                            map.put(key, value);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Written after the parsed keys, so these three replace any same-named keys from
                // the tag. Example: a tag {"source":"a"} with source "b" sends source b.
                map.put(KEY_PLATFORM, ShareHandler.getPlatformName(shareChannel.getValue()));
                map.put(KEY_LINK, shareModel.link);
                map.put(KEY_SOURCE, source);

                StatsManager.getInstance().onEventLabelMap(context, ShareHandler.getPlatformName(shareChannel.getValue()), shareModel.link, map);
            }

            @Override
            public void onShareSuccess(ShareModel shareModel, ShareChannel channel) {
                // Sends status 0, the success text and the platform name to the JavaScript
                // function named by callback; failure below sends status -1 instead.
                JsResultBuilder builder = JsResultBuilder.create()
                        .setStatus(0)
                        .setMessage(context.getString(R.string.share_success))
                        .putData("platform", ShareHandler.getPlatformName(channel.getValue()));

                JsBridge.callJSMethod((JSCallbackContext) ((JSWebViewActivity) context).getWebView(), callback, builder.build());
            }

            @Override
            public void onShareFail(ShareModel shareModel, ShareChannel channel) {
                JsResultBuilder builder = JsResultBuilder.create()
                        .setStatus(-1)
                        .setMessage(context.getString(R.string.share_fail))
                        .putData("platform", ShareHandler.getPlatformName(channel.getValue()));

                JsBridge.callJSMethod((JSCallbackContext) ((JSWebViewActivity) context).getWebView(), callback, builder.build());
            }

            // Cancelling sends nothing to the page or to stats.
            @Override
            public void onShareCancel(ShareModel shareModel, ShareChannel shareChannel) {

            }

            @Override
            public void noClientInstalled(Context context, ShareModel shareModel, ShareChannel channel) {
                super.noClientInstalled(context, shareModel, channel);
            }
        });
    }
}
