/*
 * Process-wide entry point for the web container. It holds a default BrowserConfig and
 * ToolbarStyle, a domain tag, listener hooks and a locale, and opens pages through
 * JSWebViewActivity. The private constructor builds the defaults. init replaces the default config
 * when given one, sets up the image loader and domain tag, and installs Credentials backed by
 * BrowserControllerProxy. openUrl derives a per-page config from the current default when none is
 * passed. Token-based calls look up a live WebView or action bar in BrowserRegistry, and JsBridge
 * registration is forwarded to JsRegistry.
 */
package com.quavivik.browser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quavivik.acionbar.AbsActionBarActivity;
import com.quavivik.browser.action.BrowserControllerProxy;
import com.quavivik.common.util.Logger;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.auth.Credentials;
import com.quavivik.js.auth.CredentialsProvider;
import com.quavivik.share.model.ShareModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;
import java.util.Set;

public class BrowserManager implements BrowserBridge {
    /**
     * Returned as the app key by the Credentials that init installs.
     */
    public static final String appKey = "YOUR_APP_KEY";
    /**
     * Package names that initDomainTag compares with the host application's package to pick the
     * domain tag.
     */
    public static final String CC_TALK_PACKAGE = "com.quavivik.cctalk";
    public static final String HJCLASS_PACKAGE = "com.quavivik.hjclass";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile BrowserManager instance;
    private Locale locale;

    public static BrowserManager getInstance(){
        if (instance == null) {
            synchronized (BrowserManager.class) {
                if (instance == null) {
                    instance = new BrowserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts as the constructor's default and is replaced by init when init gets a non-null
     * config. openUrl copies from it when no config is passed.
     */
    private BrowserConfig webConfig = null;
    private ToolbarStyle toolbarStyle = null;
    /**
     * These three hooks start null. Their setters update only these fields, never webConfig.
     */
    private ShareListener shareListener = null;
    private BackPressedListener backPressedListener = null;
    private UrlInterceptor urlInterceptor = null;

    /**
     * Static, so one tag is shared by every caller. It is set by setDomainTag, or by initDomainTag
     * while it is still empty.
     */
    private static String domainTag = null;

    /**
     * 初始化默认配置
     */
    private BrowserManager(){
        // Default title bar: height 48 and white title and icons on a fixed background color.
        toolbarStyle = new ToolbarStyle.Builder()
                .setHeight(48)
                .setTitleColor(Color.WHITE)
                .setBackgroundColor(0xff4caf50)
                .setIconColor(Color.WHITE)
                .build();

        // The three listener fields are still null when this runs, so the default config carries
        // no listener. Setting them later on BrowserManager does not change this config.
        webConfig = new BrowserConfig.BrowserConfigBuilder()
                .setUrl("")
                .setSupportZoom(false)
                .setActionBarVisible(true)
                .setShowLoading(true)
                .setShowNavigation(true)
                .setTitleBarConfig(toolbarStyle)
                .setRequestCode(-1)
                .setShareListener(backPressedListener)
                .setPageListener(urlInterceptor)
                .setActionBarListener(shareListener)
                .build();
    }

    /**
     * Acts only while no tag is set, so a setDomainTag call made before init wins.
     * com.quavivik.cctalk gets "cc". Every other package, and an empty name, gets "hj", with a
     * warning logged for com.quavivik.hjclass.
     */
    private void initDomainTag() {
        if (TextUtils.isEmpty(domainTag)) {
            //TODO:不同app的标识，适配
            String applicationId = AppEnvironment.getInstance().getApplication().getPackageName();
            if (!TextUtils.isEmpty(applicationId)) {
                if (CC_TALK_PACKAGE.equals(applicationId)) {
                    setDomainTag("cc");
                } else {
                    setDomainTag("hj");
                    if (HJCLASS_PACKAGE.equals(applicationId)) {
                        Logger.w("web容器要求定义'X-USER-DOMAIN'参数, 当前的应用默认设置为hj，需要注意！！！");
                    }
                }
            } else {
                setDomainTag("hj");
            }
        }
    }

    /**
     * BrowserManager初始化
     * @param config 自定义的Web容器配置
     */
    public void init(Context context, BrowserConfig config) {
        // Initializes the image loader only when it has not been set up yet, so a loader the host
        // app already configured is kept.
        if (!ImageLoader.getInstance().isInited()) {
            HJImageLoader.init(context);
        }

        // A null config keeps the current default: the constructor's, unless an earlier init
        // replaced it.
        if (config != null) {
            this.webConfig = config;
        }
        // The toolbar style follows the active config's title bar, so a custom config's style
        // replaces the constructor default.
        this.toolbarStyle = this.webConfig.getTitleBarConfig();
        //初始化标识
        initDomainTag();

        // getAccessToken asks BrowserControllerProxy on every call instead of caching, so a token
        // that changes after init is still picked up.
        CredentialsProvider.getInstance().setCredentials(new Credentials() {
            @Override
            public String getAccessToken() {
                return BrowserControllerProxy.getInstance().getToken();
            }

            @Override
            public String getAppKey() {
                return appKey;
            }
        });
    }

    public BrowserConfig getWebConfig() {
        return this.webConfig;
    }

    public ToolbarStyle getToolbarStyle() {
        return this.toolbarStyle;
    }

    /**
     * Falls back to hj when no tag is set, so it returns a usable value even before init.
     */
    public static String getDomainTag() {
        return TextUtils.isEmpty(domainTag) ? "hj" : domainTag;
    }

    /**
     * Passing null or an empty string clears the tag; the next init then chooses one again from
     * the package name.
     */
    public static void setDomainTag(String tag) {
        domainTag = tag;
    }

    public void openUrl(Context context, String url) {
        // Each call gets a fresh BrowserJsBridge. The null config makes openUrl build one from the
        // default.
        this.openUrl(context, url, new BrowserJsBridge(), null);
    }

    public void openUrl(Context context, String url, BrowserConfig config) {
        this.openUrl(context, url, new BrowserJsBridge(), config);
    }

    /**
     * 根据应用自定义js接口打开页面
     * @param url 页面链接地址
     * @param bridge 自定义实现的jsbridge
     * @param config open browser config
     */
    public <T extends BrowserJsBridge> void openUrl(Context context, String url, T bridge,
                                                    BrowserConfig config) {
        BrowserConfig browserConfig;
        // Builds a new config from the current default, copying its display, text and resource
        // settings but setting the title to the url argument. The listener settings are not among
        // the copied fields. The config's url stays the default's, because the page url is passed
        // separately to JSWebViewActivity.start.
        if (config == null) {
            browserConfig = new BrowserConfig.BrowserConfigBuilder()
                    .setUrl(this.webConfig.getUrl())
                    .setSupportZoom(this.webConfig.isSupportZoom())
                    .setActionBarVisible(this.webConfig.isActionBarVisible())
                    .setShowLoading(this.webConfig.isShowLoading())
                    .setTitleBarConfig(this.webConfig.getTitleBarConfig())
                    .setShowNavigation(this.webConfig.isShowNavigation())
                    .setLoadingConfig(this.webConfig.getLoadingConfig())
                    .setPageHandler(this.webConfig.getPageHandler())
                    .setRequestCode(this.webConfig.getRequestCode())
                    .setHideStatusBar(this.webConfig.isHideStatusBar())
                    .setSubtitle(this.webConfig.getSubtitle())
                    .setRetryTextColor(this.webConfig.getRetryTextColor())
                    .setRefreshText(this.webConfig.getRefreshText())
                    .setLoadingText(this.webConfig.getLoadingText())
                    .setRetryButtonBackground(this.webConfig.getRetryButtonBackground())
                    .setPlaceholderResource(this.webConfig.getPlaceholderResource())
                    .setLoadFailText(this.webConfig.getLoadFailText())
                    .setLogoResource(this.webConfig.getLogoResource())
                    .setLoadingTextColor(this.webConfig.getLoadingTextColor())
                    .setLoadingTextSize(this.webConfig.getLoadingTextSize())
                    .setFailTextColor(this.webConfig.getFailTextColor())
                    .setFailTextSize(this.webConfig.getFailTextSize())
                    .setTextSize(this.webConfig.getTextSize())
                    .setTitle(url)
                    .build();
        } else {
            browserConfig = config;
        }

        JSWebViewActivity.start(context, url, bridge, browserConfig);
    }

    public UrlInterceptor getUrlInterceptor(){
        return urlInterceptor;
    }

    /**
     * Only stored here and read back through getUrlInterceptor; webConfig is not updated.
     */
    public void setUrlInterceptor(UrlInterceptor interceptor) {
        urlInterceptor = interceptor;
    }

    public ShareListener getShareListener() {
        return shareListener;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public BackPressedListener getBackPressedListener() {
        return backPressedListener;
    }

    public void setBackPressedListener(BackPressedListener listener) {
        this.backPressedListener = listener;
    }

    public interface UrlInterceptor {
        boolean shouldOverrideUrl(WebView view, String url);
    }

    public interface ShareListener {
        void onShare(Activity hostActivity, ShareModel info);
    }

    public interface BackPressedListener {
        boolean onBackPressed(WebView webView);
    }

    /**
     * 获取页面的actionbar
     */
    public AbsActionBarActivity.ActionBarViews getActionBar(String token) {
        return BrowserRegistry.getInstance().getActionBar(token);
    }

    /**
     * 通过token获取指定的webview，重新加载新的url
     * @return 始终返回null
     */
    public WebView loadUrl(String token, String url) {
        WebView webView = BrowserRegistry.getInstance().getWebView(token);
        // When the registry has no WebView for the token, nothing is loaded and no error is
        // raised.
        if (webView != null) {
            webView.loadUrl(url);
        }
        return null;
    }

    /**
     * 执行jsbridge事件
     */
    public void fireEvent(String token, String eventName) {
        // Sends the event with an empty string as its data.
        fireEvent(token, eventName, "");
    }

    /**
     * 执行带参数的jsbridge
     * @param token 根据token找到webview实例
     * @param eventName 事件名称
     * @param data 参数
     */
    public void fireEvent(String token, String eventName, String data) {
        // Rejects a null or empty token with IllegalArgumentException before any lookup. eventName
        // and data are not checked here.
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("tag can not be null or empty.");
        }

        WebView webView = BrowserRegistry.getInstance().getWebView(token);
        // Tokens with no WebView, and WebViews that do not implement JSCallbackContext, are
        // skipped without error. For example, a plain WebView registered under the token receives
        // no event.
        if (webView != null && webView instanceof JSCallbackContext) {
            JSCallbackContext context = (JSCallbackContext) webView;
            JsBridge.callJSFireEvent(context, eventName, data);
        }
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * 返回当前的web容器版本名称
     */
    public String getVersion() {
        return "1.2.10";
    }

    /*
     * JsApi应用端控制实现
     */
    @Override
    public void register(String eventName, BrowserJsBridge jsApi) {
        // Forwards to the single JsRegistry.INSTANCE, so registrations made here are shared with
        // anything else using that registry.
        JsRegistry.INSTANCE.register(eventName, jsApi);
    }

    @Override
    public void unregister(String eventName) {
        JsRegistry.INSTANCE.unregister(eventName);
    }

    @Override
    public Set<String> getRegisteredNames() {
        return JsRegistry.INSTANCE.getRegisteredNames();
    }
}
