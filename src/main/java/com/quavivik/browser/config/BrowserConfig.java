/*
 * Holds the settings one browser screen is opened with: toolbar, back and refresh switches, title,
 * start URL, close button, URL interceptor, back-press listener, JS bridge registry, and debug and
 * cache flags. Instances come only from Builder.build, because the constructor is private. There
 * are no setters, so a config keeps the values it was built with. Callers chain Builder setters in
 * any order and call build last; any setter left uncalled keeps the Builder's default.
 */
package com.quavivik.browser.config;

import com.quavivik.browser.BrowserJsBridge;
import com.quavivik.browser.BrowserManager;

/**
 * browser 配置信息
 */
public class BrowserConfig {
        /**
         * 顶部栏是否显示
         */
        private boolean toolbarVisible;
        /**
         * 是否显示后退
         */
        private boolean backEnabled;
        /**
         * 是否显示刷新按钮
         */
        private boolean refreshEnabled;

        /**
         * 标题
         */
        private String title;

        /**
         * 加载的 URL
         */
        private String url;

        /**
         * 关闭按钮是否显示
         */
        private boolean closeButtonVisible;

        /**
         * URL 拦截回调
         */
        private BrowserManager.UrlInterceptor listener;

        /**
         * Browser 的事件监听
         */
        private BrowserManager.BackPressedListener actionListener;
        /**
         * js 注册信息
         */
        private BrowserJsBridge jsRegistry;
        /**
         * Unlike the fields above, these two have no Javadoc; both come straight from the Builder,
         * where they default to false.
         */
        private boolean debugEnabled;
        private boolean cacheEnabled;



        /**
         * Private so that Builder.build is the only way in. Each argument is copied into its
         * field, so a new setting must be added to the field list, this parameter list and the
         * build call together.
         */
        private BrowserConfig(boolean toolbarVisible, boolean backEnabled, boolean refreshEnabled, String title, String url, boolean closeButtonVisible,
                              BrowserManager.UrlInterceptor listener, BrowserManager.BackPressedListener actionListener, BrowserJsBridge jsRegistry, boolean
                                      debugEnabled, boolean cacheEnabled) {
                this.toolbarVisible = toolbarVisible;
                this.backEnabled = backEnabled;
                this.refreshEnabled = refreshEnabled;
                this.title = title;
                this.url = url;
                this.closeButtonVisible = closeButtonVisible;
                this.listener = listener;
                this.actionListener = actionListener;
                this.jsRegistry = jsRegistry;
                this.debugEnabled = debugEnabled;
                this.cacheEnabled = cacheEnabled;
        }


        /**
         * Getters return the stored values unchanged; the String and object ones are null when the
         * Builder never set them.
         */
        public boolean getToolbarVisible() {
                return toolbarVisible;
        }

        public boolean getBackEnabled() {
                return backEnabled;
        }

        public boolean getRefreshEnabled() {
                return refreshEnabled;
        }

        public String getTitle() {
                return title;
        }

        public String getUrl() {
                return url;
        }

        public boolean getCloseButtonVisible() {
                return closeButtonVisible;
        }

        public BrowserManager.UrlInterceptor getListener() {
                return listener;
        }

        public BrowserManager.BackPressedListener getActionListener() {
                return actionListener;
        }

        public BrowserJsBridge getJsRegistry() {
                return jsRegistry;
        }

        public boolean getDebugEnabled() {
                return debugEnabled;
        }

        public boolean getCacheEnabled() {
                return cacheEnabled;
        }

        /**
         * Defaults are back enabled; toolbar, refresh, close button, debug and cache off; and
         * title, url, listener and actionListener null. Each setter returns this for chaining, and
         * a later call to the same setter overwrites an earlier one.
         */
        public static class Builder {
                private boolean toolbarVisible = false;
                private boolean backEnabled = true;
                private boolean refreshEnabled = false;

                private String title;
                private String url;
                /**
                 * Has no initializer, so it takes Java's default false, like the flags set
                 * explicitly above.
                 */
                private boolean closeButtonVisible;
                private BrowserManager.UrlInterceptor listener;
                private BrowserManager.BackPressedListener actionListener;
                /**
                 * Created once per Builder, so every config built from the same Builder shares
                 * this one bridge object unless setJsRegistry swaps it.
                 */
                private BrowserJsBridge jsRegistry = new BrowserJsBridge();
                private boolean debugEnabled = false;
                private boolean cacheEnabled = false;

                public Builder setToolbarVisible(boolean toolbarVisible) {
                        this.toolbarVisible = toolbarVisible;
                        return this;
                }

                public Builder setBackEnabled(boolean backEnabled) {
                        this.backEnabled = backEnabled;
                        return this;
                }

                public Builder setRefreshEnabled(boolean refreshEnabled) {
                        this.refreshEnabled = refreshEnabled;
                        return this;
                }

                public Builder setTitle(String title) {
                        this.title = title;
                        return this;
                }

                public Builder setUrl(String url) {
                        this.url = url;
                        return this;
                }

                public Builder setCloseButtonVisible(boolean closeButtonVisible) {
                        this.closeButtonVisible = closeButtonVisible;
                        return this;
                }

                /**
                 * Stores the argument as given, including null, which replaces the default bridge.
                 */
                public Builder setJsRegistry(BrowserJsBridge jsRegistry) {
                        this.jsRegistry = jsRegistry;
                        return this;
                }

                public Builder setListener(BrowserManager.UrlInterceptor listener) {
                        this.listener = listener;
                        return this;
                }

                public Builder setActionListener(BrowserManager.BackPressedListener actionListener) {
                        this.actionListener = actionListener;
                        return this;
                }

                public Builder setDebugEnabled(boolean debugEnabled) {
                        this.debugEnabled = debugEnabled;
                        return this;
                }

                public Builder setCacheEnabled(boolean cacheEnabled) {
                        this.cacheEnabled = cacheEnabled;
                        return this;
                }

                /**
                 * Can be called more than once; each call makes a new config from the Builder's
                 * current values. For example, build, then setUrl, then build gives two configs
                 * with different URLs but the same jsRegistry object.
                 */
                public BrowserConfig build() {
                        return new BrowserConfig(toolbarVisible, backEnabled, refreshEnabled, title, url, closeButtonVisible, listener,
                                        actionListener, jsRegistry, debugEnabled, cacheEnabled);
                }
        }
}
