/*
 * Prepares a WebView's cookies and request headers before loading a page, based on login state.
 * syncCookies writes only a user-agent cookie on fixed domains when logged out; when logged in it
 * waits on BrowserControllerProxy for account cookie data and writes it for the returned domains,
 * with token errors routed through checkTokenAndSync. Every path ends in loadUrlWithCookies.
 * Account domains and the cookie name are kept in preferences so clearCookies and isAccountDomain
 * can reuse them.
 */
package com.quavivik.browser.helper2;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quavivik.browser.BrowserManager;
import com.quavivik.browser.R;
import com.quavivik.browser.action.BrowserController;
import com.quavivik.browser.action.BrowserControllerProxy;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.framework.app.AppEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class WebViewCookies {

    /**
     * These always get the user-agent cookie and always count as account domains in
     * isAccountDomain, alongside the domains stored by the last account sync.
     */
    public static final String COOKIE_DOMAINS[] = new String[] {".mainsite.example", ".courses.example", ".chat.example", ".study.example", ".lessons.example"};
    public static final String USER_AGENT_KEY = "HJUserAgent";
    public static final String TOKEN_KEY = "access_token";
    public static final String USER_DOMAIN_HEADER = "X-USER-DOMAIN";
    /**
     * Preference holding the comma-joined domain list written by syncAccountCookies.
     */
    public static final String DOMAINS_PREF_KEY = "js_web_view_domains";
    /**
     * Preference holding the account cookie name, used by clearCookies to blank that cookie.
     */
    public static final String COOKIE_NAME_PREF_KEY = "js_web_view_account_cookie_name";
    /**
     * Substring that marks the expired-login page handled by handleExpiredLogin.
     */
    public static final String EXPIRED_URL_PART = "pass.mainsite.example/m/expired.aspx";

    public static void syncCookies(final Activity activity, final WebView webView, final String url, final LoginCallback callback) {
        // Only the callback is registered here; cookie writing and the page load happen when
        // BrowserControllerProxy calls onSuccess or onError.
        if (BrowserControllerProxy.getInstance().isLoggedIn()) {
            BrowserControllerProxy.getInstance().setSyncCallback(new BrowserController.SyncCallback() {
                @Override
                public void onSuccess(String cookieName, String cookieValue, List<String> domains) {
                    syncAccountCookies(activity, webView, url, cookieName, cookieValue, domains, callback);
                }

                @Override
                public void onError(int type) {
                    checkTokenAndSync(activity, webView, url, type, callback);
                }
            });
        } else {
            syncDefaultCookies(activity, webView, url, callback);
        }
    }

    private static void syncDefaultCookies(Activity activity, WebView webView, String url, LoginCallback callback) {
        if (activity != null && webView != null) {
            CookieSyncManager.createInstance(activity);
            CookieManager.getInstance().setAcceptCookie(true);

            //写cookies
            for (String domain : COOKIE_DOMAINS) {
                // Only the user-agent cookie is written when logged out; no account cookie is set.
                CookieManager.getInstance().setCookie(domain, USER_AGENT_KEY + "=" + AppEnvironment.getInstance().getUserAgent());
            }
            CookieSyncManager.getInstance().sync();
            loadUrlWithCookies(activity, webView, url, callback);
        }
    }

    public static void syncAccountCookies(Activity activity, WebView webView, String url, String cookieName,
                                          String cookieValue, List<String> domains, LoginCallback callback) {
        if (activity != null && webView != null) {
            CookieSyncManager.createInstance(activity);
            CookieManager.getInstance().setAcceptCookie(true);

            //写cookies
            String domainText = "";
            // Each domain gets both the account cookie and the user-agent cookie, and the list is
            // joined for storage: [".a.example", ".b.example"] gives ".a.example,.b.example".
            for (int i = 0; i < domains.size(); i++) {
                CookieManager.getInstance().setCookie(domains.get(i), cookieName + "=" + cookieValue);
                CookieManager.getInstance().setCookie(domains.get(i), USER_AGENT_KEY + "=" + AppEnvironment.getInstance().getUserAgent());
                domainText += domains.get(i);
                if (i < domains.size() - 1) {
                    domainText += ",";
                }
            }
            CookieSyncManager.getInstance().sync();
            loadUrlWithCookies(activity, webView, url, callback);

            //记录domain
            PreferenceHelper.getInstance(activity).putString(DOMAINS_PREF_KEY, domainText);
            PreferenceHelper.getInstance(activity).putString(COOKIE_NAME_PREF_KEY, cookieName);
        }
    }

    public static void checkTokenAndSync(final Activity activity, final WebView webView, final String url, int type, final LoginCallback callback) {
        // The token is checked only when the error matches the current login type. On success the
        // whole sync restarts; on failure the user is logged out, cookies are cleared and the sync
        // runs again logged out.
        if (BrowserControllerProxy.getInstance().getLoginType() == type) {
            BrowserControllerProxy.getInstance().setResultCallback(new BrowserController.ResultCallback() {
                @Override
                public void onSuccess() {
                    syncCookies(activity, webView, url, callback);
                }

                @Override
                public void onFailure() {
                    if (activity != null && webView != null) {
                        ToastUtils.show(activity, activity.getString(R.string.vaild_token_to_login));
                        BrowserControllerProxy.getInstance().logout();
                        BrowserControllerProxy.getInstance().clearSession(activity);
                        clearCookies(activity);
                        syncCookies(activity, webView, url, callback);
                    }
                }
            });
        } else {
            String requestUrl;
            // For an error of another type, the current page is reloaded if it is on an account
            // domain; otherwise the requested URL is loaded.
            if (!TextUtils.isEmpty(webView.getUrl()) && activity != null && isAccountDomain(activity, webView.getUrl())) {
                requestUrl = webView.getUrl();
            } else {
                requestUrl = url;
            }
            loadUrlWithCookies(activity, webView, requestUrl, callback);
        }
    }


    public static void loadUrlWithCookies(Activity activity, WebView webView, String url, LoginCallback callback) {
        if (activity != null && webView != null) {
            try {
                HashMap<String, String> headersMap = new HashMap<String, String>();
                headersMap.put(TOKEN_KEY, BrowserControllerProxy.getInstance().getToken());
                headersMap.put(USER_AGENT_KEY, AppEnvironment.getInstance().getUserAgent());
                headersMap.put(USER_DOMAIN_HEADER, BrowserManager.getDomainTag());
                String old_userAgent = "";
                WebSettings settings = webView.getSettings();
                if(settings != null){
                    old_userAgent = settings.getUserAgentString();
                    Logger.log("old_userAgent: "+old_userAgent);
                    String options = "/HJApp 1.0/"+activity.getPackageName();
                    // The contains check keeps the suffix from being appended again on repeated
                    // loads, so "Mozilla/5.0 ..." becomes "Mozilla/5.0 .../HJApp 1.0/<package>"
                    // only once.
                    if(old_userAgent != null && !old_userAgent.contains(options)) {
                        String new_userAgent = old_userAgent+ options;
                        // Both the user-agent change and the load depend on BrowserSession being
                        // available for this activity; when it is not, nothing is loaded.
                        if(BrowserSession.getInstance().isAvailable(activity)) {
                            webView.getSettings().setUserAgentString(new_userAgent);
                        }
                    }
                }
                // onLoginSuccess runs before the load, and also when the session check skips the
                // load.
                if (callback != null) {
                    callback.onLoginSuccess();
                }
                if(BrowserSession.getInstance().isAvailable(activity)) {
                    webView.loadUrl(url, headersMap);
                }
                settings = webView.getSettings();
                if(settings != null){
                    String new_userAgent = settings.getUserAgentString();
                    Logger.log("new_userAgent: "+new_userAgent);
                }
            } catch (Exception e) {
                // Any exception while building headers or loading is printed and dropped; the
                // callback may already have run.
                e.printStackTrace();
            }
        }
    }

    public static void syncOnExpired(final Activity activity, final WebView webView, final String originUrl, final String url, final LoginCallback callback, final TokenExpiredCallback expiredCallback) {
        // Posting to the activity's main looper makes handleExpiredLogin and the WebView calls it
        // leads to run on the UI thread.
        Handler handler = new Handler(activity.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleExpiredLogin(activity, webView, originUrl, url, callback, expiredCallback);
            }
        });
    }

    public static void handleExpiredLogin(final Activity activity, final WebView webView, final String originUrl, final String url,
                                          final LoginCallback callback, final TokenExpiredCallback expiredCallback) {
        // Only URLs containing EXPIRED_URL_PART are handled; for any other URL no result callback
        // is registered and nothing happens.
        if (activity != null && webView != null && originUrl != null && originUrl.contains(EXPIRED_URL_PART)) {
            String[] parts = originUrl.split("returnurl=");
            final String returnUrl = parts.length > 1 && isAccountDomain(activity, parts[1]) ? parts[1] : "";
            BrowserControllerProxy.getInstance().setResultCallback(new BrowserController.ResultCallback() {
                @Override
                public void onSuccess() {
                    if (expiredCallback != null) {
                        expiredCallback.onTokenExpired();
                    }
                    // An empty returnUrl falls back to url.
                    syncCookies(activity, webView, TextUtils.isEmpty(returnUrl) ? url : returnUrl, callback);
                }

                @Override
                public void onFailure() {
                    ToastUtils.show(activity, activity.getString(R.string.vaild_token_to_login));
                    BrowserControllerProxy.getInstance().logout();
                    BrowserControllerProxy.getInstance().clearSession(activity);
                    if (expiredCallback != null) {
                        expiredCallback.onTokenExpired();
                    }
                    clearCookies(activity);
                    // After the session is cleared, this re-syncs with url and then also loads the
                    // return URL, or url, directly.
                    syncCookies(activity, webView, url, callback);
                    loadUrlWithCookies(activity, webView, TextUtils.isEmpty(returnUrl) ? url : returnUrl, callback);
                }
            });
        }
    }

    private static boolean isAccountDomain(Activity activity, String link) {
        Uri uri = Uri.parse(link);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // Links without a host, or with a scheme other than http or https, are never account
        // domains.
        if (TextUtils.isEmpty(host) || scheme == null
                || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        List<String> domains = new ArrayList<String>(Arrays.asList(COOKIE_DOMAINS));
        String domainsText = PreferenceHelper.getInstance(activity).getString(DOMAINS_PREF_KEY, "");
        if (!TextUtils.isEmpty(domainsText)) {
            domains.addAll(Arrays.asList(domainsText.split(",")));
        }
        for (String domain : domains) {
            String d = domain.trim().toLowerCase(Locale.US);
            while (d.startsWith(".")) {
                d = d.substring(1);
            }
            // Leading dots are stripped and only whole labels match: ".courses.example" accepts
            // "courses.example" and "m.courses.example" but not "xcourses.example". Entries left
            // empty are skipped.
            if (!d.isEmpty() && (host.equals(d) || host.endsWith("." + d))) {
                return true;
            }
        }
        return false;
    }

    public static void clearCookies(Activity activity) {
        if (activity != null) {
            CookieSyncManager.createInstance(activity);
            CookieSyncManager.getInstance().startSync();
            CookieManager.getInstance().removeSessionCookie();
            CookieSyncManager.getInstance().sync();
            CookieManager.getInstance().setAcceptCookie(true);

            String domainsText = PreferenceHelper.getInstance(activity).getString(DOMAINS_PREF_KEY, "");
            String cookieName = PreferenceHelper.getInstance(activity).getString(COOKIE_NAME_PREF_KEY, "");
            if (!TextUtils.isEmpty(domainsText)) {
                String[] domains = domainsText.split(",");
                for (int i = 0; i < domains.length; i++) {
                    // Each stored domain gets the stored cookie name with an empty value, which
                    // overwrites the account cookie written by syncAccountCookies.
                    CookieManager.getInstance().setCookie(domains[i], cookieName + "=");
                }
            }
        }
    }
    /**
     * Called from loadUrlWithCookies before the page load starts.
     */
    public interface LoginCallback {
        void onLoginSuccess();
    }

    /**
     * Called from handleExpiredLogin on both token-check outcomes, before cookies are synced
     * again.
     */
    public interface TokenExpiredCallback {
        void onTokenExpired();
    }
}
