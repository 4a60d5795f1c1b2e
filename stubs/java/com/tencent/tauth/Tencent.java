// A stand-in for com.tencent.tauth.Tencent (Tencent QQ Connect SDK), which is not served here.
// Only the members the app calls. Login and share hand the request to the QQ app (package
// com.tencent.mobileqq) and report an error at once when it is not installed; handleLoginData reads
// the answer the QQ app puts in the result Intent; requestAsync calls the QQ OpenAPI over HTTP.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.open.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String AGENT_ACTIVITY = "com.tencent.open.agent.AgentActivity";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    /** Error code reported when the QQ app is missing. */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    /** Base of the QQ OpenAPI that requestAsync calls. */
    static String sGraphBase = "https://graph.qq.com/";

    private final String mAppId;
    private final Context mContext;
    private String mOpenId;
    private String mAccessToken;
    private long mExpiresAt;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * A new instance is built on every call, so an openid or token set on one is not seen by
     * another. The SDK instead keeps one shared instance and returns it again for the same appId.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public String getAppId() {
        return mAppId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    /** expiresIn: seconds from now, as the QQ app hands it over. */
    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException ignored) {
        }
        mExpiresAt = System.currentTimeMillis() + seconds * 1000L;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mAccessToken) && System.currentTimeMillis() < mExpiresAt;
    }

    private boolean isQQInstalled() {
        try {
            mContext.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private Intent agentIntent(String action, Bundle params) {
        Intent intent = new Intent();
        intent.setClassName(QQ_PACKAGE, AGENT_ACTIVITY);
        intent.putExtra("key_action", action);
        intent.putExtra("key_params", params);
        return intent;
    }

    /** Asks the QQ app for authorisation; the answer comes back to the activity with REQUEST_LOGIN. */
    public int login(Activity activity, String scope, IUiListener listener) {
        // Without the QQ app this stub reports an error at once, whereas the SDK's login opens web
        // login instead.
        if (!isQQInstalled()) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
            return -1;
        }
        Bundle params = new Bundle();
        params.putString("client_id", mAppId);
        params.putString("scope", scope);
        if (!TextUtils.isEmpty(mOpenId)) {
            params.putString("openid", mOpenId);
        }
        activity.startActivityForResult(agentIntent("action_login", params), REQUEST_LOGIN);
        return 0;
    }

    /**
     * Reads the QQ app's answer: key_error_code other than 0 is an error, key_response holds the
     * JSON with openid, access_token and expires_in; no data at all is a cancel.
     */
    public boolean handleLoginData(Intent data, IUiListener listener) {
        if (data == null || data.getExtras() == null) {
            listener.onCancel();
            return false;
        }
        int code = data.getIntExtra("key_error_code", 0);
        if (code != 0) {
            listener.onError(new UiError(code, data.getStringExtra("key_error_msg"), data.getStringExtra("key_error_detail")));
            return false;
        }
        String response = data.getStringExtra("key_response");
        if (response == null) {
            listener.onCancel();
            return false;
        }
        try {
            JSONObject json = new JSONObject(response);
            mOpenId = json.optString("openid", mOpenId);
            if (json.has("access_token")) {
                setAccessToken(json.optString("access_token"), json.optString("expires_in", "0"));
            }
            listener.onComplete(json);
            return true;
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", response));
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "action_share_qq", params, listener, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "action_share_qzone", params, listener, REQUEST_QZONE_SHARE);
    }

    private void share(Activity activity, String action, Bundle params, IUiListener listener, int requestCode) {
        if (!isQQInstalled()) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
            return;
        }
        Bundle all = new Bundle(params);
        all.putString("appId", mAppId);
        activity.startActivityForResult(agentIntent(action, all), requestCode);
    }

    /**
     * Calls the QQ OpenAPI path (e.g. "user/get_user_info") with the params on a background thread;
     * the listener hears the outcome on that thread, as with the SDK.
     */
    public void requestAsync(final String graphPath, final Bundle params, final String httpMethod,
                             final IRequestListener listener, Object state) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                request(graphPath, params, httpMethod, listener);
            }
        }, "qq-openapi").start();
    }

    private void request(String graphPath, Bundle params, String httpMethod, IRequestListener listener) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            listener.onNetworkUnavailableException(new HttpUtils.NetworkUnavailableException("network unavailable"));
            return;
        }
        HttpURLConnection connection = null;
        try {
            // Only the given params and format=json go into the query string, whatever the method.
            // The SDK also adds the access token, openid and app id to every OpenAPI call.
            Uri.Builder builder = Uri.parse(sGraphBase + graphPath).buildUpon();
            builder.appendQueryParameter("format", "json");
            if (params != null) {
                for (String key : params.keySet()) {
                    Object value = params.get(key);
                    if (value != null) {
                        builder.appendQueryParameter(key, String.valueOf(value));
                    }
                }
            }
            connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
            connection.setRequestMethod(httpMethod == null ? "GET" : httpMethod);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                listener.onHttpStatusException(new HttpUtils.HttpStatusException("http status code error:" + status));
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            listener.onComplete(new JSONObject(out.toString("UTF-8")));
        } catch (MalformedURLException e) {
            listener.onMalformedURLException(e);
        } catch (SocketTimeoutException e) {
            listener.onSocketTimeoutException(e);
        } catch (IOException e) {
            listener.onIOException(e);
        } catch (JSONException e) {
            listener.onJSONException(e);
        } catch (Exception e) {
            listener.onUnknowException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
