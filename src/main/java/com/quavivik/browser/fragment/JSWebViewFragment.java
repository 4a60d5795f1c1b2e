/*
 * Hosts a web page in a fragment and links it to native features: a JavaScript bridge exposed to
 * the page as HJApp, cookie sync tied to login state, sharing whose result is sent back to page
 * JavaScript, full-screen video, and serving local or offline files in place of network requests.
 * newInstance puts the start URL in the arguments bundle and hands the bridge over through a
 * static field, which the instance reads when it is constructed. onCreateView binds the views,
 * wires the bridge and web view, syncs cookies and registers with the share, window-close and
 * login singletons. onDestroy undoes those registrations and destroys the web view. Load failures
 * are recorded in loadFailed by web view callbacks and shown by showError when a page finishes,
 * with a retry button that reloads the start URL.
 */
package com.quavivik.browser.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.browser.R;
import com.quavivik.browser.BrowserManager;
import com.quavivik.browser.helper2.AssetReader;
import com.quavivik.browser.helper2.BrowserSession;
import com.quavivik.browser.helper2.CacheCleaner;
import com.quavivik.browser.helper2.MimeTypes;
import com.quavivik.browser.helper2.WebViewCookies;
import com.quavivik.browser.Action;
import com.quavivik.browser.ShareRegistry;
import com.quavivik.browser.LoginStateManager;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.BrowserJsBridge;
import com.quavivik.browser.BrowserWindowController;
import com.quavivik.browser.BrowserConfig;
import com.quavivik.browser.processor.ShareHandler;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.js.network.KeyValueStore;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.JSBridge;
import com.quavivik.js.model.HJLogType;
import com.quavivik.js.model.JsLogEntry;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.framework.stats.StatsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the web view's listener, its download listener, the click handler for the retry and
 * close buttons, and a listener for share, login, window-close and bridge events, so all of those
 * callbacks meet in this one class and share its fields.
 */
@SuppressWarnings({"UnusedDeclaration", "deprecation", "ConstantConditions"})
public class JSWebViewFragment extends Fragment implements View.OnClickListener, DownloadListener, AdapterView.OnItemClickListener,
        ShareRegistry.OnShareListener, LoginStateManager.LoginListener, BrowserWindowController.WindowCloseListener, HJWebView.WebViewListener, JSBridge.JSEventListener {
    // Used with HTTPS_PREFIX and "file:" in shouldOverrideUrlLoading to decide which URLs stay
    // inside the web view.
    private static final String HTTP_PREFIX = "http";
    private static final String HTTPS_PREFIX = "https";
    // Argument key for the start URL; newInstance writes it and readArguments reads it.
    public static final String URL_KEY = "js_web_view_url";
    // Read by readArguments into passBack, defaulting to false; newInstance does not set it, so a
    // caller must add it to the arguments itself.
    public static final String IS_PASS_BACK_KEY = "js_web_view_is_pass_back";
    public static final String DOMAINS_KEY = "js_web_view_domains";
    // Data key that names the share platform in the JSON sent back to the page after a share
    // succeeds or fails.
    public static final String PLATFORM_KEY = "platform";
    // Header name under which the API 21+ shouldInterceptRequest puts the app user agent.
    public static final String USER_AGENT_KEY = "HJUserAgent";
    public static final String ACCESS_TOKEN_KEY = "access_token";
    // Bound in bindViews, so it is null until onCreateView has run; most methods test it for null
    // before use.
    protected HJWebView webView;
    private ProgressBar progressBar;
    // Written by newInstance and set back to null in onDestroy; its only role is to hand the
    // bridge to the next instance that is constructed.
    protected static JsBridge jsBridge;
    // The bridge handed to newInstance just before this fragment was made; the static is only the hand-over.
    private JsBridge bridge = jsBridge;
    // Run, when set, by the close button just before the host activity is finished; static, so it
    // is shared by every instance.
    private static Action action;
    // Any request URL containing this prefix is served by handleOfflineResource from localBaseUrl.
    // onLogin and onLogout skip cookie sync when the start URL contains it. It is protected so a
    // subclass can change it.
    protected String offlineUrlPrefix = "http://www.studysite.example/offline/";

    // video and fullscreen window
    private View customView;
    // Together with savedOrientation and customViewCallback, holds the window state saved by
    // onShowCustomView; onHideCustomView restores it.
    int savedUiVisibility;
    private int savedFlags;
    int savedOrientation;
    private WebChromeClient.CustomViewCallback customViewCallback;

    // Start URL from the arguments; reload, retry and the network listener all use this rather
    // than the page currently shown.
    private String url;
    // Base for offline files: a value containing "android_asset/" sends reads to the app assets,
    // and any other value is used as a file path prefix. While it is null, offline requests are
    // not intercepted.
    private String localBaseUrl;
    // When true, the back key is passed to the page's own onBackPressed JavaScript and history is
    // not touched.
    private boolean passBack;
    private TouchListener touchListener;
    // Set by onReceivedError and cleared by retry or by a successful cookie callback;
    // onPageFinished reads it to show or hide the error view.
    private boolean loadFailed;
    private RelativeLayout loadingProgressLayout;
    private RelativeLayout loadingView;
    private ImageView logoImage;
    private ImageView closeButton;
    private TextView loadingText;
    private Button retryButton;
    // Set when an expired-session redirect is handled; the history is cleared after the next page load.
    private boolean needsHistoryClear;
    // Optional look supplied by BrowserManager; when null, built-in strings, colours and drawables
    // are used.
    private BrowserConfig loadingStyle;
    // Last failing or shown URL; retry does nothing while it is empty.
    private String errorUrl;

    // Passed to every cookie sync or load call; on success it clears loadFailed, so the next
    // onPageFinished hides the error view.
    private WebViewCookies.LoginCallback pageLoadCallback = new WebViewCookies.LoginCallback() {
        @Override
        public void onLoginSuccess() {
            loadFailed = false;
        }
    };

    @SuppressWarnings("Deprecation")
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started before the arguments are read and paired with the stop call in onDestroy.
        BrowserSession.getInstance().start(getActivity(), "");
        readArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = createContentView(inflater, container);
        bindViews(rootView);
        // Falls back to a new BrowserJsBridge when no bridge was handed over through newInstance.
        bridge = bridge == null ? new BrowserJsBridge() : bridge;
        bridge.registerContext(getActivity());
        // Gives the bridge the web view so it can call back into page JavaScript.
        bridge.setJSCallback(webView);
        // Makes this fragment receive onJSEventAdd, so bridges added later are attached to this
        // web view.
        JSBridge.getInstance().setEventListener(this);

        // Must follow bindViews, since it configures the bound web view.
        initWebView();

        // Drops the stored cookies first, then syncs fresh ones for the start URL, with
        // pageLoadCallback to report success.
        WebViewCookies.clearCookies(getActivity());
        WebViewCookies.syncCookies(getActivity(), webView, url, pageLoadCallback);
        // canLoadUrl and isLoadable use different rules, so either can flag the start URL. For
        // example, an https URL with no network fails both while localBaseUrl is null, and
        // showError runs twice with the same result.
        if (!canLoadUrl(getActivity(), url)) {
            showError(true, url);
        }
        ShareRegistry.getInstance().registerListener(getActivity(), this);
        BrowserWindowController.getInstance().setListener(this);
        LoginStateManager.getInstance().addLoginListener(this);

        if (!isLoadable(getActivity(), url)) {
            showError(true, url);
        }
        // When the network comes back, the loading view is shown for the start URL; when it drops,
        // the error view is shown for the last error URL.
        webView.setNetworkStateListener(new HJWebView.NetworkStateListener() {
            @Override
            public void onNetworkStateChanged(boolean connected) {
                if (connected) {
                    showLoading(url);
                } else {
                    showError(false, errorUrl);
                }
            }
        });

        return rootView;
    }

    // Only changes what is visible; it does not start a load. The retry button is made INVISIBLE
    // rather than GONE, so it keeps its place in the layout.
    private void showLoading(String targetUrl) {
        if (isLoadable(getActivity(), targetUrl)) {
            loadingView.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.INVISIBLE);
            closeButton.setVisibility(View.GONE);
            loadingText.setText(loadingStyle != null ? loadingStyle.getLoadingText() : getString(R.string.web_browser_loading));
        }

    }

    // True for asset URLs, for URLs with a scheme while the network is up, or whenever both the
    // url field and localBaseUrl are set. The last clause does not look at targetUrl at all.
    private boolean canLoadUrl(Context context, String targetUrl) {
        return (!TextUtils.isEmpty(targetUrl)
                && targetUrl.contains("android_asset"))
                || (!TextUtils.isEmpty(targetUrl)
                && targetUrl.contains("://")
                && NetworkUtils.isNetworkAvailable(context))
                || (!TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(localBaseUrl));

    }

    // Subclasses may supply another layout, but it must contain every id bindViews looks up, since
    // those views are used without null checks.
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_custom_js_webview, container, false);
    }

    // Enables JavaScript, DOM storage and the database API. It registers this fragment as the web
    // view and download listener and exposes the bridge to the page as HJApp.
    private void initWebView() {
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);
            webView.setWebViewListener(this);
            webView.addJavascriptInterface(bridge, "HJApp");
            webView.setDownloadListener(this);
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returns false when no touch listener is set, so the web view handles the
                    // touch as usual.
                    return touchListener != null && touchListener.onTouch(v, event);
                }
            });
        }
    }

    // With passBack, the page decides what back does. Otherwise the method counts how many entries
    // at the end of the history share the current URL and steps back past all of them. For
    // example, with history [A, B, B] and the current page B, the count reaches 2 and
    // goBackOrForward(-2) lands on A. goBack is used only when the last entry's URL differs from
    // the current one.
    public void onBackPressed() {
        Logger.debug(webView.getUrl());
        if(passBack){
            JsBridge.callOriginalJSMethod(webView, "onBackPressed", "");
            return;
        }
        String backForwardUrl = webView.getUrl();
        if(webView!=null && webView.canGoBack()) {
            WebBackForwardList history = webView.copyBackForwardList();
            // When the web view reports it can go back but the current index is 0, nothing happens
            // and the activity is not finished.
            if (history != null && history.getCurrentIndex() > 0) {
                int logoutIndex = 0;
                for (int i = history.getSize() - 1; i < history.getSize(); i--) {
                    WebHistoryItem item = history.getItemAtIndex(i);
                    String url = null;
                    if (item != null)
                        url = item.getUrl();
                    if (TextUtils.equals(url, backForwardUrl)) {
                        logoutIndex++;
                        continue;
                    }
                    break;
                }
                if(logoutIndex > 0){
                    webView.goBackOrForward(-logoutIndex);
                    return;
                }
                webView.goBack();
            }
            return;
        }
        // With no history to go back to, back closes the host activity.
        try {
            if(getActivity() != null){
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hook for subclasses, called after the views have been bound.
     */
    protected void initExtraViews() {

    }

    // Requires an attached activity, plus either a URL with a scheme while the network is up or an
    // asset URL.
    private boolean isLoadable(Context context, String targetUrl) {
        return getActivity() != null
                && ((!TextUtils.isEmpty(targetUrl)
                && targetUrl.contains("://")
                && NetworkUtils.isNetworkAvailable(context))
                || (!TextUtils.isEmpty(targetUrl)
                && targetUrl.contains("android_asset")));
    }

    private void bindViews(View rootView) {
        webView = (HJWebView) rootView.findViewById(R.id.web_view);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        loadingProgressLayout = (RelativeLayout) rootView.findViewById(R.id.loading_round_progress_layout);
        loadingView = (RelativeLayout) rootView.findViewById(R.id.loading_view);
        logoImage = (ImageView) rootView.findViewById(R.id.logo_image_view);
        loadingText = (TextView) rootView.findViewById(R.id.loading_text_view);
        retryButton = (Button) rootView.findViewById(R.id.web_view_retry_button);
        closeButton = (ImageView) rootView.findViewById(R.id.web_browse_close_button);
        retryButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Runs before the config is applied, so a subclass hook sees the views with their layout
        // defaults.
        initExtraViews();
        loadingStyle = BrowserManager.getInstance().getWebConfig();
        if (loadingStyle != null) {
            logoImage.setImageResource(loadingStyle.getLogoResource());
            // An AnimationDrawable does not run on its own once set, so it is started explicitly;
            // the same is done in showError.
            if (logoImage.getDrawable() != null && logoImage.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) logoImage.getDrawable()).start();
            }
            retryButton.setText(loadingStyle.getRefreshText());
            retryButton.setBackgroundResource(loadingStyle.getRetryButtonBackground());
            retryButton.setTextColor(loadingStyle.getRetryTextColor());
            retryButton.setTextSize(loadingStyle.getTextSize());
            loadingText.setText(loadingStyle.getLoadingText());
            loadingText.setTextColor(loadingStyle.getLoadingTextColor());
            loadingText.setTextSize(loadingStyle.getLoadingTextSize());
        }

    }


    // A null bundle leaves url null and passBack false.
    private void readArguments(Bundle arguments) {
        if (arguments != null) {
            url = arguments.getString(URL_KEY);
            passBack = arguments.getBoolean(IS_PASS_BACK_KEY, false);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    @SuppressLint("AddJavascriptInterface")
    public void onJSEventAdd(JsBridge jsBridge) {
        // Replaces whatever was exposed as HJApp; a page sees the new object after its next load.
        webView.addJavascriptInterface(jsBridge, "HJApp");
    }


    // The static must be assigned before the constructor runs, because the instance field
    // initializer copies it. A second call before the first fragment is constructed would
    // overwrite the first bridge.
    public static <T extends JsBridge> JSWebViewFragment newInstance(String url, T jsBridge) {
        JSWebViewFragment.jsBridge = jsBridge;
        JSWebViewFragment fragment = new JSWebViewFragment();
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.debug("web view life cycle:" + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.debug("web view life cycle:" + url);

        // A page finishing is where a recorded failure becomes visible, and where a pending
        // history clear is applied.
        showError(loadFailed, url);
    }

    // Records the state, shows the loading view only on failure, and always restyles it as a
    // failure screen. A later showLoading changes only visibility and text, so the failure colours
    // and placeholder remain.
    private void showError(boolean loadFailed, String url) {
        this.loadFailed = loadFailed;
        loadingView.setVisibility(loadFailed ? View.VISIBLE : View.GONE);
        this.errorUrl = url;
        retryButton.setVisibility(View.VISIBLE);
        logoImage.setVisibility(View.VISIBLE);
        logoImage.setVisibility(View.VISIBLE);

        loadingText.setText(loadingStyle != null ? loadingStyle.getLoadFailText() : getString(R.string.web_browser_loading_fail));
        loadingText.setTextColor(loadingStyle != null ? loadingStyle.getFailTextColor() : getResources().getColor(R.color.web_browser_loading_text_color));
        // 18 is the fallback text size when no config is set.
        loadingText.setTextSize(loadingStyle != null ? loadingStyle.getFailTextSize() : 18);
        logoImage.setImageResource(loadingStyle != null ? loadingStyle.getPlaceholderResource() : R.drawable.web_browser_quavivik_logo);
        if (logoImage.getDrawable() != null && logoImage.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) logoImage.getDrawable()).start();
        }
        // Runs on the first page finish after an expired-session redirect, so the pages visited
        // during re-login drop out of the back history.
        if (needsHistoryClear) {
            webView.clearHistory();
            needsHistoryClear = false;
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The bar stays visible until progress reaches 100, then it is hidden.
        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only records the failure; the view is updated later in onPageFinished.
        Logger.debug("web view life cycle:" + failingUrl);
        this.errorUrl = failingUrl;
        loadFailed = true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // This and the JavaScript dialog hooks below return false, which leaves console messages,
        // alerts, prompts, confirms, timeouts and unload prompts to the default handling.
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsTimeout() {
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // If a full-screen view is already up, or the fragment is detached, the current one is
        // hidden and the new one is not shown.
        if (customView != null || getActivity() == null) {
            onHideCustomView();
            return;
        }
        customView = view;

        // Saved so onHideCustomView can restore exactly the bars and orientation that were in
        // place before.
        savedUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
        savedOrientation = getActivity().getRequestedOrientation();
        customViewCallback = callback;

        // The decor view is used as a FrameLayout so the video view can cover the whole window,
        // above the fragment's layout.
        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        if (decor != null && customView != null) {
            decor.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (getActivity().getWindow() != null && getActivity().getWindow().getDecorView() != null) {
            // API 16 to 18 get the layout and hide flags without immersive mode; below 16 only the
            // navigation bar is hidden; 19 and above also get immersive mode.
            if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 19) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                );
            } else if (Build.VERSION.SDK_INT < 19) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }

        // Full-screen video is forced to landscape until it is hidden.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onHideCustomView() {
        // When detached, nothing is restored and the web view's callback is not told.
        if (getActivity() == null) {
            return;
        }
        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        if (decor != null && customView != null) {
            decor.removeView(customView);
        }
        customView = null;

        if (getActivity().getWindow() != null && getActivity().getWindow().getDecorView() != null) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
        }
        getActivity().setRequestedOrientation(savedOrientation);
        // Tells the web view that full screen has ended; the field is cleared so the callback is
        // not called twice.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    @Override
    public void openFileChooser(ValueCallback uploadFile) {

    }

    @Override
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {

    }

    @Override
    public void openFileChooser(ValueCallback uploadFile, String acceptType, String capture) {

    }

    @Override
    public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return true;
    }

    // An app-wide interceptor is asked first. If it declines, a scheme other than http, https or
    // file is handed to an external app and consumed; for example, a "mailto:" link opens a mail
    // app. A URL containing the expired-session marker triggers a cookie refresh instead of
    // loading. Anything else returns false, so the web view loads it.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean override = false;
        BrowserManager.UrlInterceptor interceptor = BrowserManager.getInstance().getUrlInterceptor();
        if (interceptor != null) {
            override = interceptor.shouldOverrideUrl(view, url);
        }
        if (!override) {
            if (!url.startsWith(HTTP_PREFIX)
                    && !url.startsWith(HTTPS_PREFIX)
                    && !url.startsWith("file:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                // resolveActivity avoids starting an intent no app can handle; the URL is still
                // consumed when none can.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
                return true;
            } else if (url.contains(WebViewCookies.EXPIRED_URL_PART)) {
                // Passes both the expired URL and the start URL; onTokenExpired arms the history
                // clear that showError carries out after the next page finishes.
                WebViewCookies.syncOnExpired(getActivity(), webView, url, this.url, pageLoadCallback, new WebViewCookies.TokenExpiredCallback() {
                    @Override
                    public void onTokenExpired() {
                        needsHistoryClear = true;
                    }
                });
                return true;
            }
        }
        return override;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

        // Empty titles are ignored, so the activity keeps its previous title.
        if (!TextUtils.isEmpty(title) && getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Logger.debug(url);
        //读取已经下载好的离线资源
        if (url.contains("hjlocalresource://")) {
            return handleLocalResource(url);
        } else if (url.contains(offlineUrlPrefix)) {
            return handleOfflineResource(url);
        }
        return null;
    }

    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // Puts the app user agent into the request's header map before routing, in the API 21+
        // path only.
        request.getRequestHeaders().put(USER_AGENT_KEY, AppEnvironment.getInstance().getUserAgent());
        //读取已经下载好的离线资源
        if (url.contains("hjlocalresource://")) {
            return handleLocalResource(url);
        } else if (url.contains(offlineUrlPrefix)) {
            return handleOfflineResource(url);
        }
        return null;
    }

    // Looks up the file path stored for this URL in KeyValueStore and streams that file. The MIME
    // type comes from the text after the last dot; for example, "/sdcard/x/app.js" gives key "js"
    // in the table loaded from "mime.txt".
    private WebResourceResponse handleLocalResource(String url) {
        WebResourceResponse response = null;
        Logger.trace();
        String resourceUrl = KeyValueStore.get(url);
        Logger.debug("handleLocalResourceRequest url:" + url + ",path:" + resourceUrl);
        if (!TextUtils.isEmpty(resourceUrl)) {
            InputStream is = null;
            try {
                File file = new File(resourceUrl);
                is = new FileInputStream(file);
                Logger.debug("read offline sdcard file:" + resourceUrl);

            } catch (FileNotFoundException e) {
                // A missing file is reported to the bridge log listener as a debug entry; the
                // response stays null, so the web view falls back to the network.
                JsLogEntry log = new JsLogEntry("read offline sdcard file:" + e.toString(), HJLogType.DEBUG, 1);
                if (JSBridge.getInstance().getLogListener() != null) {
                    JSBridge.getInstance().getLogListener().onLog(log);
                }
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (is != null) {
                String[] split = resourceUrl.split("\\.");
                String key = split[split.length - 1];
                // The MIME table is loaded again on every served request.
                Map<String, String> mime = MimeTypes.loadMimeTypes(AppEnvironment.getInstance().getContext(), "mime.txt");
                String mimeType = mime.get(key);
                response = new WebResourceResponse(mimeType, "utf-8", is);
            }
        }
        return response;
    }

    private WebResourceResponse handleOfflineResource(String url) {
        WebResourceResponse response = null;
        Logger.trace();
        // Takes everything after the prefix's length and drops any fragment; for example, prefix +
        // "pages/a.html#top" gives "pages/a.html".
        String fileName = url.substring(offlineUrlPrefix.length(), url.length());
        String[] urls = fileName.split("#");
        fileName = urls[0];
        Logger.debug("handleLocalResourceRequest url:" + url + ",fileName:" + fileName);
        InputStream is = null;
        // Without a local base there is nothing to serve, so the request goes to the network.
        if (localBaseUrl == null) {
            return null;
        }
        // An asset base means fileName is opened as an asset path; localBaseUrl itself is not
        // prefixed in this case.
        if (localBaseUrl.contains("android_asset/")) {
            is = AssetReader.openAsset(AppEnvironment.getInstance().getContext(), fileName);
        } else {
            try {
                // For example, with base "/sdcard/pkg/" and fileName "../secret.txt", the
                // canonical path is "/sdcard/secret.txt", which is outside "/sdcard/pkg/". It is
                // rejected through the same FileNotFoundException path as a missing file.
                String realUrl = localBaseUrl + fileName;
                File file = new File(realUrl);
                if (!isInsideBaseFolder(localBaseUrl, file)) {
                    throw new FileNotFoundException(realUrl);
                }
                is = new FileInputStream(file);
                Logger.debug("read offline sdcard file:" + realUrl);

            } catch (FileNotFoundException e) {
                JsLogEntry log = new JsLogEntry("read offline sdcard file:" + e.toString(), HJLogType.DEBUG, 1);
                if (JSBridge.getInstance().getLogListener() != null) {
                    JSBridge.getInstance().getLogListener().onLog(log);
                }
                e.printStackTrace();
            }
        }
        if (is != null) {
            String[] split = fileName.split("\\.");
            String key = split[split.length - 1];
            Map<String, String> mime = MimeTypes.loadMimeTypes(AppEnvironment.getInstance().getContext(), "mime.txt");
            String mimeType = mime.get(key);
            response = new WebResourceResponse(mimeType, "utf-8", is);
        }
        return response;
    }

    // Takes the directory part of basePath up to and including its last '/', using "." when there
    // is none. It then compares canonical paths, which resolves ".." and symbolic links.
    private static boolean isInsideBaseFolder(String basePath, File file) {
        try {
            String baseDir = basePath.substring(0, basePath.lastIndexOf('/') + 1);
            String canonicalBase = new File(baseDir.isEmpty() ? "." : baseDir).getCanonicalPath();
            // The trailing separator stops a sibling such as "/sdcard/pkg2/a" from matching the
            // base "/sdcard/pkg".
            if (!canonicalBase.endsWith(File.separator)) {
                canonicalBase = canonicalBase + File.separator;
            }
            return file.getCanonicalPath().startsWith(canonicalBase);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside the base.
            return false;
        }
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Retry reloads the start URL, not errorUrl. errorUrl only has to be non-empty. If the
        // start URL is still not loadable, the error view is shown again at once.
        if (v.getId() == R.id.web_view_retry_button) {
            if (!TextUtils.isEmpty(errorUrl)) {
                loadFailed = false;
                WebViewCookies.loadUrlWithCookies(getActivity(), webView, url, pageLoadCallback);
                if(!isLoadable(getActivity(),url)){
                    showError(true, url);
                }
            }
        } else if (v.getId() == R.id.web_browse_close_button) {
            // The close button runs the shared action first, then finishes the host activity.
            if(action != null){
                action.execute();
            }
            if(getActivity() != null){
                getActivity().finish();
            }
        }
    }

    /**
     * Releases the web view and unregisters the listeners.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BrowserSession.getInstance().stop(getActivity());
        releaseWebView();
        BrowserWindowController.getInstance().clearListener(this);
        LoginStateManager.getInstance().removeLoginListener(this);
        ShareManager.instance(getActivity()).cleanShareListener();
        ShareRegistry.getInstance().unregisterListener(getActivity());
        JSBridge.getInstance().setEventListener(null);
        // Clears the static hand-over, so a fragment built later without newInstance gets the
        // default bridge.
        jsBridge = null;
    }

    private void releaseWebView() {
        if (webView != null) {
            // The web view is detached from its parent before being destroyed; its child views are
            // removed only when it had a parent.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
                webView.removeAllViews();
            }
            webView.destroy();
        }
        // The cache is cleared even when no web view was bound.
        CacheCleaner.clear();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onShare(final Activity activity, final ShareInfo info, final String callbackName) {
        // The share request may arrive off the main thread, so the panel is shown from a task
        // posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ShareModel share = new ShareModel();
                share.shareTitle = info.getTitle();
                share.description = info.getDescription();
                share.link = info.getLink();
                share.imageUrl = info.getImageUrl();
                share.mTag = info.getExtraData();
                ShareManager.instance(AppEnvironment.getInstance().getContext())
                        .showHalfScreenSharePanel(getActivity(), share, info.getTitle());
                // The share listener is replaced each time, so only the latest callbackName
                // receives results.
                setupShareListener(callbackName);
            }
        });
    }

    private void setupShareListener(final String callbackName) {
        ShareManager.instance(AppEnvironment.getInstance().getContext()).setOnShareListener2(new ShareManager.OnShareListener2() {
            @Override
            public void onShareStart(ShareModel share, ShareChannel channel) {
                // The info's extra data, a JSON object string, is flattened into a string map for
                // the stats event, keyed by platform and labelled with the link. On a JSON error,
                // the keys read so far are still sent.
                HashMap<String, String> extras = new HashMap<String, String>();
                try {
                    String extra = (String) share.mTag;
                    if (!TextUtils.isEmpty(extra)) {
                        JSONObject jsonObject = new JSONObject(extra);
                        Iterator<String> jsonKeys = jsonObject.keys();
                        while (jsonKeys.hasNext()) {
                            String key = jsonKeys.next();
                            extras.put(key, jsonObject.getString(key));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                StatsManager.getInstance()
                        .onEventLabelMap(AppEnvironment.getInstance().getContext(),
                                ShareHandler.getPlatformName(channel.getValue()),
                                share.link,
                                extras);
            }

            @Override
            public void onShareSuccess(ShareModel share, ShareChannel channel) {
                // Status 0 means success and -1 means failure. Both results carry a localized
                // message and the platform name, and are passed to the page function named by
                // callbackName.
                String resultJson = JsResultBuilder.create()
                        .setStatus(0)
                        .setMessage(getString(R.string.share_success))
                        .putData(PLATFORM_KEY, ShareHandler.getPlatformName(channel.getValue()))
                        .build();
                JsBridge.callJSMethod(webView, callbackName, resultJson);
            }

            @Override
            public void onShareFail(ShareModel share, ShareChannel channel) {
                String resultJson = JsResultBuilder.create()
                        .setStatus(-1)
                        .setMessage(getString(R.string.share_fail))
                        .putData(PLATFORM_KEY, ShareHandler.getPlatformName(channel.getValue()))
                        .build();
                JsBridge.callJSMethod(webView, callbackName, resultJson);
            }

            // A cancelled share sends nothing to the page.
            @Override
            public void onShareCancel(ShareModel share, ShareChannel channel) {

            }

            @Override
            public void noClientInstalled(Context context, ShareModel share, ShareChannel channel) {
                // Defers to the default handling for a missing share app.
                super.noClientInstalled(context, share, channel);
            }
        });
    }

    // Reloads the start URL with cookies, not the page currently shown.
    public void reload() {
        if (webView != null && getActivity() != null) {
            WebViewCookies.loadUrlWithCookies(getActivity(), webView, url, pageLoadCallback);
        }
    }

    @Override
    public void onNeedCloseWindow() {
        if(getActivity() != null){
            getActivity().finish();
        }
    }

    // Read on every touch, so it can be set or replaced at any time after the web view exists.
    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The download URL is handed to whatever app views it; a failure such as no matching app
        // is caught and printed.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returning true consumes the touch, so the web view does not see it.
    public interface TouchListener {
        boolean onTouch(View view, MotionEvent motionEvent);
    }

    @Override
    public void onLogin() {
        // After a login, the cookies are rebuilt for the page now shown, or for the start URL when
        // the web view has none; offline start URLs are skipped.
        if (webView != null && !url.contains(offlineUrlPrefix) && getActivity() != null) {
            WebViewCookies.clearCookies(getActivity());
            WebViewCookies.syncCookies(getActivity(),
                    webView,
                    TextUtils.isEmpty(webView.getUrl()) ? url : webView.getUrl(),
                    pageLoadCallback);
        }
    }

    @Override
    public void onLogout() {
        // Does the same cookie rebuild as onLogin, so a logout also clears the page's cookies
        // before syncing again.
        if (webView != null && !url.contains(offlineUrlPrefix) && getActivity() != null) {
            WebViewCookies.clearCookies(getActivity());
            WebViewCookies.syncCookies(getActivity(),
                    webView,
                    TextUtils.isEmpty(webView.getUrl()) ? url : webView.getUrl(),
                    pageLoadCallback);
        }
    }
}
