/*
 * Writes login and user-agent cookies into the WebView cookie store according to the account state
 * reported by BrowserControllerProxy, and caches the account cookie name, value, domains and token
 * in preferences. syncCookies first blanks the cached account cookie, then writes the cached
 * values straight back if the stored token still matches the current one, and otherwise waits for
 * the controller's sync callback. A user who is not logged in only gets the user-agent cookie on
 * the default domains. Sync errors and expired-login pages go through the controller's result
 * callback, which on failure logs out, clears the session and syncs again.
 */
package com.quavivik.browser.helper;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.quavivik.browser.R;
import com.quavivik.browser.action.BrowserController;
import com.quavivik.browser.action.BrowserControllerProxy;
import com.quavivik.browser.helper2.CacheCleaner;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.framework.app.AppEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cookie 操作类
 *
 */
public class CookieHelper {

    private static final String TOKEN_KEY = "js_web_view_token";

    public static final String DOMAINS_KEY = "js_web_view_domains";

    public static final String ACCOUNT_COOKIE_NAME_KEY = "js_web_view_account_cookie_name";

    private static final String ACCOUNT_COOKIE_VALUE_KEY = "js_web_view_account_cookie_value";

    public static final String USER_AGENT_KEY = "HJUserAgent";

    /**
     * Domains that receive only the user-agent cookie when no user is logged in.
     */
    public static final String[] DEFAULT_DOMAINS = {".main.example", ".courses.example", ".live.example", ".news.example", ".study.example"};

    public static final String SEPARATOR = ",";

    /**
     * Any URL containing this path is treated as an expired-login page by handleExpiredLogin.
     */
    public static final String EXPIRED_URL = "account.example/m/expired.aspx";

    public interface LoginCallback {

        void onSuccess();

        void onFailure();
    }

    /**
     * Only onSuccess must be overridden; failures are ignored by default.
     */
    public abstract static class SimpleLoginCallback implements LoginCallback {

        @Override
        public abstract void onSuccess();

        @Override
        public void onFailure() {

        }
    }

    /**
     * The callback fires only once cookies are written, which in the token-mismatch path means
     * after the controller's sync callback arrives.
     */
    public void syncCookies(final Context context, final HJWebView webView, final SimpleLoginCallback callback) {
        // 同步前先刷新本地存储的Cookie
        refreshCookies(context);

        if (BrowserControllerProxy.getInstance().isLoggedIn()) {
            String domainValue = PreferenceHelper.getInstance(context).getString(DOMAINS_KEY, "");
            String accountCookieName = PreferenceHelper.getInstance(context).getString(ACCOUNT_COOKIE_NAME_KEY, "");
            final String token = PreferenceHelper.getInstance(context).getString(TOKEN_KEY, "");
            final String accountCookieValue = PreferenceHelper.getInstance(context).getString(ACCOUNT_COOKIE_VALUE_KEY, "");
            // The cached domains are comma-joined as written by writeAccountCookies, so
            // ".a.example,.b.example" splits into two domains; an empty stored value splits into a
            // single empty entry.
            String[] domainArray = domainValue.split(SEPARATOR);
            List<String> domains = new ArrayList<String>();
            Collections.addAll(domains, domainArray);

            // A matching token means the cached cookie still belongs to the current login, so it
            // is rewritten directly; otherwise fresh values are awaited.
            if (TextUtils.equals(token, BrowserControllerProxy.getInstance().getToken())) {
                writeAccountCookies(context, webView, accountCookieName, accountCookieValue, domains, callback);
            } else {
                registerLoginListener(context, webView, callback);
            }
        } else {
            setUserAgentCookies(context, webView, callback);
        }
    }

    private void registerLoginListener(final Context context, final HJWebView webView, final SimpleLoginCallback callback) {
        BrowserControllerProxy.getInstance().setSyncCallback(new BrowserController.SyncCallback() {
            @Override
            public void onSuccess(String accountCookieName, String accountCookieValue, List<String> domains) {
                writeAccountCookies(context, webView, accountCookieName, accountCookieValue, domains, callback);
            }

            @Override
            public void onError(int type) {
                handleTypeCheck(context, webView, type, callback);
            }
        });
    }

    /**
     * Writes the account cookie and the user-agent cookie to each domain, syncs, reports success
     * and only then stores the token, joined domains and cookie in preferences. A null context or
     * WebView returns early without calling the callback.
     */
    private static void writeAccountCookies(Context context, WebView webView, String accountCookieName, String accountCookieValue, List<String> domains, LoginCallback callback) {
        if (context == null || webView == null) {
            return;
        }

        // CookieSyncManager.getInstance below requires createInstance to have been called first.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().setAcceptCookie(true);
        String domainValue = "";

        for (int i = 0; i < domains.size(); i++) {
            //将帐号cookie重新写入进webview
            CookieManager.getInstance().setCookie(domains.get(i), accountCookieName + "=" + accountCookieValue);
            //将userAgent重新写入进webview
            CookieManager.getInstance().setCookie(domains.get(i), USER_AGENT_KEY + "=" + AppEnvironment.getInstance().getUserAgent());
            //将配置domain存储下来
            domainValue += domains.get(i);
            // The separator goes only between entries, so the list ".a", ".b" is stored as
            // ".a,.b".
            if (i < domains.size() - 1) {
                domainValue += SEPARATOR;
            }
        }

        CookieSyncManager.getInstance().sync();

        if (callback != null) {
            callback.onSuccess();
        }

        PreferenceHelper.getInstance(context).putString(TOKEN_KEY, BrowserControllerProxy.getInstance().getToken());
        PreferenceHelper.getInstance(context).putString(DOMAINS_KEY, domainValue);
        PreferenceHelper.getInstance(context).putString(ACCOUNT_COOKIE_NAME_KEY, accountCookieName);
        PreferenceHelper.getInstance(context).putString(ACCOUNT_COOKIE_VALUE_KEY, accountCookieValue);
    }

    /**
     * When the error type equals the controller's login type, a result callback is registered:
     * success resyncs the cookies, and failure shows a toast, logs out, clears the session and
     * blanks the cookies before resyncing. Any other error type is reported straight to the
     * callback as success.
     */
    public static void handleTypeCheck(final Context context, final WebView webView, int type, final LoginCallback callback) {
        if (BrowserControllerProxy.getInstance().getLoginType() == type) {
            BrowserControllerProxy.getInstance().setResultCallback(new BrowserController.ResultCallback() {
                @Override
                public void onSuccess() {
                    syncLogin(context, webView, callback);
                }

                @Override
                public void onFailure() {
                    if (context == null || webView == null) {
                        return;
                    }

                    ToastUtils.show(context, context.getString(R.string.vaild_token_to_login));
                    BrowserControllerProxy.getInstance().logout();
                    BrowserControllerProxy.getInstance().clearSession(context);
                    refreshCookies(context);
                    syncLogin(context, webView, callback);
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    /**
     * Writes only the user-agent cookie to the default domains; no account cookie or preference is
     * touched.
     */
    private static void setUserAgentCookies(Context context, WebView webView, LoginCallback callback) {
        if (context == null || webView == null) {
            return;
        }

        CookieSyncManager.createInstance(context);
        //启动Webview允许Cookie
        CookieManager.getInstance().setAcceptCookie(true);

        for (String domain : DEFAULT_DOMAINS) {
            CookieManager.getInstance().setCookie(domain, USER_AGENT_KEY + "=" + AppEnvironment.getInstance().getUserAgent());
        }

        CookieSyncManager.getInstance().sync();

        if (callback != null) {
            callback.onSuccess();
        }
    }

    // 初始化一些环境相关的Cookie
    public static void syncLogin(final Context context, final WebView webView, final LoginCallback callback) {
        if (BrowserControllerProxy.getInstance().isLoggedIn()) {
            BrowserControllerProxy.getInstance().setSyncCallback(new BrowserController.SyncCallback() {
                @Override
                public void onSuccess(String accountCookieName, String accountCookieValue, List<String> domains) {
                    writeAccountCookies(context, webView, accountCookieName, accountCookieValue, domains, callback);
                }

                @Override
                public void onError(int type) {
                    handleTypeCheck(context, webView, type, callback);
                }
            });
        } else {
            setUserAgentCookies(context, webView, callback);
        }
    }

    /**
     * Removes session cookies, then overwrites the account cookie with an empty value on each
     * cached domain, so a stale login is not sent before the next sync. Nothing is overwritten
     * when no domains are cached.
     */
    public static void refreshCookies(Context context) {
        if (context == null) {
            return;
        }

        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        CookieSyncManager.getInstance().sync();
        CookieManager.getInstance().setAcceptCookie(true);
        String domainValue = PreferenceHelper.getInstance(context).getString(DOMAINS_KEY, "");
        String accountCookieName = PreferenceHelper.getInstance(context).getString(ACCOUNT_COOKIE_NAME_KEY, "");

        if (!TextUtils.isEmpty(domainValue)) {
            String[] domainArray = domainValue.split(SEPARATOR);

            for (int i = 0; i < domainArray.length; i++) {
                //写入一个空白的帐号cookie进webview
                CookieManager.getInstance().setCookie(domainArray[i], accountCookieName + "=");
            }
        }
    }

    /**
     * Posts handleExpiredLogin to the context's main looper, so the check always runs on the main
     * thread whatever thread calls this.
     */
    public void postExpiredCheck(final Context context, final WebView webView, final String cookieUrl, final String targetUrl, 
            final DoneCallback doneCallback, final SimpleLoginCallback loginCallback) {
        (new Handler(context.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                handleExpiredLogin(context, webView, cookieUrl, targetUrl, doneCallback, loginCallback);
            }
        });
    }

    public interface DoneCallback {

        void onDone();
    }

    public static void handleExpiredLogin(final Context context, final WebView webView, final String cookieUrl, final String targetUrl,
            final DoneCallback doneCallback, final SimpleLoginCallback loginCallback) {
        if (context == null || webView == null) {
            return;
        }

        // Only expired-login URLs are handled; any other URL returns without calling either
        // callback.
        if (cookieUrl != null && cookieUrl.contains(EXPIRED_URL)) {
            // The text after "returnurl=" becomes the page to reload, so
            // ".../expired.aspx?returnurl=abc" gives "abc"; without it targetUrl is used. The
            // value is taken as is, without URL decoding.
            String[] parts = cookieUrl.split("returnurl=");
            final String returnUrl = parts.length > 1 ? parts[1] : "";
            BrowserControllerProxy.getInstance().setResultCallback(new BrowserController.ResultCallback() {

                @Override
                public void onSuccess() {
                    // On success doneCallback fires before the resync and cache clear; on failure
                    // it fires after the logout and resync.
                    if (doneCallback != null) {
                        doneCallback.onDone();
                    }

                    syncLogin(context, webView, loginCallback);
                    CacheCleaner.clearCache(context, webView, TextUtils.isEmpty(returnUrl) ? targetUrl : returnUrl);
                }

                @Override
                public void onFailure() {
                    ToastUtils.show(context, context.getString(R.string.vaild_token_to_login));
                    BrowserControllerProxy.getInstance().logout();
                    BrowserControllerProxy.getInstance().clearSession(context);
                    refreshCookies(context);
                    syncLogin(context, webView, loginCallback);

                    if (doneCallback != null) {
                        doneCallback.onDone();
                    }
                }
            });
        }
    }
}
