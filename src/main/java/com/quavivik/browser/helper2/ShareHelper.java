/*
 * Starts a share from a web page and reports the outcome. share builds a ShareModel from a
 * ShareInfo on the main thread and hands it to a configured share listener, or else opens the
 * built-in share panel and registers callbacks that send the result back to JavaScript. Every
 * share is also recorded as a stats event. captureScreenshot saves a screenshot on a background
 * task, then passes the image path, page URL and action-bar title to the ShareRegistry listener.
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

public class ShareHelper {

    /**
     * Stats event name passed to onEventEndMap for each share started through share.
     */
    public static final String SHARE_EVENT_NAME = "Bi_webView_share";

    /**
     * Relative to the external storage root; screenshots are written under it as generated-name
     * .jpg files.
     */
    public static final String SCREENSHOT_DIR = "HJApp/web/cache/screenshot";
    public static final String URL_KEY = "url";
    public static final String TITLE_KEY = "title";
    public static final String SOURCE_KEY = "source";
    public static final String PLATFORM_KEY = "platform";
    public static final String LINK_KEY = "link";

    public static void share(final Activity activity, final ShareInfo shareInfo, final String source,
                             final String jsCallbackMethod, final BrowserConfig browserConfig, final JSCallbackContext jsCallback) {
        // The work is posted to the main looper and runs later, so share returns before anything
        // is shown and may be called off the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final ShareModel shareModel = new ShareModel();
                shareModel.shareTitle = shareInfo.getTitle();
                shareModel.description = shareInfo.getDescription();
                shareModel.link = shareInfo.getLink();
                shareModel.imageUrl = shareInfo.getImageUrl();
                shareModel.mTag = shareInfo.getExtraData();

                BrowserManager.ShareListener shareListener = null;
                // A listener from this browser's config takes priority over the global one from
                // BrowserManager; only when neither exists is the built-in panel used.
                if (browserConfig != null && browserConfig.getActionBarListener() != null) {
                    shareListener = browserConfig.getActionBarListener();
                } else {
                    shareListener = BrowserManager.getInstance().getShareListener();
                }
                if (shareListener != null) {
                    shareListener.onShare(activity, shareModel);
                } else {
                    ShareManager.instance(activity).showHalfScreenSharePanel(activity, shareModel, shareInfo.getTitle());
                    // The JavaScript result callback is wired only for the built-in panel; a
                    // custom listener gets no result reporting from this class.
                    registerShareListener(activity, source, jsCallbackMethod, jsCallback);
                }

                // Recorded in both branches, when the share starts rather than when it succeeds.
                recordShare(activity, shareModel, source);
            }
        });
    }

    public static void recordShare(Activity activity, ShareModel shareModel, String source) {
        HashMap<String, String> params = new HashMap<>();
        params.put(URL_KEY, shareModel.link);
        params.put(TITLE_KEY, shareModel.shareTitle);
        params.put(SOURCE_KEY, source);
        StatsManager.getInstance().onEventEndMap(activity, SHARE_EVENT_NAME, params);
    }

    public static void captureScreenshot(final ActionBarActivity activity, final String url, final ShareCallback callback) {
        // Runs synchronously on the calling thread, before the toast and the loading dialog that
        // onSaved later hides.
        callback.onStart();
        ToastUtils.show(activity, activity.getString(R.string.screen_shot_share_ing));
        LoadingDialog.getInstance().show(activity);
        TaskExecutor.execute(new TaskExecutor.Task<Void, String>(null) {
            @Override
            protected String onDoInBackground(Void aVoid) {
                String saveFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + SCREENSHOT_DIR
                        + File.separator + FileNameUtils.generateName()
                        + ".jpg";

                File saveFile = new File(saveFilePath);
                ScreenshotUtils.saveScreenshot(activity, saveFile);

                // The path is returned whatever saveScreenshot did, and onSaved receives it on the
                // foreground thread.
                return saveFile.getAbsolutePath();
            }

            @Override
            protected void onPostExecuteForeground(String savePath) {
                onSaved(savePath);
            }

            protected void onSaved(String savePath) {
                LoadingDialog.getInstance().hide();
                ShareInfo shareInfo = new ShareInfo();
                // The title shown in the activity's action bar becomes the share title, and the
                // page URL fills both description and link.
                shareInfo.setTitle(activity.getHJActionBar().getTitleText().getText().toString());
                shareInfo.setDescription(url);
                shareInfo.setLink(url);
                shareInfo.setImageUrl(savePath);
                // With no listener registered for this activity nothing is shared, but onFinish
                // still runs.
                if (ShareRegistry.getInstance().getShareListener(activity) != null) {
                    ShareRegistry.getInstance().getShareListener(activity).onShare(activity, shareInfo, "");
                }
                callback.onFinish();
            }
        });
    }

    public static void registerShareListener(final Context context, final String source,
                                             final String jsCallbackMethod, final JSCallbackContext jsCallback) {
        // Its success and failure callbacks call jsCallbackMethod through JsBridge with a JSON
        // result built by JsResultBuilder.
        ShareManager.instance(context).setOnShareListener2(new ShareManager.OnShareListener2() {
            @Override
            public void onShareStart(ShareModel shareModel, ShareChannel shareChannel) {
                HashMap<String, String> params = new HashMap<String, String>();
                try {
                    // mTag carries the ShareInfo extra data as a JSON object string; each of its
                    // keys is copied into the stats parameters.
                    String extraData = (String) shareModel.mTag;
                    if (!TextUtils.isEmpty(extraData)) {
                        JSONObject jsonObject = new JSONObject(extraData);
                        Iterator<String> allKeys = jsonObject.keys();
                        while (allKeys.hasNext()) {
                            String key = allKeys.next();
                            String value = jsonObject.getString(key);
                            params.put(key, value);
                        }
                    }
                } catch (JSONException e) {
                    // Invalid JSON stops the copying; keys already copied stay, and the fixed keys
                    // below are still added.
                    e.printStackTrace();
                }

                // Added after the extra data, so platform, link and source overwrite any keys of
                // the same name from it.
                params.put(PLATFORM_KEY, ShareHandler.getPlatformName(shareChannel.getValue()));
                params.put(LINK_KEY, shareModel.link);
                params.put(SOURCE_KEY, source);
                // The platform name doubles as the event id and the link serves as the label.
                StatsManager.getInstance().onEventLabelMap(context, ShareHandler.getPlatformName(shareChannel.getValue()), shareModel.link, params);
            }

            @Override
            public void onShareSuccess(ShareModel shareModel, ShareChannel shareChannel) {
                // Status 0 marks success and -1 failure; both carry the platform name so the page
                // can tell which channel was used.
                String jsonData = JsResultBuilder.create()
                        .setStatus(0)
                        .setMessage(context.getString(R.string.share_success))
                        .putData(PLATFORM_KEY, ShareHandler.getPlatformName(shareChannel.getValue()))
                        .build();
                JsBridge.callJSMethod(jsCallback, jsCallbackMethod, jsonData);
            }

            @Override
            public void onShareFail(ShareModel shareModel, ShareChannel shareChannel) {
                String jsonData = JsResultBuilder.create()
                        .setStatus(-1)
                        .setMessage(context.getString(R.string.share_fail))
                        .putData(PLATFORM_KEY, ShareHandler.getPlatformName(shareChannel.getValue()))
                        .build();
                JsBridge.callJSMethod(jsCallback, jsCallbackMethod, jsonData);
            }

            @Override
            public void onShareCancel(ShareModel shareModel, ShareChannel shareChannel) {

            }

            @Override
            public void noClientInstalled(Context context, ShareModel shareModel, ShareChannel shareChannel) {
                // Defers to the superclass behaviour for a missing client app.
                super.noClientInstalled(context, shareModel, shareChannel);
            }
        });
    }

    /**
     * Brackets captureScreenshot: onStart runs at the call, onFinish after the saved image has
     * been offered to the share listener.
     */
    public interface ShareCallback {
        void onStart();

        void onFinish();
    }
}
