/*
 * Shows a local image for cropping. When the action-bar button is pressed, it crops the image to a
 * fixed file in app storage, compresses that file off the main thread and uploads it as an avatar.
 * The image path and an optional user id arrive as intent extras; without an id, the signed-in
 * user's id is used and the upload result is toasted. onCreate hands a closure to the permission
 * aspect's aroundOnCreate, which runs onCreate_aroundBody0 to set the layout, action bar and view,
 * then load the image. Upload results update the cached UserInfo, log stats and notify
 * AvatarSelectDialog's static listener.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.account.AccountManager;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.view.AvatarSelectDialog;
import com.quavivik.account.view.LoadingDialog;
import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.BrowserManager;
import com.quavivik.browser.ToolbarStyle;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.StringUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.stats.StatsManager;
import com.quavivik.interfaces.http.IAPICallback;
import com.quavivik.restvolley.AsyncTaskCallback;
import com.quavivik.restvolley.AsyncTaskCompat;
import com.quavivik.restvolley.image.RestVolleyImageLoader;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.File;
import java.util.HashMap;

public class CropImageActivity extends ActionBarActivity {
    /**
     * Intent extra keys written by start and read by handleIntentData.
     */
    public static final String INTENT_EXTRA_CROP_IMAGE_PATH = "intent_extra_crop_image_path";
    public static final String UID_KEY = "uid_key";
    /**
     * Prepended to the image path to form the URI passed to the image loader.
     */
    public static final String FILE_PREFIX = "file:///";
    /**
     * Reported as the stats return_code when the save step yields no output URI.
     */
    public static final String ERROR_CODE = "-1";
    private CropImageView mCropImageView;
    private String userId;
    /**
     * Static, so every instance shares whichever value was last assigned; it is read as the stats
     * channel when a user id was passed, and on every back press.
     */
    public static String from;
    /**
     * Only the error path acts: it hides the loading dialog shown by onActionClicked and asks the
     * user to retry; successful output is handled by mSaveCallback.
     */
    private final CropCallback mCropCallback = new CropCallback() {

        @Override
        public void onSuccess(Bitmap cropped) {

        }

        @Override
        public void onError() {
            LoadingDialog.getInstance().hideQuietly();
            ToastUtils.show(CropImageActivity.this, getResources().getString(R.string.hj_account_crop_image_fail_please_retry));
        }

    };
    private final SaveCallback mSaveCallback = new SaveCallback() {

        @Override
        public void onSuccess(final Uri outputUri) {
            LoadingDialog.getInstance().hideQuietly();
            // With no network, the screen closes without compressing or uploading, after the
            // loading dialog is hidden.
            if (!NetworkUtils.isNetworkAvailable(CropImageActivity.this)) {
                ToastUtils.show(CropImageActivity.this, getResources().getString(R.string.networkIsUnavailable));
                finish();
                return;
            }
            // A null output URI is logged as a failure with ERROR_CODE, and the screen closes.
            if (outputUri == null) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("result", "fail");
                map.put("return_code", ERROR_CODE);
                StatsManager.getInstance().onEventEndMap(CropImageActivity.this, "account_img", map);
                ToastUtils.show(CropImageActivity.this, getResources().getString(R.string.select_picture_null));
                finish();
                return;
            }
            ToastUtils.show(CropImageActivity.this, getString(R.string.avatar_upload_ing));
            final String filePath = outputUri.getPath();
            // Compression runs in the background; onPostExecute then starts the upload on the main
            // thread and finishes the activity without waiting for the upload result.
            AsyncTaskCallback<String, String> asyncTask = new AsyncTaskCallback<String, String>(filePath) {

                @Override
                protected void onPostExecute(String imageFile) {
                    updateAvatar(imageFile);
                    finish();
                }

                @Override
                protected String doInBackground(String path) {
                    return com.quavivik.imageselector.util.ImageUtils.compress(filePath);
                }
            };
            AsyncTaskCompat.execute(asyncTask);
        }

        @Override
        public void onError() {
            LoadingDialog.getInstance().hideQuietly();
        }
    };

    /**
     * Static join point describing onCreate, built once per class and passed to the aspect with
     * each call.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        // Runs at class initialization, so ajc$tjp_0 is ready before the first onCreate.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("CropImageActivity.java", CropImageActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.account.app.CropImageActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 0);
    }

    /**
     * Body of onCreate, run by the permission aspect through CropImageActivityOnCreateInvoker.
     */
    static final void onCreate_aroundBody0(CropImageActivity pojo, Bundle savedInstanceState, org.aspectj.lang.JoinPoint joinPoint) {
        pojo.superOnCreate(savedInstanceState);
        pojo.setContentView(R.layout.activity_crop_image);
        pojo.initActionBar();
        pojo.initView();
        pojo.handleIntentData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The args array order, the activity, savedInstanceState, then the join point, matches the
        // parameters of onCreate_aroundBody0, which runs only when the aspect proceeds through the
        // invoker.
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
        Object[] args = {this, savedInstanceState, joinPoint};
        com.quavivik.aop.permission.PermissionManager.aspectOf().aroundOnCreate(new CropImageActivityOnCreateInvoker(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Gives the static onCreate body a way to call ActionBarActivity.onCreate, since super cannot
     * be used from a static method.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        mCropImageView = (CropImageView) findViewById(R.id.crop_image_view);
    }

    /**
     * A null intent or a path to a missing file shows a failure toast and finishes without
     * displaying anything.
     */
    private void handleIntentData() {
        if (getIntent() == null) {
            ToastUtils.show(this, getString(R.string.action_fail));
            finish();
            return;
        }
        // userId stays null when the one-argument start was used; updateAvatar then falls back to
        // the signed-in user's id.
        userId = getIntent().getStringExtra(UID_KEY);
        String filePath = getIntent().getStringExtra(INTENT_EXTRA_CROP_IMAGE_PATH);
        File file = new File(filePath);
        if (file.exists()) {
            RestVolleyImageLoader.getInstance(this).displayImage(FILE_PREFIX + filePath, mCropImageView);
        } else {
            ToastUtils.show(this, getString(R.string.action_fail));
            finish();
        }
    }

    private void initActionBar() {
        setTitle(getString(R.string.hj_account_crop_avatar));
        setActionTxt(R.string.hj_account_crop_finished);
        setBack(R.drawable.web_browser_btn_close);
        // Without a browser toolbar style, the action bar keeps its default look.
        ToolbarStyle style = BrowserManager.getInstance().getToolbarStyle();
        if (style != null) {
            setActionBarBackgroundColor(style.getBackgroundColor());
            setActionBarHeightByDP(style.getHeight());
            getHJActionBar().getTitleText().setTextColor(style.getIconColor());
            getHJActionBar().getActionText().setTextColor(style.getIconColor());
            // The title colour is used as both the multiply and add factor, which tints the back
            // icon.
            LightingColorFilter colorFilter = new LightingColorFilter(style.getTitleColor(), style.getTitleColor());
            getHJActionBar().getBackIcon().setColorFilter(colorFilter);
        }
    }

    @Override
    protected void onActionClicked() {
        super.onActionClicked();
        if (mCropImageView != null) {
            mCropImageView.startCrop(createSaveUri(), mCropCallback, mSaveCallback);
        }
        LoadingDialog.getInstance().show(this);
    }

    // Create an output URI
    public Uri createSaveUri() {
        // Output always goes to the same file name in the storage directory, so each crop
        // overwrites the previous one.
        return Uri.fromFile(new File(com.quavivik.common.storage.StorageUtils.getStorageDir(this), CROPPED_IMAGE_NAME));
    }

    public static final String CROPPED_IMAGE_NAME = "cropped";

    private void updateAvatar(String path) {
        // An empty or missing extra id falls back to AccountManager's current user id.
        String userIdStr = TextUtils.isEmpty(userId) ? StringUtils.valueOf(AccountManager.getInstance().getUserId()) : userId;
        AccountAPI.uploadAvatar(userIdStr, path, new IAPICallback() {

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestFinish() {

            }

            @Override
            public void onRequestSuccess(int responseCode, String path) {
                UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                // The current time is stored with the new avatar path before the updated UserInfo
                // is saved.
                userInfo.setAvatarTimeStamp(String.valueOf(System.currentTimeMillis()));
                userInfo.setAvatar(path);
                AccountManager.getInstance().updateUserInfo(userInfo);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("result", "success");

                // The toast appears only in the own-account flow; when a user id was passed, the
                // static from value is added as the channel instead.
                if (TextUtils.isEmpty(userId)) {
                    ToastUtils.show(CropImageActivity.this, getString(R.string.msg_modify_avatar_success));
                } else {
                    map.put("channel", from);
                }
                StatsManager.getInstance().logMapInfo(CropImageActivity.class.getName(), "account_img", map);
                StatsManager.getInstance().logMapInfo(CropImageActivity.class.getName(), "signup_upload_avatar_ok", map);
                // The static listener receives true and the uploaded path.
                if (AvatarSelectDialog.chooseImageListener != null) {
                    AvatarSelectDialog.chooseImageListener.onChooseImage(true, path);
                }
            }

            @Override
            public void onRequestFail(int responseCode, String result, Throwable exception) {
                // The listener receives false and the server's result text.
                if (AvatarSelectDialog.chooseImageListener != null) {
                    AvatarSelectDialog.chooseImageListener.onChooseImage(false, result);
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("result", "fail");
                if (TextUtils.isEmpty(userId)) {
                    ToastUtils.show(CropImageActivity.this, getString(R.string.avatar_upload_fail) + "("
                            + responseCode + " , " + result + ")");
                } else {
                    map.put("channel", from);
                }
                map.put("return_code", String.valueOf(responseCode));
                map.put("result", result);
                if (exception != null) {
                    map.put("throwable_info", exception.toString());
                }
                StatsManager.getInstance().logMapInfo(CropImageActivity.class.getName(), "signup_upload_avatar_error", map);
                StatsManager.getInstance().logMapInfo(CropImageActivity.class.getName(), "account_img", map);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The cancel event is logged after super.onBackPressed, with the shared from value as its
        // channel.
        super.onBackPressed();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("channel", from);
        StatsManager.getInstance().logMapInfo(CropImageActivity.class.getName(), "signup_upload_avatar_cancel", map);
    }

    public static void start(Context context, String filePath) {
        // Passes a null user id, so the upload targets the signed-in user.
        start(context, filePath, null);
    }

    public static void start(Context context, String filePath, String userId) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra(INTENT_EXTRA_CROP_IMAGE_PATH, filePath);
        intent.putExtra(UID_KEY, userId);
        context.startActivity(intent);
    }

}
