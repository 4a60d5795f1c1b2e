/*
 * Builds the account server's requests as static methods. Each one is made by get or post, which
 * set the Access-Token header to the token they are given (null for requests sent without one). It
 * then goes to send, which passes it, with the expected result class, to AccountApiClient.execute.
 * The mask comes either from the caller or from the shared static maskCode, which only the captcha
 * fetch sets. GETs carry the mask as a query parameter through withMask, and POSTs carry it as a
 * body field through body. The captcha fetch, the captcha check and the avatar upload bypass send
 * and use executeRaw, reading the raw answer themselves.
 */
package com.quavivik.account.api;

import android.text.TextUtils;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.APICallbackWithRequest;
import com.quavivik.account.api.model.CheckResult;
import com.quavivik.account.api.model.ClubAuthCookieResult;
import com.quavivik.account.api.model.Gender;
import com.quavivik.account.api.model.MaskCode;
import com.quavivik.account.api.model.ModifyPasswordResult;
import com.quavivik.account.api.model.RefreshTokenResult;
import com.quavivik.account.api.model.SecurityResult;
import com.quavivik.account.api.model.ThirdPartUserInfoListResult;
import com.quavivik.account.api.model.UpdateUserInfoResult;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.api.model.VisibleUserInfoResult;
import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.common.util.JsonParser;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsinterface.http.HJAPICallback;
import com.quavivik.interfaces.http.APIGetRequest;
import com.quavivik.interfaces.http.APIHttpEntityRequest;
import com.quavivik.interfaces.http.APIRequest;
import com.quavivik.interfaces.http.IAPICallback;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The account server's requests. Each one goes to the "account" host through AccountApiClient;
 * reads are GETs with query params, writes are POSTs with a JSON body. The user's access token
 * travels in the Access-Token header, and the token of the last image captcha (maskCode) in the
 * "mask_token" field of the requests that carry it.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class AccountAPI {

    /** Set by AccountSecurityHelper.setDebugEnabled; FallbackApiCallback reads it. */
    public static boolean debugEnabled = false;

    /** The token of the image captcha fetched last; "" until one is. */
    public static String maskCode = "";

    // Header names set by the transport helpers below. The cookie header is used only by the
    // cookie overload of getUserInfo.
    public static final String HEADER_ACCESS_TOKEN = "Access-Token";
    public static final String HEADER_COOKIE = "Cookie";

    // Paths relative to AccountApiClient.getBaseUrl(). Some serve several methods: PATH_CAPTCHA
    // both captcha fetches, PATH_PASSWORD_MODIFY both modifyPassword overloads,
    // PATH_THIRD_PART_VERIFY both verifyAccountByType overloads.
    static final String PATH_USER_INFO = "user/info";
    static final String PATH_USER_VISIBLE = "user/visible";
    static final String PATH_USER_MULTI = "user/multi";
    static final String PATH_USER_UPDATE = "user/update";
    static final String PATH_USER_EXTRA = "user/extra";
    static final String PATH_USER_CHECK_NAME = "user/check_name";
    static final String PATH_USER_CHECK_EXISTS = "user/check_exists";
    static final String PATH_TOKEN_REFRESH = "token/refresh";
    static final String PATH_TOKEN_VALIDATE = "token/validate";
    static final String PATH_CLUB_AUTH_COOKIE = "cookie/club_auth";
    static final String PATH_PASSWORD_MODIFY = "password/modify";
    static final String PATH_PASSWORD_MODIFY_WITH_TOKEN = "password/modify_with_token";
    static final String PATH_PASSWORD_CHANGE = "password/change";
    static final String PATH_PASSWORD_RESET = "password/reset";
    static final String PATH_PHONE_CODE = "phone/code";
    static final String PATH_PHONE_SEND_CODE = "phone/send_code";
    static final String PATH_PHONE_VERIFY_CODE = "phone/verify_code";
    static final String PATH_PHONE_BIND = "phone/bind";
    static final String PATH_MOBILE_CHECK_TOKEN = "phone/check_token";
    static final String PATH_EMAIL_CHECK_TOKEN = "email/check_token";
    static final String PATH_CAPTCHA = "captcha";
    static final String PATH_CAPTCHA_VERIFY = "captcha/verify";
    static final String PATH_SECURITY_INFO = "security/info";
    static final String PATH_FINANCE_STATUS = "security/finance";
    static final String PATH_THIRD_PART_LIST = "thirdparty/list";
    static final String PATH_THIRD_PART_BIND = "thirdparty/bind";
    static final String PATH_THIRD_PART_UNBIND = "thirdparty/unbind";
    static final String PATH_THIRD_PART_VERIFY = "thirdparty/verify";
    static final String PATH_THIRD_PART_VERIFY_CODE = "thirdparty/verify_code";
    static final String PATH_THIRD_PART_LOGIN = "thirdparty/login";
    static final String PATH_LOGIN_SMS = "login/sms";
    static final String PATH_LOGIN_PASSWORD = "login/password";
    static final String PATH_REGISTER = "register";
    static final String PATH_ACCOUNT_BIND = "account/bind";
    static final String PATH_ACCOUNT_BIND_WITH_CODE = "account/bind_with_code";
    static final String PATH_AVATAR_UPLOAD = "avatar/upload";

    // ------------------------------------------------------------------ transport

    private static APIRequest get(String path, String token) {
        // Query parameters are added afterwards by the caller with addParam. The token goes into
        // the header exactly as passed, null included.
        APIRequest request = new APIGetRequest(AccountApiClient.getBaseUrl(), path);
        request.addHeader(HEADER_ACCESS_TOKEN, token);
        return request;
    }

    private static APIRequest post(String path, String token, HttpEntityUtils.KHttpEntity body) {
        // The entity's items are turned into the body here, so the caller's whole addItem chain
        // must be finished before post is called. The body is sent with the JSON content type.
        APIRequest request = new APIHttpEntityRequest(AccountApiClient.getBaseUrl(), path, body.createBody(),
                APIHttpEntityRequest.CONTENT_TYPE_JSON);
        request.addHeader(HEADER_ACCESS_TOKEN, token);
        return request;
    }

    private static HttpEntityUtils.KHttpEntity body(String mask) {
        HttpEntityUtils.KHttpEntity body = new HttpEntityUtils.KHttpEntity();
        // A null or empty mask adds no mask_token field, so requests built before any captcha
        // fetch, while maskCode is still "", go out without it.
        if (!TextUtils.isEmpty(mask)) {
            body.addItem("mask_token", mask);
        }
        return body;
    }

    // The GET counterpart of body. It adds mask_token to the query only when the mask is
    // non-empty, and returns the same request so calls nest as withMask(get(...), mask).
    private static APIRequest withMask(APIRequest request, String mask) {
        if (!TextUtils.isEmpty(mask)) {
            request.addParam("mask_token", mask);
        }
        return request;
    }

    private static void send(APIRequest request, Class<? extends AbsRequestData> type, HJAPICallback callback) {
        // The request is handed to a callback of this type before it runs, so the callback can
        // read it back. Other callbacks are passed through unchanged.
        if (callback instanceof APICallbackWithRequest) {
            ((APICallbackWithRequest) callback).setRequest(request);
        }
        // The raw Class cast lets any AbsRequestData subclass be matched to the callback's generic
        // type; the class-level unchecked suppression covers it.
        AccountApiClient.execute(request, (Class) type, callback);
    }

    private static String currentToken() {
        // Read on each call, so a request built after a sign-in or refresh carries the token
        // AccountManager holds at that moment.
        return AccountManager.getInstance().getAccessToken();
    }

    // ------------------------------------------------------------------ image captcha

    /**
     * The token of the current image captcha, as the client holds it.
     */
    public static String getMaskCode(AccountApiClient client) {
        return maskCode;
    }

    /**
     * Fetches a new image captcha; its token becomes maskCode, and the callback gets the MaskCode.
     */
    public static void getMaskCode(final RestVolleyCallback callback) {
        // start is taken before sending, so the time passed to either callback covers the whole
        // round trip.
        final long start = System.currentTimeMillis();
        // Sent raw with a null token, because the answer is parsed by hand below instead of
        // through send's model class.
        AccountApiClient.executeRaw(get(PATH_CAPTCHA, null), new IAPICallback() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestSuccess(int httpStatus, String s) {
                MaskCode code = null;
                try {
                    JSONObject json = new JSONObject(s);
                    JSONObject data = json.optJSONObject("data");
                    // Reads the MaskCode from the data object when the answer wraps one, and from
                    // the top-level object otherwise, so both shapes parse.
                    code = JsonParser.fromJson((data != null ? data : json).toString(), MaskCode.class);
                } catch (Exception ignored) {
                }
                long time = System.currentTimeMillis() - start;
                // A body that isn't JSON, or doesn't map to MaskCode, leaves code null. That lands
                // here along with a parsed code whose token is empty, and maskCode keeps its old
                // value.
                if (code == null || TextUtils.isEmpty(code.getToken())) {
                    callback.onFail(httpStatus, null, new HashMap<String, String>(), false, time, s);
                    return;
                }
                // maskCode is stored before onSuccess, so requests the callback starts through the
                // overloads that read maskCode already carry the new mask_token.
                maskCode = code.getToken();
                callback.onSuccess(httpStatus, code, new HashMap<String, String>(), false, time, s);
            }

            @Override
            public void onRequestFail(int httpStatus, String s, Throwable throwable) {
                // Transport failures reach the same onFail as a bad body, with a null model and
                // empty headers.
                callback.onFail(httpStatus, null, new HashMap<String, String>(), false,
                        System.currentTimeMillis() - start, s);
            }

            @Override
            public void onRequestFinish() {
            }
        });
    }

    /**
     * The security state of the signed-in user (SecureSettingActivity reads it under this name).
     */
    public static void getMaskCode(HJAPICallback<SecurityResult> callback) {
        // Sends the shared maskCode and the signed-in user's token. Before any captcha fetch
        // maskCode is "", so no mask_token goes out.
        requestUserSecurityInfo(maskCode, currentToken(), callback);
    }

    public static void requestMaskCode(String mask, HJAPICallback callback) {
        // Unlike getMaskCode(RestVolleyCallback), this goes through send and never updates
        // maskCode. The given mask goes on the query.
        send(withMask(get(PATH_CAPTCHA, null), mask), BaseAccountModel.class, callback);
    }

    /**
     * Checks the text the user read from the captcha; the callback gets the raw body, "1" when it
     * matches.
     */
    public static void verifyMaskCode(String code, String token, IAPICallback callback) {
        // mask_token is added with addParam directly rather than through withMask, so no emptiness
        // check is made on token.
        APIRequest request = get(PATH_CAPTCHA_VERIFY, null);
        request.addParam("code", code);
        request.addParam("mask_token", token);
        AccountApiClient.executeRaw(request, callback);
    }

    // ------------------------------------------------------------------ user info

    /** The signed-in user's info, by the current access token. */
    public static void getUserInfo(HJAPICallback<UserInfoResult> callback) {
        // Uses currentToken, so the answer is for whoever is signed in when the call is made.
        send(get(PATH_USER_INFO, currentToken()), UserInfoResult.class, callback);
    }

    /** The user's info by the login page's cookie (or the club-auth cookie). */
    public static void getUserInfo(String cookie, APICallbackWithRequest<UserInfoResult> callback) {
        // The request carries a null access token and the given cookie header.
        APIRequest request = get(PATH_USER_INFO, null);
        request.addHeader(HEADER_COOKIE, cookie);
        send(request, UserInfoResult.class, callback);
    }

    public static void getUserInfo(AccountApiClient client, String mask, String userId, APICallbackWithRequest callback) {
        APIRequest request = withMask(get(PATH_USER_INFO, currentToken()), mask);
        // user_id goes on the query beside the signed-in user's token and the optional mask.
        request.addParam("user_id", userId);
        send(request, UserInfoResult.class, callback);
    }

    public static void getVisibleUserInfo(String token, HJAPICallback<VisibleUserInfoResult> callback) {
        send(get(PATH_USER_VISIBLE, token), VisibleUserInfoResult.class, callback);
    }

    public static void getVisibleUserInfo(AccountApiClient client, String mask, String userId, HJAPICallback callback) {
        APIRequest request = withMask(get(PATH_USER_VISIBLE, currentToken()), mask);
        request.addParam("user_id", userId);
        send(request, VisibleUserInfoResult.class, callback);
    }

    public static void getMultiUserInfo(String mask, long[] userIds, HJAPICallback callback) {
        // Joins the ids with commas and no spaces: {12, 7} gives "12,7". A null or empty array
        // sends user_ids as an empty string.
        StringBuilder ids = new StringBuilder();
        if (userIds != null) {
            for (long id : userIds) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(id);
            }
        }
        APIRequest request = withMask(get(PATH_USER_MULTI, currentToken()), mask);
        request.addParam("user_ids", ids.toString());
        // The answer is parsed as BaseAccountModel rather than a per-user result class.
        send(request, BaseAccountModel.class, callback);
    }

    public static void updateUserInfo(String userName, String email, String accessToken, HJAPICallback callback) {
        // Takes the mask from the shared maskCode. The overload below takes it from the caller and
        // otherwise builds the same request.
        send(post(PATH_USER_UPDATE, accessToken, body(maskCode).addItem("user_name", userName).addItem("email", email)),
                UpdateUserInfoResult.class, callback);
    }

    public static void updateUserInfo(String mask, String userName, String email, String accessToken, HJAPICallback callback) {
        send(post(PATH_USER_UPDATE, accessToken, body(mask).addItem("user_name", userName).addItem("email", email)),
                UpdateUserInfoResult.class, callback);
    }

    public static void modifyExtraUserInfo(String mask, String token, String nickName, String birthday, Gender gender,
                                           String signature, HJAPICallback callback) {
        // A null gender passes null to addItem instead of calling getValue on it.
        send(post(PATH_USER_EXTRA, token, body(mask).addItem("nick_name", nickName).addItem("birthday", birthday)
                .addItem("gender", gender == null ? null : gender.getValue()).addItem("signature", signature)),
                BaseAccountModel.class, callback);
    }

    public static void checkUserName(String userName, HJAPICallback callback) {
        // Shortcut that fills in the default client and the shared maskCode.
        checkUserName(AccountApiClient.INSTANCE, maskCode, userName, callback);
    }

    public static void checkUserName(AccountApiClient client, String mask, String userName, HJAPICallback callback) {
        APIRequest request = withMask(get(PATH_USER_CHECK_NAME, currentToken()), mask);
        request.addParam("user_name", userName);
        send(request, CheckResult.class, callback);
    }

    /** Whether the account name of the token's user may still be changed. */
    public static void checkAccountExists(String token, HJAPICallback callback) {
        // Unlike the overload below, this sends no mask and no account parameter; only the given
        // token is sent.
        send(get(PATH_USER_CHECK_EXISTS, token), CheckResult.class, callback);
    }

    public static void checkAccountExists(AccountApiClient client, String mask, String account, HJAPICallback callback) {
        APIRequest request = withMask(get(PATH_USER_CHECK_EXISTS, currentToken()), mask);
        request.addParam("account", account);
        send(request, CheckResult.class, callback);
    }

    // ------------------------------------------------------------------ tokens and cookies

    public static void refreshToken(String refreshToken, HJAPICallback<RefreshTokenResult> callback) {
        // Uses the shared maskCode. The refresh overloads differ only in where the mask comes
        // from.
        refreshToken(maskCode, refreshToken, callback);
    }

    public static void refreshToken(String mask, String refreshToken, HJAPICallback callback) {
        // Sent with a null access token; the refresh token travels in the body.
        send(post(PATH_TOKEN_REFRESH, null, body(mask).addItem("refresh_token", refreshToken)),
                RefreshTokenResult.class, callback);
    }

    public static void validateToken(String mask, String token, HJAPICallback callback) {
        // The token being checked is sent in the Access-Token header, the same way other requests
        // send the user's token.
        send(withMask(get(PATH_TOKEN_VALIDATE, token), mask), BaseAccountModel.class, callback);
    }

    public static void getClubAuthCookie(String token, HJAPICallback callback) {
        // Uses the shared maskCode with the caller's token.
        getClubAuthCookie(maskCode, token, callback);
    }

    public static void getClubAuthCookie(String mask, String token, HJAPICallback callback) {
        send(withMask(get(PATH_CLUB_AUTH_COOKIE, token), mask), ClubAuthCookieResult.class, callback);
    }

    // ------------------------------------------------------------------ login and register

    public static void loginWithMD5Password(String mask, String userName, String passwordMd5, HJAPICallback callback) {
        // No hashing is done here; the value given is sent as the password field.
        send(post(PATH_LOGIN_PASSWORD, null, body(mask).addItem("user_name", userName).addItem("password", passwordMd5)),
                UserInfoResult.class, callback);
    }

    // Login requests carry a null access token; the credentials travel in the body with the mask.
    public static void loginWithSmsCode(String mask, String code, String countryCode, String phone, HJAPICallback callback) {
        send(post(PATH_LOGIN_SMS, null, body(mask).addItem("code", code).addItem("country_code", countryCode)
                .addItem("mobile", phone)), UserInfoResult.class, callback);
    }

    public static void loginWithSmsCode(AccountApiClient client, String mask, String code, String countryCode, String phone,
                                        HJAPICallback callback) {
        // Builds the same request as the overload above.
        loginWithSmsCode(mask, code, countryCode, phone, callback);
    }

    public static void thirdPartLogin(String mask, String openId, String accessToken, String appId, int platform,
                                      int autoRegister, int expiresIn, String refreshToken, int source, HJAPICallback callback) {
        // platform, auto_register, expires_in and source go in as int items, beside the social
        // platform's open id and tokens.
        send(post(PATH_THIRD_PART_LOGIN, null, body(mask).addItem("open_id", openId).addItem("access_token", accessToken)
                .addItem("app_id", appId).addItem("platform", platform).addItem("auto_register", autoRegister)
                .addItem("expires_in", expiresIn).addItem("refresh_token", refreshToken).addItem("source", source)),
                UserInfoResult.class, callback);
    }

    public static void registerAccount(String mask, String userName, String password, String email, String mobile,
                                       String code, HJAPICallback callback) {
        send(post(PATH_REGISTER, null, body(mask).addItem("user_name", userName).addItem("password", password)
                .addItem("email", email).addItem("mobile", mobile).addItem("code", code)), UserInfoResult.class, callback);
    }

    // ------------------------------------------------------------------ passwords

    public static void modifyPassword(String token, String oldPassword, String newPassword, HJAPICallback callback) {
        // This overload takes the token as an argument and sends the old password. The one below
        // uses currentToken and an SMS code with the phone number instead. Both post to the same
        // path.
        send(post(PATH_PASSWORD_MODIFY, token, body(maskCode).addItem("old_password", oldPassword)
                .addItem("new_password", newPassword)), ModifyPasswordResult.class, callback);
    }

    /** Changes the password of a user who proved the phone number with an SMS code. */
    public static void modifyPassword(AccountApiClient client, String mask, String newPassword, String verifyCode,
                                      String countryCode, String phoneNumber, HJAPICallback callback) {
        send(post(PATH_PASSWORD_MODIFY, currentToken(), body(mask).addItem("new_password", newPassword)
                .addItem("code", verifyCode).addItem("country_code", countryCode).addItem("mobile", phoneNumber)),
                ModifyPasswordResult.class, callback);
    }

    public static void modifyPasswordWithToken(String newPassword, HJAPICallback callback) {
        // Fills in the default client and the shared maskCode.
        modifyPasswordWithToken(AccountApiClient.INSTANCE, maskCode, newPassword, callback);
    }

    public static void modifyPasswordWithToken(AccountApiClient client, String mask, String newPassword, HJAPICallback callback) {
        // Only the new password and the mask go in the body; the user is given by the signed-in
        // token.
        send(post(PATH_PASSWORD_MODIFY_WITH_TOKEN, currentToken(), body(mask).addItem("new_password", newPassword)),
                ModifyPasswordResult.class, callback);
    }

    public static void changePassword(AccountApiClient client, String mask, String oldPassword, String newPassword,
                                      String verifyCode, HJAPICallback callback) {
        // Posts both the old password and a verification code, where the modifyPassword overloads
        // send one or the other.
        send(post(PATH_PASSWORD_CHANGE, currentToken(), body(mask).addItem("old_password", oldPassword)
                .addItem("new_password", newPassword).addItem("code", verifyCode)), ModifyPasswordResult.class, callback);
    }

    public static void resetPassword(AccountApiClient client, String mask, String phoneNumber, String token, HJAPICallback callback) {
        // Uses the token passed in, not currentToken, and the body holds only the phone number and
        // the mask.
        send(post(PATH_PASSWORD_RESET, token, body(mask).addItem("mobile", phoneNumber)), BaseAccountModel.class, callback);
    }

    // ------------------------------------------------------------------ phone

    /** Asks for an SMS code of the given business type to be sent to the phone. */
    public static void requestPhoneCode(int type, String phone, HJAPICallback callback) {
        // Fixes sendType to 1 and uses the shared maskCode and default client.
        sendPhoneCode(AccountApiClient.INSTANCE, maskCode, type, 1, phone, callback);
    }

    /** sendType 1 sends the code by SMS, 2 reads it out in a voice call. */
    public static void sendPhoneCode(int type, int sendType, String phone, HJAPICallback callback) {
        sendPhoneCode(AccountApiClient.INSTANCE, maskCode, type, sendType, phone, callback);
    }

    public static void sendPhoneCode(AccountApiClient client, String mask, int type, int sendType, String phone,
                                     HJAPICallback callback) {
        // type and sendType go in the body as ints, with the phone number and the signed-in user's
        // token.
        send(post(PATH_PHONE_SEND_CODE, currentToken(), body(mask).addItem("type", type).addItem("send_type", sendType)
                .addItem("mobile", phone)), BaseAccountModel.class, callback);
    }

    public static void verifySmsCode(AccountApiClient client, String mask, String phone, String smsCode, HJAPICallback callback) {
        send(post(PATH_PHONE_VERIFY_CODE, currentToken(), body(mask).addItem("mobile", phone).addItem("code", smsCode)),
                BaseAccountModel.class, callback);
    }

    public static void bindMobile(String token, String phone, String code, HJAPICallback callback) {
        // Reorders the arguments: the token moves to the end, after the default client, the shared
        // maskCode, the phone and the code.
        bindMobile(AccountApiClient.INSTANCE, maskCode, phone, code, token, callback);
    }

    public static void bindMobile(AccountApiClient client, String mask, String phone, String smsCode, String token,
                                  HJAPICallback callback) {
        send(post(PATH_PHONE_BIND, token, body(mask).addItem("mobile", phone).addItem("code", smsCode)),
                BaseAccountModel.class, callback);
    }

    public static void checkMobileToken(AccountApiClient client, String mask, String userName, String bizType, HJAPICallback callback) {
        // The check is a GET, so user_name and biz_type go on the query and the mask is added
        // through withMask.
        APIRequest request = withMask(get(PATH_MOBILE_CHECK_TOKEN, currentToken()), mask);
        request.addParam("user_name", userName);
        request.addParam("biz_type", bizType);
        send(request, CheckResult.class, callback);
    }

    public static void checkEmailToken(AccountApiClient client, String mask, String email, String siteId, HJAPICallback callback) {
        APIRequest request = withMask(get(PATH_EMAIL_CHECK_TOKEN, currentToken()), mask);
        request.addParam("email", email);
        request.addParam("site_id", siteId);
        send(request, CheckResult.class, callback);
    }

    // ------------------------------------------------------------------ security

    public static void requestUserSecurityInfo(String mask, String token, HJAPICallback callback) {
        // getFinanceStatus below reads the same SecurityResult model from a different path.
        send(withMask(get(PATH_SECURITY_INFO, token), mask), SecurityResult.class, callback);
    }

    public static void getFinanceStatus(String mask, String token, HJAPICallback callback) {
        send(withMask(get(PATH_FINANCE_STATUS, token), mask), SecurityResult.class, callback);
    }

    // ------------------------------------------------------------------ social accounts

    public static void getThirdPartUserInfoList(String token, HJAPICallback callback) {
        // Fills in the default client and the shared maskCode.
        getThirdPartUserInfoList(AccountApiClient.INSTANCE, maskCode, token, callback);
    }

    public static void getThirdPartUserInfoList(AccountApiClient client, String mask, String token, HJAPICallback callback) {
        send(withMask(get(PATH_THIRD_PART_LIST, token), mask), ThirdPartUserInfoListResult.class, callback);
    }

    public static void getThirdPartList(String mask, String token, HJAPICallback callback) {
        // Same as the overload above with the default client, but with a mask from the caller.
        getThirdPartUserInfoList(AccountApiClient.INSTANCE, mask, token, callback);
    }

    public static void bindThirdPartAccount(int platform, String openId, String accessToken, String token, HJAPICallback callback) {
        // Uses the shared maskCode and the token passed in. Unbind below takes its mask from the
        // caller and uses currentToken.
        send(post(PATH_THIRD_PART_BIND, token, body(maskCode).addItem("platform", platform).addItem("open_id", openId)
                .addItem("access_token", accessToken)), BaseAccountModel.class, callback);
    }

    public static void unbindThirdPartAccount(AccountApiClient client, String mask, String thirdPartyId, HJAPICallback callback) {
        send(post(PATH_THIRD_PART_UNBIND, currentToken(), body(mask).addItem("platform", thirdPartyId)),
                BaseAccountModel.class, callback);
    }

    /** Binds the social account (openId, its access token) to the user of loginToken. */
    public static void verifyAccountByType(int platform, String openId, String accessToken, String loginToken,
                                           HJAPICallback callback) {
        // Both verifyAccountByType overloads post to the same path. This one sends the social
        // account's open id and access token under loginToken; the one below sends an SMS code and
        // phone number under the signed-in token.
        send(post(PATH_THIRD_PART_VERIFY, loginToken, body(maskCode).addItem("platform", platform).addItem("open_id", openId)
                .addItem("access_token", accessToken)), BaseAccountModel.class, callback);
    }

    public static void verifyAccountByType(AccountApiClient client, String mask, int platform, String verifyCode,
                                           String countryCode, String phoneNumber, HJAPICallback callback) {
        send(post(PATH_THIRD_PART_VERIFY, currentToken(), body(mask).addItem("platform", platform).addItem("code", verifyCode)
                .addItem("country_code", countryCode).addItem("mobile", phoneNumber)), BaseAccountModel.class, callback);
    }

    /** Asks for the code that confirms unbinding the platform from the token's user. */
    public static void requestVerifyCode(int platform, String token, HJAPICallback callback) {
        send(post(PATH_THIRD_PART_VERIFY_CODE, token, body(maskCode).addItem("platform", platform)),
                BaseAccountModel.class, callback);
    }

    public static void requestVerifyCode(AccountApiClient client, String mask, int platform, String originUserId,
                                         HJAPICallback callback) {
        // Adds user_id and uses currentToken with a caller-given mask, where the overload above
        // uses the passed token and the shared maskCode.
        send(post(PATH_THIRD_PART_VERIFY_CODE, currentToken(), body(mask).addItem("platform", platform)
                .addItem("user_id", originUserId)), BaseAccountModel.class, callback);
    }

    public static void bindAccount(AccountApiClient client, String mask, int originType, String userName, String merchId,
                                   String token, String bindUserName, HJAPICallback callback) {
        // originType goes in as the int item type. The token is the caller's, not currentToken.
        send(post(PATH_ACCOUNT_BIND, token, body(mask).addItem("type", originType).addItem("user_name", userName)
                .addItem("merch_id", merchId).addItem("bind_user_name", bindUserName)), BaseAccountModel.class, callback);
    }

    public static void bindAccountWithCode(String mask, String account, String code, HJAPICallback callback) {
        send(post(PATH_ACCOUNT_BIND_WITH_CODE, currentToken(), body(mask).addItem("account", account).addItem("code", code)),
                BaseAccountModel.class, callback);
    }

    // ------------------------------------------------------------------ avatar

    /**
     * Compresses the picture in the background, then uploads it for the user; the callback gets the
     * new avatar's address.
     */
    public static void uploadAvatar(String userId, String path, IAPICallback callback) {
        // path is passed twice to the task. The task runs on TaskExecutor, so this returns before
        // compression or upload begins.
        TaskExecutor.execute(new AvatarCompressUploadTask(path, callback, userId, path));
    }

    /**
     * Uploads the compressed file (the original one when compression gave nothing) as multipart
     * field "avatar".
     */
    public static void sendAvatarUploadRequest(AccountApiClient client, String filePath, IAPICallback callback,
                                               String compressedFilePath) {
        // Falls back to the original file when the compressed path is null or empty.
        String path = TextUtils.isEmpty(compressedFilePath) ? filePath : compressedFilePath;
        UploadAvatarCallbackAdapter adapter = new UploadAvatarCallbackAdapter(callback);
        try {
            // The boundary carries the current time so it is unlikely to occur in the image bytes.
            // The same string closes the body and goes into the content type.
            String boundary = "----account" + System.currentTimeMillis();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Part header: field avatar, the file's own name, and a fixed image/jpeg type whatever
            // the file holds.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"avatar\"; filename=\""
                    + new File(path).getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            // Copies the file in 8 KiB chunks; the whole multipart body is held in memory before
            // sending.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The closing delimiter is the boundary followed by two dashes, as the multipart
            // format requires.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            APIRequest request = new APIHttpEntityRequest(AccountApiClient.getBaseUrl(), PATH_AVATAR_UPLOAD,
                    new ByteArrayEntity(out.toByteArray()), APIHttpEntityRequest.CONTENT_TYPE_MULTIPART + "; boundary=" + boundary);
            request.addHeader(HEADER_ACCESS_TOKEN, currentToken());
            // Sent raw, with the adapter that wraps the caller's callback, under the signed-in
            // user's token.
            AccountApiClient.executeRaw(request, adapter);
        } catch (Exception e) {
            // Any failure while building the body, such as a missing file, reaches the caller as a
            // failure with status -1 and the exception's message, and nothing is sent.
            callback.onRequestFail(-1, e.getMessage(), e);
        }
    }

    /**
     * Reads the upload answer {code, message, data: {avatar}}: code 0 hands the avatar address to
     * the callback, anything else is a failure with the server's message.
     */
    public static void handleAvatarUploadResponse(AccountApiClient client, String result, IAPICallback callback) {
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data = json.optJSONObject("data");
            String avatar = data == null ? null : data.optString("avatar", null);
            // Success needs code 0 and a non-empty avatar. A missing code counts as -1, so
            // {"code":0,"data":{}} fails with the message field, or "" when there is none.
            if (json.optInt("code", -1) == 0 && !TextUtils.isEmpty(avatar)) {
                // 200 is passed as the status in every branch, because this method is given no
                // HTTP status.
                callback.onRequestSuccess(200, avatar);
            } else {
                callback.onRequestFail(200, json.optString("message"), null);
            }
        } catch (Exception e) {
            // A body that isn't JSON fails with the whole body as the message.
            callback.onRequestFail(200, result, e);
        }
    }
}
