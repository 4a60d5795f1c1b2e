/*
 * Holds the settings for one in-app browser screen, assembled through the nested
 * BrowserConfigBuilder. The builder starts from defaults, some read from the app's string and
 * colour resources, each setter changes one field and returns the builder, and build() copies
 * every field into a new config through the private constructor. The builder's copy constructor
 * loads an existing config so that a changed variant can be built from it. After build most fields
 * are read-only, but displayMode, jsBridge and the loading and fail text sizes and colours can
 * still be changed. createWebViewConfig maps a subset of the fields onto the separate config class
 * in com.quavivik.browser.config.
 */
package com.quavivik.browser;

import com.quavivik.framework.app.AppEnvironment;

/**
 * Browser Config
 */
public class BrowserConfig {
    /***是否显示actionbar***/
    private final boolean actionBarVisible;
    /***是否显示加载buffer***/
    private boolean showLoading;
    /****是否显示缩放***/
    private boolean supportZoom;
    /**
     * Defaults to the empty string from the builder, not null; setUrl stores any value, null
     * included, without checking.
     */
    private String url;
    /**
     * The constructor always overwrites this initial 1 with the builder's value, whose own default
     * is also 1; setDisplayMode can still change it after build.
     */
    private int displayMode = 1;
    private boolean showNavigation;
    private boolean showRefresh;
    private boolean hideStatusBar;
    /**
     * Null unless the builder's setPageHandler was called; nothing in this class calls it.
     */
    private WebViewLifecycleListener pageHandler;
    private String title;
    private int requestCode;
    /**
     * Not final: setJsBridge can swap it after build, and createWebViewConfig and the copy builder
     * read whatever is current at the time of their call.
     */
    private BrowserJsBridge jsBridge;
    private String subtitle;
    private boolean allowBack;
    private ToolbarStyle titleBarConfig;
    private MenuActionConfig loadingConfig;
    /**
     * Field names and types pair as declared here: actionBarListener holds a ShareListener,
     * pageListener a UrlInterceptor and shareListener a BackPressedListener. The builder setters
     * and the getters keep the same pairing, and createWebViewConfig passes shareListener as the
     * action listener and pageListener as the listener.
     */
    private BrowserManager.ShareListener actionBarListener;
    private BrowserManager.UrlInterceptor pageListener;
    private BrowserManager.BackPressedListener shareListener;
    private boolean keepScreenOn;
    private boolean fullScreen;

    // Loading界面
    private int logoResource;
    /**
     * Defaults to the same drawable id as logoResource, so both show the logo unless one of them
     * is changed.
     */
    private int placeholderResource;
    /**
     * These texts default to localized strings read when the builder is created, so a config keeps
     * the wording of the language active at that moment.
     */
    private String loadingText;
    private String loadFailText;
    private String refreshText;
    private int retryButtonBackground;
    private int retryTextColor;
    // 字号和颜色
    private int loadingTextSize;
    /**
     * Sizes are plain ints, defaulting to 18 for loading and fail text and 16 for textSize; this
     * class applies no unit to them.
     */
    private int failTextSize;
    /**
     * Both colours default to the same colour resource, resolved to an int when the builder is
     * created; their setters still change them after build.
     */
    private int loadingTextColor;
    private int failTextColor;
    private int textSize;


    /**
     * Private, so build() is the only way to get an instance. Each builder field is copied once,
     * so later setter calls on the builder do not reach this config. Object fields such as
     * jsBridge, the listeners and the title bar config remain references shared with the builder.
     */
    private BrowserConfig(BrowserConfigBuilder builder) {
        this.actionBarVisible = builder.actionBarVisible;
        this.showLoading = builder.showLoading;
        this.supportZoom = builder.supportZoom;
        this.url = builder.url;
        this.showNavigation = builder.showNavigation;
        this.showRefresh = builder.showRefresh;
        this.pageHandler = builder.pageHandler;
        this.hideStatusBar = builder.hideStatusBar;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.titleBarConfig = builder.titleBarConfig;
        this.loadingConfig = builder.loadingConfig;
        this.requestCode = builder.requestCode;
        this.allowBack = builder.allowBack;
        this.actionBarListener = builder.actionBarListener;
        this.pageListener = builder.pageListener;
        this.shareListener = builder.shareListener;
        this.jsBridge = builder.jsBridge;
        this.fullScreen = builder.fullScreen;
        this.displayMode = builder.displayMode;

        this.logoResource = builder.logoResource;
        this.placeholderResource = builder.placeholderResource;
        this.loadingText = builder.loadingText;
        this.loadFailText = builder.loadFailText;
        this.retryButtonBackground = builder.retryButtonBackground;
        this.refreshText = builder.refreshText;
        this.retryTextColor = builder.retryTextColor;
        this.loadingTextSize = builder.loadingTextSize;
        this.failTextSize = builder.failTextSize;
        this.loadingTextColor = builder.loadingTextColor;
        this.failTextColor = builder.failTextColor;
        this.textSize = builder.textSize;
        this.keepScreenOn = builder.keepScreenOn;
    }


    /**
     * A builder can be reused: each build() call reads its current fields, so several configs can
     * come from one builder and differ only by the setters called in between.
     */
    public static class BrowserConfigBuilder {
        private boolean actionBarVisible = true;
        private boolean showLoading = true;
        private boolean supportZoom = false;
        private String url = "";
        private boolean showNavigation = true;
        private boolean showRefresh = false;
        private boolean hideStatusBar = false;
        private WebViewLifecycleListener pageHandler;
        private String title;
        private String subtitle;
        private boolean allowBack;
        /**
         * A new default title bar style is built for every builder instance, so configs from
         * separate builders share a style only when one is passed in or copied from another
         * config.
         */
        private ToolbarStyle titleBarConfig = new ToolbarStyle.Builder().setHeight(48)
                .setTitleColor(0xFFFFFFFF).setBackgroundColor(0xFF4CAF50)
                .setIconColor(0xFFFFFFFF).build();
        /**
         * Like the title bar style, this default is built once per builder instance.
         */
        private MenuActionConfig loadingConfig = new MenuActionConfig.Builder().build();
        private int requestCode;
        private BrowserManager.ShareListener actionBarListener;
        private BrowserManager.UrlInterceptor pageListener;
        private BrowserManager.BackPressedListener shareListener;
        /**
         * Every builder creates its own bridge, so two configs built by the same builder share one
         * bridge object, while configs from separate default builders each get a fresh one.
         */
        private BrowserJsBridge jsBridge = new BrowserJsBridge();
        private boolean fullScreen = false;
        private int displayMode = 1;

        // Loading界面
        private int logoResource = R.drawable.web_browser_quavivik_logo;
        private int placeholderResource = R.drawable.web_browser_quavivik_logo;
        /**
         * Field initializers run before either constructor body, so every builder, the copy
         * constructor included, reads these strings and the colours below through AppEnvironment's
         * context. That context must be set up before any builder is created.
         */
        private String loadingText = AppEnvironment.getInstance().getContext().getString(R.string.web_browser_loading);
        private String loadFailText = AppEnvironment.getInstance().getContext().getString(R.string.web_browser_loading_fail);
        private int retryButtonBackground = R.drawable.wb_retry_button_background;
        private String refreshText = AppEnvironment.getInstance().getContext().getString(R.string.web_browser_refresh);
        /**
         * The default is a drawable resource id, stored unchanged like any int later passed to
         * setRetryTextColor.
         */
        private int retryTextColor = R.drawable.wb_retry_button_text_color;
        // 字号和颜色
        private int loadingTextSize = 18;
        private int failTextSize = 18;
        private int loadingTextColor = AppEnvironment.getInstance().getContext().getResources().getColor(R.color.web_browser_loading_text_color);
        private int failTextColor = AppEnvironment.getInstance().getContext().getResources().getColor(R.color.web_browser_loading_text_color);
        private int textSize = 16;

        private boolean keepScreenOn = false;

        public BrowserConfigBuilder() {
        }

        /**
         * Overwrites every field with the old config's current value, including displayMode,
         * jsBridge and any text sizes or colours changed after that config was built. References
         * are copied, not the objects, so the new builder shares the old config's bridge,
         * listeners and style objects. A null oldConfig throws NullPointerException at the first
         * getter.
         */
        public BrowserConfigBuilder(BrowserConfig oldConfig) {
            this.actionBarVisible = oldConfig.isActionBarVisible();
            this.showLoading = oldConfig.isShowLoading();
            this.supportZoom = oldConfig.isSupportZoom();
            this.url = oldConfig.getUrl();
            this.showNavigation = oldConfig.isShowNavigation();
            this.showRefresh = oldConfig.isShowRefresh();
            this.pageHandler = oldConfig.getPageHandler();
            this.hideStatusBar = oldConfig.isHideStatusBar();
            this.title = oldConfig.getTitle();
            this.subtitle = oldConfig.getSubtitle();
            this.titleBarConfig = oldConfig.getTitleBarConfig();
            this.loadingConfig = oldConfig.getLoadingConfig();
            this.requestCode = oldConfig.getRequestCode();
            this.allowBack = oldConfig.isAllowBack();
            this.actionBarListener = oldConfig.getActionBarListener();
            this.pageListener = oldConfig.getPageListener();
            this.shareListener = oldConfig.getShareListener();
            this.jsBridge = oldConfig.getJsBridge();
            this.fullScreen = oldConfig.isFullScreen();
            this.displayMode = oldConfig.getDisplayMode();

            this.logoResource = oldConfig.getLogoResource();
            this.placeholderResource = oldConfig.getPlaceholderResource();
            this.loadingText = oldConfig.getLoadingText();
            this.loadFailText = oldConfig.getLoadFailText();
            this.retryButtonBackground = oldConfig.getRetryButtonBackground();
            this.refreshText = oldConfig.getRefreshText();
            this.retryTextColor = oldConfig.getRetryTextColor();
            this.loadingTextSize = oldConfig.getLoadingTextSize();
            this.failTextSize = oldConfig.getFailTextSize();
            this.loadingTextColor = oldConfig.getLoadingTextColor();
            this.failTextColor = oldConfig.getFailTextColor();
            this.textSize = oldConfig.getTextSize();
            this.keepScreenOn = oldConfig.isKeepScreenOn();
        }


        /**
         * The flag becomes actionBarVisible, which the constructor copies into the config's only
         * final field.
         */
        public BrowserConfigBuilder setActionBarVisible(boolean firstFlag) {
            this.actionBarVisible = firstFlag;
            return this;
        }

        public BrowserConfigBuilder setSupportZoom(boolean supportZoom) {
            this.supportZoom = supportZoom;
            return this;
        }

        public BrowserConfigBuilder setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        public BrowserConfigBuilder setShowNavigation(boolean showNavigation) {
            this.showNavigation = showNavigation;
            return this;
        }

        public BrowserConfigBuilder setShowRefresh(boolean showRefresh) {
            this.showRefresh = showRefresh;
            return this;
        }

        public BrowserConfigBuilder setHideStatusBar(boolean hideStatusBar) {
            this.hideStatusBar = hideStatusBar;
            return this;
        }

        public BrowserConfigBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public BrowserConfigBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public BrowserConfigBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public BrowserConfigBuilder setPageHandler(WebViewLifecycleListener pageHandler) {
            this.pageHandler = pageHandler;
            return this;
        }

        public BrowserConfigBuilder setPageListener(BrowserManager.UrlInterceptor pageListener) {
            this.pageListener = pageListener;
            return this;
        }

        public BrowserConfigBuilder setActionBarListener(BrowserManager.ShareListener listener) {
            this.actionBarListener = listener;
            return this;
        }

        public BrowserConfigBuilder setShareListener(BrowserManager.BackPressedListener shareListener) {
            this.shareListener = shareListener;
            return this;
        }

        /**
         * No setter in this builder checks its argument, so passing null here replaces the default
         * style with null.
         */
        public BrowserConfigBuilder setTitleBarConfig(ToolbarStyle titleBarConfig) {
            this.titleBarConfig = titleBarConfig;
            return this;
        }

        public BrowserConfigBuilder setLoadingConfig(MenuActionConfig loadingConfig) {
            this.loadingConfig = loadingConfig;
            return this;
        }

        public BrowserConfigBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public BrowserConfigBuilder setJsBridge(BrowserJsBridge jsBridge) {
            this.jsBridge = jsBridge;
            return this;
        }

        public BrowserConfigBuilder setAllowBack(boolean allowBack) {
            this.allowBack = allowBack;
            return this;
        }

        public BrowserConfigBuilder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        /**
         * Any int is accepted; no range is checked here.
         */
        public BrowserConfigBuilder setDisplayMode(int diaplayMode) {
            this.displayMode = diaplayMode;
            return this;
        }

        public BrowserConfigBuilder setKeepScreenOn(boolean keepScreenOn) {
            this.keepScreenOn = keepScreenOn;
            return this;
        }


        public BrowserConfigBuilder setLogoResource(int resource) {
            this.logoResource = resource;
            return this;
        }

        public BrowserConfigBuilder setPlaceholderResource(int resource) {
            this.placeholderResource = resource;
            return this;
        }

        public BrowserConfigBuilder setRetryButtonBackground(int resource) {
            this.retryButtonBackground = resource;
            return this;
        }

        public BrowserConfigBuilder setRetryTextColor(int color) {
            this.retryTextColor = color;
            return this;
        }

        public BrowserConfigBuilder setLoadingTextSize(int textSize) {
            this.loadingTextSize = textSize;
            return this;
        }

        public BrowserConfigBuilder setFailTextSize(int failTextSize) {
            this.failTextSize = failTextSize;
            return this;
        }

        public BrowserConfigBuilder setLoadingTextColor(int color) {
            this.loadingTextColor = color;
            return this;
        }

        public BrowserConfigBuilder setFailTextColor(int color) {
            this.failTextColor = color;
            return this;
        }


        public BrowserConfigBuilder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }


        public BrowserConfigBuilder setLoadingText(String loadingText) {
            this.loadingText = loadingText;
            return this;
        }

        public BrowserConfigBuilder setLoadFailText(String loadFailText) {
            this.loadFailText = loadFailText;
            return this;
        }


        public BrowserConfigBuilder setRefreshText(String refreshText) {
            this.refreshText = refreshText;
            return this;
        }


        /**
         * Each call returns a new config; calling it twice on one builder gives two configs that
         * share the builder's jsBridge, listeners and style objects.
         */
        public BrowserConfig build() {
            return new BrowserConfig(this);
        }

    }


    public boolean isActionBarVisible() {
        return actionBarVisible;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public boolean isSupportZoom() {
        return supportZoom;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the latest value, which setDisplayMode may have changed after build.
     */
    public int getDisplayMode() {
        return displayMode;
    }

    public boolean isShowNavigation() {
        return showNavigation;
    }

    public boolean isShowRefresh() {
        return showRefresh;
    }

    public boolean isHideStatusBar() {
        return hideStatusBar;
    }

    public MenuActionConfig getLoadingConfig() {
        return loadingConfig;
    }

    public WebViewLifecycleListener getPageHandler() {
        return pageHandler;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public ToolbarStyle getTitleBarConfig() {
        return titleBarConfig;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isAllowBack() {
        return allowBack;
    }

    public BrowserManager.ShareListener getActionBarListener() {
        return actionBarListener;
    }

    public BrowserManager.UrlInterceptor getPageListener() {
        return pageListener;
    }

    public BrowserManager.BackPressedListener getShareListener() {
        return shareListener;
    }

    public BrowserJsBridge getJsBridge() {
        return jsBridge;
    }

    /**
     * Replacing the bridge after build affects later createWebViewConfig calls and builders copied
     * from this config.
     */
    public void setJsBridge(BrowserJsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Unlike the other post-build setters, this one returns the config so that calls can be
     * chained.
     */
    public BrowserConfig setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        return this;
    }

    public int getLogoResource() {
        return logoResource;
    }

    public int getPlaceholderResource() {
        return placeholderResource;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public String getLoadFailText() {
        return loadFailText;
    }

    public int getRetryButtonBackground() {
        return retryButtonBackground;
    }

    public String getRefreshText() {
        return refreshText;
    }

    public int getRetryTextColor() {
        return retryTextColor;
    }

    public int getLoadingTextSize() {
        return loadingTextSize;
    }

    /**
     * This setter and the three below it change the config in place, so every holder of this
     * config reference sees the new size or colour.
     */
    public void setLoadingTextSize(int loadingTextSize) {
        this.loadingTextSize = loadingTextSize;
    }

    public int getFailTextSize() {
        return failTextSize;
    }

    public void setFailTextSize(int failTextSize) {
        this.failTextSize = failTextSize;
    }

    public int getLoadingTextColor() {
        return loadingTextColor;
    }

    public void setLoadingTextColor(int loadingTextColor) {
        this.loadingTextColor = loadingTextColor;
    }

    public int getFailTextColor() {
        return failTextColor;
    }

    public void setFailTextColor(int failTextColor) {
        this.failTextColor = failTextColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }


    /**
     * 转换为 WebView 使用的 Config
     *
     * @return WebView 的 Config
     */
    public com.quavivik.browser.config.BrowserConfig createWebViewConfig() {
        // Each call builds a new object of the separate com.quavivik.browser.config.BrowserConfig
        // class. Loading-screen texts, resources, colours, sizes, display mode, request code,
        // title bar and loading configs, and keep-screen-on are not passed to it.
        return new com.quavivik.browser.config.BrowserConfig.Builder()
                .setTitle(this.getTitle())
                .setUrl(this.getUrl())
                .setActionListener(this.getShareListener())
                .setCloseButtonVisible(this.isAllowBack())
                .setToolbarVisible(this.isActionBarVisible())
                .setBackEnabled(this.isShowNavigation())
                .setRefreshEnabled(this.isShowRefresh())
                .setJsRegistry(this.getJsBridge())
                .setListener(this.getPageListener())
                .setDebugEnabled(!this.isShowLoading())
                .setCacheEnabled(this.isFullScreen())
                .build();
    }
}
