/*
 * Keeps per-browser objects in a process-wide singleton. Seven string-keyed HashMaps hold JS
 * bridges, page handlers, action bar views, WebViews, toolbar styles, menu action configs and
 * browser configs, each with put, get and remove. Every put ignores a null key or value and never
 * overwrites an existing key, so the first registration under a key stays until it is removed.
 * Each map is recreated on access if it has become null. No method synchronizes, so access from
 * several threads is not coordinated.
 */
package com.quavivik.browser;

import android.webkit.WebView;

import com.quavivik.acionbar.AbsActionBarActivity;
import com.quavivik.js.JsBridge;

import java.util.HashMap;

public class BrowserRegistry {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static BrowserRegistry instance = new BrowserRegistry();
    public static BrowserRegistry getInstance() {
        return instance;
    }

    private HashMap<String, JsBridge> jsHandlers = new HashMap<>();
    private HashMap<String, WebViewLifecycleListener> pageHandlers = new HashMap<>();
    /**
     * These five maps are public, so callers can read, write or null them directly and bypass the
     * put rules; the private accessors below recreate a nulled map on its next use.
     */
    public HashMap<String, AbsActionBarActivity.ActionBarViews> actionBars = new HashMap<>();
    public HashMap<String, WebView> webViews = new HashMap<>();
    public HashMap<String, ToolbarStyle> titleBarConfigs = new HashMap<>();
    public HashMap<String, MenuActionConfig> loadingConfigs = new HashMap<>();
    public HashMap<String, BrowserConfig> configs = new HashMap<>();

    private HashMap<String, JsBridge> getJsHandlerMap() {
        if (jsHandlers == null) {
            jsHandlers = new HashMap<>();
        }
        return jsHandlers;
    }

    private HashMap<String, BrowserConfig> getConfigMap() {
        if (configs == null) {
            configs = new HashMap<>();
        }
        return configs;
    }

    private HashMap<String, WebViewLifecycleListener> getPageHandlerMap() {
        if (pageHandlers == null) {
            pageHandlers = new HashMap<>();
        }
        return pageHandlers;
    }

    /**
     * Example: putJsHandler("a", b1) followed by putJsHandler("a", b2) leaves b1 stored; to
     * replace it, call removeJsHandler("a") first.
     */
    public void putJsHandler(String key, JsBridge handler) {
        if (key != null && handler != null) {
            if (!getJsHandlerMap().containsKey(key)) {
                getJsHandlerMap().put(key, handler);
            }
        }
    }

    /**
     * Returns null for a key never registered, null included, since putJsHandler rejects null
     * keys.
     */
    public JsBridge getJsHandler(String key) {
        return getJsHandlerMap().get(key);
    }

    /**
     * Removes only when the stored value is non-null; because putJsHandler rejects null values and
     * this map is private, this acts like a plain remove.
     */
    public void removeJsHandler(String key) {
        if (getJsHandlerMap().get(key) != null) {
            getJsHandlerMap().remove(key);
        }
    }

    /**
     * An older config stays under an existing key, so a rebuilt config needs removeConfig before
     * it can be registered.
     */
    public void putConfig(String key, BrowserConfig handler) {
        if (key != null && handler != null) {
            if (!getConfigMap().containsKey(key)) {
                getConfigMap().put(key, handler);
            }
        }
    }

    public BrowserConfig getConfig(String key) {
        return getConfigMap().get(key);
    }

    public void removeConfig(String key) {
        if (getConfigMap().get(key) != null) {
            getConfigMap().remove(key);
        }
    }

    public void putPageHandler(String key, WebViewLifecycleListener handler) {
        if (key != null && handler != null) {
            if (!getPageHandlerMap().containsKey(key)) {
                getPageHandlerMap().put(key, handler);
            }
        }
    }

    public WebViewLifecycleListener getPageHandler(String key) {
        return getPageHandlerMap().get(key);
    }

    public void removePageHandler(String key) {
        if (getPageHandlerMap().get(key) != null) {
            getPageHandlerMap().remove(key);
        }
    }

    private HashMap<String, AbsActionBarActivity.ActionBarViews> getActionBarMap() {
        if (actionBars == null) {
            actionBars = new HashMap<>();
        }
        return actionBars;
    }


    public void putActionBar(String key, AbsActionBarActivity.ActionBarViews handler) {
        if (key != null && handler != null) {
            if (!getActionBarMap().containsKey(key)) {
                getActionBarMap().put(key, handler);
            }
        }
    }

    public AbsActionBarActivity.ActionBarViews getActionBar(String key) {
        return getActionBarMap().get(key);
    }

    public void removeActionBar(String key) {
        if (getActionBarMap().get(key) != null) {
            getActionBarMap().remove(key);
        }
    }

    private HashMap<String, WebView> getWebViewMap() {
        if (webViews == null) {
            webViews = new HashMap<>();
        }
        return webViews;
    }

    /**
     * The map holds a strong reference to the WebView, so it stays reachable until removeWebView
     * is called for its key.
     */
    public void putWebView(String key, WebView handler) {
        if (key != null && handler != null) {
            if (!getWebViewMap().containsKey(key)) {
                getWebViewMap().put(key, handler);
            }
        }
    }


    public WebView getWebView(String key) {
        return getWebViewMap().get(key);
    }


    public void removeWebView(String key) {
        if (getWebViewMap().get(key) != null) {
            getWebViewMap().remove(key);
        }
    }


    private HashMap<String, ToolbarStyle> getTitleBarConfigMap() {
        if (titleBarConfigs == null) {
            titleBarConfigs = new HashMap<>();
        }
        return titleBarConfigs;
    }

    public void putTitleBarConfig(String key, ToolbarStyle handler) {
        if (key != null && handler != null) {
            if (!getTitleBarConfigMap().containsKey(key)) {
                getTitleBarConfigMap().put(key, handler);
            }
        }
    }

    public ToolbarStyle getTitleBarConfig(String key) {
        return getTitleBarConfigMap().get(key);
    }


    public void removeTitleBarConfig(String key) {
        if (getTitleBarConfigMap().get(key) != null) {
            getTitleBarConfigMap().remove(key);
        }
    }

    private HashMap<String, MenuActionConfig> getLoadingConfigMap() {
        if (loadingConfigs == null) {
            loadingConfigs = new HashMap<>();
        }
        return loadingConfigs;
    }


    public void putLoadingConfig(String key, MenuActionConfig handler) {
        if (key != null && handler != null) {
            if (!getLoadingConfigMap().containsKey(key)) {
                getLoadingConfigMap().put(key, handler);
            }
        }
    }

    public MenuActionConfig getLoadingConfig(String key) {
        return getLoadingConfigMap().get(key);
    }

    public void removeLoadingConfig(String key) {
        if (getLoadingConfigMap().get(key) != null) {
            getLoadingConfigMap().remove(key);
        }
    }

}
