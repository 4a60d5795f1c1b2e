/*
 * Base for social account binding. When a platform login succeeds, it sends the bind request with
 * the user's account token while a subclass fetches the platform profile. The subclass then calls
 * onGotUserInfo, which downloads the avatar to a cache file. onDownloadImageSuccess uploads that
 * file for the uid, and the chain ends in onUploadSuccess or onError, either of which closes the
 * loading dialog. Subclass constructors set the platform name and the three error strings before
 * any callback runs.
 */
package com.quavivik.account.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavivik.account.R;
import com.quavivik.account.html5.LoginJSEvent;
import com.quavivik.account.social.SocialLoginInfo;
import com.quavivik.common.util.Logger;
import com.quavivik.interfaces.http.IAPICallback;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.js.LoadingDialog;
import com.quavivik.restvolley.download.DownloadRequest;
import com.squareup.okhttp.Headers;

import java.io.File;

public abstract class SocialBindBase implements LoginJSEvent.SocialBindCallback {
    /**
     * Read from resources once in the constructor and shown when the avatar upload fails.
     */
    public final String UPLOAD_ERROR_INFO;
    /**
     * These strings start empty and are replaced by each subclass constructor with its platform's
     * message.
     */
    public String mDownloadError = "";
    public String mNoPicture = "";
    public String mGotUserinfoError = "";
    /**
     * Stays "none" until a subclass constructor sets the localized platform name.
     */
    public String platform = "none";
    protected Context mContext = null;
    protected String uid = "";
    /**
     * The account token is sent with the bind request, while uid identifies the user whose avatar
     * is uploaded.
     */
    protected String token = "";
    /**
     * One Gson instance per binder, used by subclasses to parse platform profile JSON.
     */
    protected Gson mGson = new Gson();

    public static final String BI_CANCEL = "signup_upload_avatar_cancel";
    public static final String BI_OK = "signup_upload_avatar_ok";
    public static final String BI_ERROR = "signup_upload_avatar_error";

    public SocialBindBase(Context context, String uid, String token) {
        mContext = context;
        this.uid = uid;
        this.token = token;
        // The context must be non-null here, since the upload error text is loaded immediately.
        UPLOAD_ERROR_INFO = context.getString(R.string.account_str_upload_error);
    }

    @Override
    public void onSocialBindSuccess(SocialLoginInfo loginInfo) {
        // bind account
        LoadingDialog.getInstance().show(mContext);
        // The anonymous AccountRequestCallback shows and hides its own account.view LoadingDialog
        // around the request. That dialog is separate from the js LoadingDialog shown just before,
        // which onUploadSuccess and onError later hide.
        AccountAPI.bindThirdPartAccount(loginInfo.platform, loginInfo.openId, loginInfo.accessToken, token, new AccountRequestCallback(mContext) {
            @Override
            public boolean showErrorToast(BaseAccountModel data, int code) {
                // The toast is still shown by the superclass, but true is returned in place of its
                // false.
                super.showErrorToast(data, code);
                return true;
            }

            @Override
            public void onRequestSuccess(AbsRequestData requestData, int code) {
                // Bind success does nothing further here, because handleSuccess is empty. The
                // avatar chain is driven by the subclass's profile request, not by this result.
                handleSuccess((BaseAccountModel) requestData, code);
            }

            protected void handleSuccess(BaseAccountModel response, int code) {
            }

            @Override
            public boolean onRequestFail(AbsRequestData requestData, int code) {
                // The override routes straight to the toast logic above, giving the same result as
                // the inherited onRequestFail.
                return showErrorToast((BaseAccountModel) requestData, code);
            }
        });
    }

    /**
     * Failure and cancel do nothing. The loading dialog is only shown on bind success, so there is
     * nothing to close.
     */
    @Override
    public void onSocialBindFail(String errorMsg) {
    }

    @Override
    public void onSocialBindCancel() {
    }

    /**
     * called when get user profile cdn address successfully
     */
    public void onGotUserInfo(String url) {
        // TextUtils.isEmpty treats null and "" alike, so a profile without an avatar ends in
        // onError with mNoPicture.
        if (TextUtils.isEmpty(url)) {
            onError(mNoPicture);
        } else {
            Logger.d("==========userImage::" + url);
            // download user image

            final String cachePath = mContext.getApplicationContext().getCacheDir().getAbsolutePath() + "/temp";
            // Every binding downloads to the same fixed path, cacheDir plus "/temp". onSuccess
            // passes that path, not the File argument, on to the upload.
            new DownloadRequest(mContext)
                    .url(url)
                    .download(cachePath, new DownloadRequest.DownloadListener() {
                        @Override
                        public void onSuccess(String s, File file, int i, Headers response) {
                            Logger.d("==========download success::" + cachePath);
                            onDownloadImageSuccess(cachePath);
                        }

                        @Override
                        public void onStart(String s) {
                        }

                        @Override
                        public void onProgress(String s, long l, long l2, File file, int i, Headers response) {
                        }

                        @Override
                        public void onFailure(String s, Exception e, int i, Headers response) {
                            Logger.d("==========download error::" + mDownloadError);
                            // Any download failure, whatever its exception or status, reports the
                            // single mDownloadError text.
                            onError(mDownloadError);
                        }
                    });
        }
    }

    /**
     * called when download user profile image successfully
     */
    public void onDownloadImageSuccess(String path) {
        // The upload result is handed on as the server's raw response string. A failure maps to
        // UPLOAD_ERROR_INFO.
        Logger.d("==========download path::" + path);
        // upload user image
        AccountAPI.uploadAvatar(uid, path, new IAPICallback() {

            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestFinish() {
            }

            @Override
            public void onRequestSuccess(int i, String data) {
                Logger.d("==========upload success::" + data);
                onUploadSuccess(data);
            }

            @Override
            public void onRequestFail(int i, String m, Throwable t) {
                onError(UPLOAD_ERROR_INFO);
            }
        });
    }

    /**
     * called when upload user image successfully
     */
    public void onUploadSuccess(String data) {
        // The final success step only closes the js loading dialog opened in onSocialBindSuccess.
        LoadingDialog.getInstance().hide();
    }

    /**
     * errors
     */
    public void onError(String msg) {
        // The base version ignores msg and only closes the loading dialog, so error texts reach
        // the user only through an override.
        LoadingDialog.getInstance().hide();
    }
}
