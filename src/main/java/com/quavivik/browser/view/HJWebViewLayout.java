package com.quavivik.browser.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.quavivik.browser.BrowserJsBridge;
import com.quavivik.browser.BrowserManager;
import com.quavivik.browser.LoginStateManager;
import com.quavivik.browser.R;
import com.quavivik.browser.config.BrowserConfig;
import com.quavivik.browser.helper.BrowserOptionsCache;
import com.quavivik.browser.helper.CookieHelper;
import com.quavivik.browser.helper2.AssetReader;
import com.quavivik.browser.helper2.CacheCleaner;
import com.quavivik.browser.helper2.MimeTypes;
import com.quavivik.browser.helper2.TouchGestures;
import com.quavivik.browser.view.loading.HJWebViewLoadingView;
import com.quavivik.browser.view.loading.LoadingStatus;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.js.JSBridge;
import com.quavivik.js.JsBridge;
import com.quavivik.js.model.HJLogType;
import com.quavivik.js.model.JsLogEntry;
import com.quavivik.js.network.KeyValueStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class HJWebViewLayout extends FrameLayout implements DownloadListener, LoginStateManager.LoginListener
{
    /**
     * Titles equal to this or to ERROR_PAGE_TITLE are treated as error pages and are not forwarded
     * to the WebViewListener.
     */
    public static final String BLANK_PAGE = "about:blank";
    public static final String ERROR_PAGE_TITLE = "找不到网页";
    public static final String CHARSET = "UTF-8";
    /**
     * Header name added, with the app's user agent, to every request seen by the API 21
     * shouldInterceptRequest override.
     */
    public static final String USER_AGENT_HEADER = "HJUserAgent";
    public static final String FILE_PREFIX = "file://";
    public static final int UNSET_VALUE = -1;
    public static final String ASSET_PATH_SEGMENT = "android_asset";

    /**
     * Used with startsWith, so "http" also matches https URLs; HTTPS_SCHEME is a second check on
     * the same prefix.
     */
    private static final String HTTP_SCHEME = "http";
    private static final String HTTPS_SCHEME = "https";

    private HJWebView webView;
    private HJWebViewLoadingView loadingView;
    private HJWebViewDebugPanel debugPanel;
    private ProgressBar progressBar;
    private Context context;

    private String url;
    /**
     * Created on each cookie sync in loadUrlWithHelper and created lazily for the expired-page
     * check if still null.
     */
    private CookieHelper expiredLinkHelper;
    /**
     * Pages under this prefix are never fetched from the network; shouldInterceptRequest hands
     * them to handleLocalResource, which reads from localPath.
     */
    protected String localUrlPrefix="http://local.example/";
    private String localPath;

    /**
     * savedOrientation and savedUiVisibility hold the activity state captured when a custom view
     * goes fullscreen, restored in onHideCustomView.
     */
    private int savedOrientation;
    private int savedUiVisibility;
    /**
     * Non-null only while a custom view is attached to the decor view; a second onShowCustomView
     * while it is set hides it instead of stacking another.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    WebViewListener webViewListener;

    /**
     * Set by onReceivedError and read by onPageFinished, so an error shown mid-load only reaches
     * the loading view when the page finishes.
     */
    private boolean loadFailed;
    /**
     * Set by the expired-page check's done callback and consumed by the next setLoadError, which
     * clears the web view history once and resets it.
     */
    private boolean needClearHistory;
    /**
     * Last failing URL; onRetry only reloads when it is non-empty, and a network loss reports it
     * again.
     */
    private String errorUrl;

    /**
     * Stamped in onPageStarted so onPageFinished can log the load time in milliseconds.
     */
    private long pageStartTime;
    private BrowserJsBridge jsBridge;
    /**
     * Must be set by one of the load methods before loadUrl or setLoadError run, since both read
     * it without a null check.
     */
    private BrowserConfig settings;
    private int unusedCounter;

    private String currentUrl;


    /**
     * Every constructor defers to initView, so all inflation and listener wiring happens the same
     * way whichever one the layout inflater picks.
     */
    public HJWebViewLayout(Context context)
    {
        super(context);
        initView(context);
    }

    @TargetApi(21)
    public HJWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public HJWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public HJWebViewLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    /**
     * Order matters: the layout is inflated first so findViews can find the child views, and the
     * bind calls below all dereference webView and loadingView. The loading view starts hidden
     * until a load call sets it to loading.
     */
    private void initView(Context context)
    {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.web_browser_web_view_layout, this);

        findViews();
        bindWebViewClient();
        showDebugPanelDelayed();
        loadingView.setStatus(LoadingStatus.STATUS_GONE);

        bindNetworkListener();
        bindLoadingListener();
    }

    private void bindLoadingListener()
    {
        // The retry and close actions on the loading view: retry reloads with the current bridge
        // and settings, close finishes the hosting activity when there is one.
        loadingView.setActionListener(new HJWebViewLoadingView.LoadingListener()
        {
            @Override
            public void onRetry()
            {
                // Retry is a no-op unless an error URL was recorded. loadFailed is cleared first
                // so the next onPageFinished does not show the error again; the web view's own URL
                // is preferred over the stored one when the view exists.
                if (!TextUtils.isEmpty(errorUrl))
                {
                    loadFailed = false;

                    String loadUrl;
                    if (webView == null)
                    {
                        loadUrl = url;
                    }
                    else
                    {
                        loadUrl = webView.getUrl();
                    }

                    loadWithSettings(loadUrl, jsBridge, settings);
                }
            }

            @Override
            public void onClose()
            {
                if (null != context && (context instanceof Activity))
                {
                    ((Activity)context).finish();
                }
            }
        });
    }

    /**
     * Reacts to connectivity changes reported by HJWebView: on reconnect the loading view switches
     * to loading only if the stored url is loadable; on loss the error view is shown for the last
     * error URL.
     */
    private void bindNetworkListener()
    {
        webView.setNetworkStateListener(new HJWebView.NetworkStateListener()
        {
            @Override
            public void onNetworkStateChanged(boolean isNetEnabled)
            {
                if (isNetEnabled)
                {
                    if (hasLoadableContent(context, HJWebViewLayout.this.url))
                    {
                        loadingView.setStatus(LoadingStatus.STATUS_LOADING);
                    }
                }
                else
                {
                    setLoadError(true, HJWebViewLayout.this.errorUrl);
                }
            }
        });
    }

    private void findViews()
    {
        webView = (HJWebView)findViewById(R.id.web_view);
        loadingView = (HJWebViewLoadingView)findViewById(R.id.web_view_loading_view);
        debugPanel = (HJWebViewDebugPanel)findViewById(R.id.web_view_debug_panel);
        progressBar = (ProgressBar)findViewById(R.id.loading_progress_bar);

        webView.setDownloadListener(this);
    }

    private boolean hasLoadableContent(Context context, String targetUrl)
    {
        boolean fileLoadable = !TextUtils.isEmpty(targetUrl) && targetUrl.contains(ASSET_PATH_SEGMENT);

        boolean httpLoadable = (!TextUtils.isEmpty(targetUrl)) && NetworkUtils.isNetworkAvailable(context) && targetUrl.contains("http://") && (targetUrl.length() > "http://".length());

        boolean httpsLoadable = (!TextUtils.isEmpty(targetUrl)) && NetworkUtils.isNetworkAvailable(context) && targetUrl.contains("https://") && (targetUrl.length() > "https://".length());

        boolean localLoadable = !TextUtils.isEmpty(url) && !TextUtils.isEmpty(localPath);


        return fileLoadable || httpLoadable || localLoadable || httpsLoadable;
    }

    /**
     * Syncs login cookies into the web view through a new CookieHelper and, only on success, hands
     * the target to CacheCleaner.clearCache; nothing is loaded here when webView is null or the
     * sync does not succeed.
     */
    private void loadUrlWithHelper(final Context context, final String targetUrl)
    {
        if (null != webView)
        {
            expiredLinkHelper = new CookieHelper();
            expiredLinkHelper.syncLogin(context, webView, new CookieHelper.SimpleLoginCallback()
            {
                @Override
                public void onSuccess()
                {
                    CacheCleaner.clearCache(context, webView, targetUrl);
                }
            });
        }
    }

    private void showDebugPanelDelayed()
    {
        // Registers a gesture callback through TouchGestures on the web view; when it fires, the
        // debug panel becomes visible and stays so, since nothing here hides it again.
        TouchGestures.setLongPressListener(webView, 2, new TouchGestures.TouchCallback()
        {
            @Override
            public void onTriggered()
            {
                debugPanel.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Chooses one of three routes for a non-empty target: with refresh enabled in settings it goes
     * straight to CacheCleaner; otherwise non-local URLs go through the cookie sync first, and
     * local-prefix URLs are loaded directly because they are served by handleLocalResource. Empty
     * targets are ignored.
     */
    public void loadUrl(String targetUrl)
    {
        if (!TextUtils.isEmpty(targetUrl) )
        {
            if(settings.getRefreshEnabled())
            {
              CacheCleaner.clearCache(context,webView,targetUrl);
            }
            else if(webView!=null&&!targetUrl.contains(localUrlPrefix))
            {
                loadUrlWithHelper(context, targetUrl);
            }
            else if(webView!=null)
            {
                webView.loadUrl(targetUrl);
            }
        }
    }


    /**
     * Exposes the bridge to page scripts under the name "HJApp" and wires it back to this web view
     * and context. The JSBridge debug flag is taken from the settings' close-button flag, and only
     * when settings are already present.
     */
    @JavascriptInterface
    @SuppressLint("AddJavascriptInterface")
    public void setJSEvent(BrowserJsBridge jsEvent)
    {
        webView.addJavascriptInterface(jsEvent, "HJApp");
        if (settings != null)
        {
            JSBridge.getInstance().setDebugEnabled(settings.getCloseButtonVisible());
        }

        jsBridge = jsEvent;
        jsBridge.setJSCallback(webView);
        jsBridge.registerContext(context);
    }

    /**
     * Same as loadWithSettings with null settings, so the global web config's defaults are used.
     */
    public void loadWithBridge(String targetUrl, BrowserJsBridge jsEvent)
    {
        loadWithSettings(targetUrl, jsEvent, null);
    }

    /**
     * Settings passed in win; with null, a fresh config is created from BrowserManager's web
     * config. Settings must be assigned before loadInternal because loadUrl and setLoadError read
     * them.
     */
    public void loadWithSettings(String targetUrl, BrowserJsBridge jsEvent, BrowserConfig browserSettings)
    {
        if (browserSettings == null)
        {
            settings = BrowserManager.getInstance().getWebConfig().createWebViewConfig();
        }
        else
        {
            settings = browserSettings;
        }

        loadInternal(targetUrl, jsEvent);
    }

    /**
     * Looks up options cached for packageName and falls back to the global web config when none
     * exist, then loads with settings created from that config.
     */
    void loadForPackage(String targetUrl, String packageName, BrowserJsBridge jsEvent)
    {
        com.quavivik.browser.BrowserConfig browserConfig = BrowserOptionsCache.getInstance().getConfig(packageName);
        if (browserConfig == null)
        {
            browserConfig = BrowserManager.getInstance().getWebConfig();
        }

        settings = browserConfig.createWebViewConfig();
        loadInternal(targetUrl, jsEvent);
    }

    /**
     * Both url and currentUrl start as the target; resolveLocalUrl may then rewrite url and may
     * launch an external app. The loadability check uses the original target, and the load is
     * still attempted through loadUrl with the possibly rewritten url even after an error is
     * shown.
     */
    private void loadInternal(String targetUrl, BrowserJsBridge jsEvent)
    {
        url = targetUrl;
        currentUrl=targetUrl;

        if (jsEvent == null)
        {
            jsEvent = BrowserManager.getInstance().getWebConfig().getJsBridge();
        }

        setJSEvent(jsEvent);
        loadingView.setStatus(LoadingStatus.STATUS_LOADING);
        resolveLocalUrl(targetUrl);

        if (!hasLoadableContent(context, targetUrl))
        {
            setLoadError(true, targetUrl);
        }

        loadUrl(url);
    }

    private void resolveLocalUrl(String targetUrl)
    {
        boolean hasLocal = (!TextUtils.isEmpty(this.url)) && (this.url.startsWith("data://")||this.url.startsWith("asset://"));
        if (hasLocal)
        {
            String[] fileSegs = this.url.split("/");
            String htmlName = fileSegs[fileSegs.length - 1];
            if(this.url.startsWith("data://"))
            {
                this.localPath = this.url.substring(("file://".length()-1), (this.url.length() - htmlName.length()));
            }
            else if(this.url.startsWith("asset://"))
            {
                this.localPath = this.url.substring(("asset://".length()-1), (this.url.length() - htmlName.length()));
            }
            this.url = this.localUrlPrefix + htmlName;

            Logger.log("mLocalPath:" + this.localPath + ",mUrl:" + this.url);
        }

        // Runs for every load, local or not; after rewriting, a local page's url starts with the
        // prefix's http scheme and is not handed to another app.
        openExternalApp(this.context);
    }

    /**
     * 打开外部App
     *
     * @param context context
     */
    private void openExternalApp(Context context)
    {
        if (!TextUtils.isEmpty(url) && !url.startsWith(HTTP_SCHEME) && !url.startsWith(HTTPS_SCHEME)
            && !url.startsWith(FILE_PREFIX))
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (intent.resolveActivity(context.getPackageManager()) != null)
            {
                context.startActivity(intent);
                if (context instanceof Activity)
                {
                    ((Activity)context).finish();
                }
            }
        }
    }

    /**
     * 网页返回
     */
    public void goBack(BackListenerAdapter listener)
    {
        // When the settings' toolbar flag is on, back handling is left entirely to the page by
        // calling its onBackPressed JS method; no native navigation happens in that case.
        if (null != settings && settings.getToolbarVisible())
        {
            JsBridge.callOriginalJSMethod(webView, "onBackPressed", "");
        }
        else
        {
            BrowserManager.BackPressedListener backPressedListener;

            // A back listener in the settings takes precedence over the global one; a listener
            // that returns true consumes the press.
            if (null != settings && settings.getActionListener() != null)
            {
                backPressedListener = settings.getActionListener();
            }
            else
            {
                backPressedListener = BrowserManager.getInstance().getBackPressedListener();
            }

            if (backPressedListener == null || !backPressedListener.onBackPressed(webView))
            {
                // Counts consecutive history entries, from the end of the list backwards, whose
                // URL equals the current one, so repeated entries of the same page (e.g.
                // redirects) are skipped in one jump.
                int steps = 0;
                String url = webView.getUrl();

                if (null != webView && webView.canGoBack())
                {
                    WebBackForwardList list = webView.copyBackForwardList();

                    if (null != list && list.getCurrentIndex() > 0)
                    {
                        for (int i = list.getSize() - 1; i < list.getSize(); i--)
                        {
                            WebHistoryItem item = list.getItemAtIndex(i);
                            String itemUrl = null;
                            if (item != null)
                            {
                                itemUrl = item.getUrl();
                            }

                            if (!TextUtils.equals(itemUrl, url))
                            {
                                break;
                            }

                            steps++;
                        }

                        // Example: history [A, B, B] on B gives steps 2, so goBackOrForward(-2)
                        // lands on A and the listener gets -2. If every entry is the current page
                        // there is nowhere to go and the back is treated as finished; with steps 0
                        // a plain goBack is used.
                        if (steps > 0)
                        {
                            if (steps == list.getSize())
                            {
                                notifyBackFinished(listener);
                            }
                            else
                            {
                                webView.goBackOrForward(-steps);

                                if (listener != null)
                                {
                                    listener.onBackSteps(-steps);
                                }
                            }
                        }
                        else
                        {
                            webView.goBack();
                        }
                    }
                }
                else
                {
                    // No history to go back to: the caller's listener is told, or the activity
                    // closes when there is none.
                    notifyBackFinished(listener);
                }
            }
        }
    }

    /**
     * A supplied listener replaces the default of finishing the hosting activity; when context is
     * not an Activity and no listener is given, nothing happens.
     */
    private void notifyBackFinished(BackListenerAdapter listener)
    {
        if (listener != null)
        {
            listener.onBack();
        }
        else if (null != context && (context instanceof Activity))
        {
            ((Activity)context).finish();
        }
    }

    public void setProgress(int progress)
    {
        if (null != progressBar)
        {
            progressBar.setProgress(progress);
        }
    }

    public void setProgressVisible(boolean visible)
    {
        if (null != progressBar)
        {
            progressBar.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Records the error state and URL, then shows the full error view when the settings' debug
     * flag is on and the plain one otherwise, adding a no-network message only when the network is
     * down. Passing false hides the loading view. A pending history clear from the expired-page
     * check runs here whether or not there is an error.
     */
    public void setLoadError(boolean hasError, String errorUrl)
    {
        this.loadFailed = hasError;
        this.errorUrl = errorUrl;

        if (hasError)
        {
            LoadingStatus status;

            if (settings.getDebugEnabled())
            {
                status = LoadingStatus.STATUS_FULL_ERROR;
            }
            else
            {
                status = LoadingStatus.STATUS_ERROR;
            }

            String errorMsg = "";
            if (!NetworkUtils.isNetworkAvailable(context))
            {
                errorMsg = context.getString(R.string.web_browser_no_network);
            }

            loadingView.setStatus(status, errorMsg);
        }
        else
        {
            loadingView.setStatus(LoadingStatus.STATUS_GONE);
        }

        if (needClearHistory)
        {
            webView.clearHistory();
            needClearHistory = false;
        }
    }

    private void bindWebViewClient()
    {
        // Subclass of HJWebView's client that combines page-lifecycle, chrome and
        // request-interception callbacks; most forward to webViewListener when one is set and log
        // to the JS log listener.
        webView.setWebViewClient(new HJWebView.HJWebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);

                // The start time is reset on each page start, so the load time logged later covers
                // only the most recent navigation.
                pageStartTime = System.currentTimeMillis();
                if (webViewListener != null)
                {
                    webViewListener.onPageStarted(view, url, favicon);
                }
                JsLogEntry log = new JsLogEntry("load url:" + url, HJLogType.DEBUG, 0);
                addLog(log);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                long endTime = System.currentTimeMillis();

                long loadtime = endTime - pageStartTime;
                JsLogEntry log = new JsLogEntry("load time:" + loadtime, HJLogType.DEBUG, 0);
                addLog(log);
                // Reapplies the error state collected during this load; a load without
                // onReceivedError hides the loading view.
                setLoadError(loadFailed, url);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100. Values from 40 to 90 are shown as 90, so the bar jumps
                // ahead mid-load: 55 shows 90, 95 shows 95.
                setProgressVisible(newProgress < 100);

                int progress = newProgress;
                if (newProgress >= 40 && newProgress <= 90)
                {
                    progress = 90;
                }

                setProgress(progress);
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
            {
                // Takes over the activity window to show a page's fullscreen view (e.g. video).
                // The current UI visibility and requested orientation are saved first so
                // onHideCustomView can restore them; the view is added to the decor view at full
                // size.
                if (null != context && (context instanceof Activity))
                {
                    Activity activity = (Activity)context;

                    // A request while a custom view is already showing tears the existing one down
                    // and returns without showing the new view.
                    if (customView != null)
                    {
                        onHideCustomView();
                        return;
                    }

                    customView = view;
                    savedUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
                    savedOrientation = activity.getRequestedOrientation();
                    customViewCallback = callback;

                    FrameLayout decor = (FrameLayout)(activity.getWindow().getDecorView());
                    if (decor != null && customView != null)
                    {
                        decor.addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }

                    if (activity.getWindow() != null && activity.getWindow().getDecorView() != null)
                    {
                        int uiVisibility;
                        // API 16 to 18 use the stable-layout fullscreen flags without immersive
                        // mode, older levels only hide the navigation bar, and KitKat and later
                        // add SYSTEM_UI_FLAG_IMMERSIVE.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                        {
                            uiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                           | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                           | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                           | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                           | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
                            activity.getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
                        }
                        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                        {
                            uiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                            activity.getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
                        }
                        else
                        {
                            uiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                           | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                           | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                           | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                           | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                           | View.SYSTEM_UI_FLAG_IMMERSIVE;
                            activity.getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
                        }
                    }

                    // Fullscreen content is forced to landscape; the saved orientation is put back
                    // when the view hides.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }


            }

            @Override
            public void onHideCustomView()
            {
                // Reverses onShowCustomView: removes the view, restores the saved UI flags and
                // orientation, then tells WebView the view is gone and drops the callback so it is
                // invoked at most once per show.
                if (null != context && (context instanceof Activity))
                {
                    Activity activity = (Activity)context;
                    FrameLayout decor = (FrameLayout)(activity.getWindow().getDecorView());
                    if (decor != null && customView != null)
                    {
                        decor.removeView(customView);
                    }

                    customView = null;

                    if (activity.getWindow() != null && activity.getWindow().getDecorView() != null)
                    {
                        activity.getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
                    }

                    activity.setRequestedOrientation(savedOrientation);

                    if (customViewCallback != null)
                    {
                        customViewCallback.onCustomViewHidden();
                        customViewCallback = null;
                    }
                }
            }

            // The three openFileChooser overloads map to the matching WebViewListener methods;
            // without a listener the chooser request is dropped.
            @Override
            public void openFileChooser(ValueCallback uploadMsg)
            {
                if (webViewListener != null)
                {
                    webViewListener.onOpenFileChooser(uploadMsg);
                }
            }

            @Override
            public void openFileChooser(ValueCallback uploadMsg, String acceptType)
            {
                if (webViewListener != null)
                {
                    webViewListener.onOpenFileChooserAccept(uploadMsg, acceptType);
                }
            }

            @Override
            public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture)
            {
                if (webViewListener != null)
                {
                    webViewListener.onOpenFileChooserCapture(uploadMsg, acceptType, capture);
                }
            }


            // Returns false when no listener is set, which tells WebView that no chooser was
            // shown.
            @Override
            public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
            {
                if (webViewListener != null)
                {
                    return webViewListener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                }

                return false;
            }

            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);
                // Blank and error-page titles are swallowed so the host UI does not display them
                // as page titles.
                boolean isError = TextUtils.equals(title, BLANK_PAGE) || TextUtils.equals(title, ERROR_PAGE_TITLE);
                if (null != context && !isError)
                {
                    if (webViewListener != null)
                    {
                        webViewListener.onReceivedTitle(view, title);
                    }
                }
            }

            // Gives a configured interceptor, settings first and then the global one, the first
            // chance to consume the navigation. Otherwise, non-web schemes are sent to other apps
            // and always reported as handled, even when no app resolves them, so WebView never
            // tries to load them.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                boolean intercepted = false;

                com.quavivik.browser.BrowserManager.UrlInterceptor interceptor;
                if (null != settings && settings.getListener() != null)
                {
                    interceptor = settings.getListener();
                }
                else
                {
                    interceptor = BrowserManager.getInstance().getUrlInterceptor();
                }

                if (interceptor != null)
                {
                    intercepted = interceptor.shouldOverrideUrl(HJWebViewLayout.this.webView, url);
                }

                if (!intercepted)
                {
                    if (!url.startsWith(HTTP_SCHEME) && !url.startsWith(HTTPS_SCHEME) && !url.startsWith("file:"))
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (intent.resolveActivity(context.getPackageManager()) != null)
                        {
                            context.startActivity(intent);
                        }

                        intercepted = true;
                    }
                    else if (url.contains("pass.example/m/expired.aspx"))
                    {
                        if (expiredLinkHelper == null)
                        {
                            expiredLinkHelper = new CookieHelper();
                        }
                        expiredLinkHelper.postExpiredCheck(context, HJWebViewLayout.this.webView, url, HJWebViewLayout.this.url, new CookieHelper.DoneCallback()
                        {
                            @Override
                            public void onDone()
                            {
                                needClearHistory = true;
                            }
                        }, new CookieHelper.SimpleLoginCallback()
                        {
                            @Override
                            public void onSuccess()
                            {
                                CacheCleaner.clearCache(context, HJWebViewLayout.this.webView, HJWebViewLayout.this.url);
                            }
                        });

                        intercepted = true;
                    }
                }

                return intercepted;
            }



            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url)
            {
                if (url.contains("hjlocalresource://"))
                {
                    return handleHjResource(url);
                }

                if (url.contains(localUrlPrefix))
                {
                    return handleLocalResource(url);
                }

                return super.shouldInterceptRequest(view, url);
            }

            @TargetApi(21)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
            {
                String url = request.getUrl().toString();

                // Adds the app user agent under USER_AGENT_HEADER to the request's header map
                // before any local routing, then applies the same routing as the older overload.
                request.getRequestHeaders().put(USER_AGENT_HEADER, AppEnvironment.getInstance().getUserAgent());

                if (url.contains("hjlocalresource://"))
                {
                    return handleHjResource(url);
                }

                if (url.contains(localUrlPrefix))
                {
                    return handleLocalResource(url);

                }

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // Only records the failure here; the error view is shown from onPageFinished
                // through setLoadError.
                super.onReceivedError(view, errorCode, description, failingUrl);

                Logger.log("OnReceivedError:" + failingUrl);
                errorUrl = failingUrl;
                loadFailed = true;

                JsLogEntry log = new JsLogEntry("On Received Error:" + description + ",error code:" + errorCode + ",failing url:" + failingUrl, HJLogType.DEBUG, 0);
                addLog(log);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage)
            {
                JsLogEntry log = new JsLogEntry(consoleMessage.message(), HJLogType.DEBUG, 0);
                addLog(log);
                // Returning false leaves WebView's default console handling in place after the
                // message is logged.
                return false;
            }
        });
    }

    /**
     * Log entries are dropped when no log listener is registered on JSBridge.
     */
    private void addLog(JsLogEntry log)
    {
        if (JSBridge.getInstance().getLogListener() != null)
        {
            JSBridge.getInstance().getLogListener().onLog(log);
        }
    }

    private WebResourceResponse handleLocalResource(String url)
    {

        String contentPath = url.substring(localUrlPrefix.length(), url.length());
        String fileName = contentPath.split("#")[0];

        if (!TextUtils.isEmpty(fileName) && fileName.contains("?"))
        {
            fileName = fileName.split("\\?")[0];
        }

        Logger.log("handleLocalResourceRequest url:" + url + ",fileName:" + fileName);

        InputStream reader = null;
        if (localPath.contains("android_asset/")||currentUrl.startsWith("asset://"))
        {
            if(currentUrl.startsWith("asset://"))
            {
                fileName=localPath.substring(1,localPath.length())+fileName;
            }
            reader = AssetReader.openAsset(context, fileName);
        }
        else
        {
            try
            {
                String fullPath = localPath + fileName;
                File fullFile = new File(fullPath);

                // Blocks names that resolve outside localPath, such as "../x"; such a request gets
                // a null reader and so a null response.
                if (isWithinDirectory(new File(localPath), fullFile))
                {
                    reader = new FileInputStream(fullFile);
                    Logger.log("read offline sdcard file:" + fullPath);
                }
            }
            catch (FileNotFoundException e)
            {
                JsLogEntry log = new JsLogEntry("read offline sdcard file:" + e.toString(), HJLogType.DEBUG, 1);
                addLog(log);

                e.printStackTrace();
            }
        }

        // A null response lets WebView handle the request itself. The MIME type comes from
        // mime.txt keyed by the text after the last dot; a name without a dot uses the whole name
        // as the key.
        WebResourceResponse response;
        if (null == reader)
        {
            response = null;
        }
        else
        {
            String[] suffix = fileName.split("\\.");
            String extName = suffix[suffix.length - 1];
            String mimeType = MimeTypes.loadMimeTypes(context, "mime.txt").get(extName);
            response = new WebResourceResponse(mimeType, CHARSET, reader);
        }

        return response;
    }

    /**
     * Compares canonical paths so "..", "." and symlinks are resolved first. A separator is
     * appended to the base so "/data/ab/f" does not count as inside "/data/a". An IOException
     * while resolving is treated as outside.
     */
    private static boolean isWithinDirectory(File baseDir, File file)
    {
        try
        {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(basePrefix);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    private WebResourceResponse handleHjResource(String url)
    {
        String localPath = KeyValueStore.get(url);
        Logger.log("handleLocalResourceRequest url:" + url + ",path:" + localPath);
        WebResourceResponse response;

        if (TextUtils.isEmpty(localPath))
        {
            response = null;
        }
        else
        {
            InputStream reader = null;
            try
            {
                if (localPath.contains("file:///android_asset/"))
                {
                    String justPath = localPath.substring("file:///android_asset/".length(), localPath.length());
                    if (!TextUtils.isEmpty(justPath))
                    {
                        reader = AssetReader.openAsset(context, justPath);
                    }else{
                        // A path that is exactly the asset prefix names no file, so the request is
                        // left to WebView.
                        return null;
                    }
                }
                else
                {
                    File fullFile = new File(localPath);

                    reader = new FileInputStream(fullFile);
                    Logger.log("read offline sdcard file:" + localPath);
                }
            }
            catch (Exception e)
            {
                JsLogEntry log = new JsLogEntry("read offline sdcard file:" + e.toString(), HJLogType.DEBUG, 1);
                addLog(log);

                e.printStackTrace();
            }

            if (null == reader)
            {
                response = null;
            }
            else
            {
                String[] suffix = localPath.split("\\.");
                String extName = suffix[suffix.length - 1];
                String mimeType = MimeTypes.loadMimeTypes(context, "mime.txt").get(extName);
                response = new WebResourceResponse(mimeType, CHARSET, reader);
            }

        }

        return response;
    }

    /**
     * onLogin and onLogout both reload the web view's current URL through the cookie sync,
     * skipping local pages; they rely on url having been set by a load call.
     */
    @Override
    public void onLogin()
    {
        if (null != webView && !url.contains(localUrlPrefix))
        {
            loadUrlWithHelper(context, webView.getUrl());
        }
    }

    @Override
    public void onLogout()
    {
        if (null != webView && !url.contains(localUrlPrefix))
        {
            loadUrlWithHelper(context, webView.getUrl());
        }
    }

    /**
     * Downloads are not handled in-app; the URL is offered to another app via ACTION_VIEW, and any
     * failure to start one, such as no matching activity, is caught and only printed.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the bridge from this web view and context so it holds neither after the screen goes
     * away; the web view itself is not destroyed here.
     */
    public void release()
    {
        if (null != jsBridge)
        {
            jsBridge.registerContext(null);
            jsBridge.setJSCallback(null);
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Login events are received only while the layout is attached; onDetachedFromWindow
        // removes the listener again.
        LoginStateManager.getInstance().addLoginListener(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        LoginStateManager.getInstance().removeLoginListener(this);
    }

    public HJWebView getWebView()
    {
        return webView;
    }

    public void setWebViewListener(WebViewListener webViewListener)
    {
        this.webViewListener = webViewListener;
    }

    /**
     * Host callbacks that the web view client forwards to when set through setWebViewListener; all
     * are optional since every call site null-checks the listener.
     */
    public interface WebViewListener
    {
        void onOpenFileChooser(ValueCallback uploadMsg);

        void onOpenFileChooserAccept(ValueCallback uploadMsg, String acceptType);

        void onOpenFileChooserCapture(ValueCallback uploadMsg, String acceptType, String capture);

        void onReceivedTitle(WebView view, String title);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    /**
     * Outcome of goBack: onBack when there is no earlier page, onBackSteps with the negative step
     * count passed to goBackOrForward.
     */
    public interface BackListener
    {
        void onBack();

        void onBackSteps(int steps);
    }

    /**
     * Empty defaults so callers override only the back event they care about; passing any adapter
     * also stops notifyBackFinished from finishing the activity.
     */
    public static abstract class BackListenerAdapter implements BackListener
    {
        @Override
        public void onBack()
        {

        }

        @Override
        public void onBackSteps(int steps)
        {

        }
    }
}
