/*
 * Hosts an HJWebViewLayout and loads a url into it with the config and JS bridge cached under a
 * time tag. nextTimeTag supplies the tags; createWithOptions builds and caches a config for
 * embedding the fragment, while create reuses a tag the activity has already cached. onCreate
 * reads the url and tag from the arguments and resolves the config, and onCreateView inflates the
 * layout and starts loading. The getters expose the layout and its WebView, both null until the
 * view exists.
 */
package com.quavivik.browser.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.browser.BrowserConfig;
import com.quavivik.browser.BrowserJsBridge;
import com.quavivik.browser.R;
import com.quavivik.browser.helper.BrowserOptionsCache;

/**
 * WebBrowser的Fragment
 */
public class HJWebViewFragment extends Fragment
{
    private HJWebViewLayout webViewLayout;

    private BrowserConfig options;

    private BrowserJsBridge hostExtension;

    private String url;

    private String timeTag;

    /**
     * Last tag handed out; shared by all callers and guarded by the synchronized nextTimeTag.
     */
    private static long lastTimeTag;

    static synchronized String nextTimeTag()
    {
        // Follows the clock but never repeats or goes back: with last 1000 and clock 1000 it gives
        // 1001, then with clock 1500 it gives 1500.
        lastTimeTag = Math.max(System.currentTimeMillis(), lastTimeTag + 1);
        return String.valueOf(lastTimeTag);
    }
    
    public static <T extends BrowserJsBridge> HJWebViewFragment createWithOptions(String url, T extension)
    {
        String timestamp = nextTimeTag();
        // A config holding only the host bridge; every other option keeps the builder default.
        BrowserConfig option = new BrowserConfig.BrowserConfigBuilder().setJsBridge(extension).build();
        BrowserOptionsCache.getInstance().putOptions(timestamp, option);
        
        HJWebViewFragment fragment = new HJWebViewFragment();
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putString("time", timestamp);
        fragment.setArguments(b);
        
        return fragment;
    }
    
    /**
     * The caller must already have cached a config under timeTag, or onCreate falls back to a
     * default config.
     */
    static HJWebViewFragment create(String url, String timeTag)
    {
        HJWebViewFragment fragment = new HJWebViewFragment();
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putString("time", timeTag);
        fragment.setArguments(b);
        
        return fragment;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Expects the arguments set by create or createWithOptions.
        url = getArguments().getString("url");
        timeTag = getArguments().getString("time");
        // Falls back to a default config when nothing is cached under this time tag, such as
        // after the process was restarted.
        options = BrowserOptionsCache.getInstance().getOptions(timeTag);
        if (options == null)
        {
            options = new BrowserConfig.BrowserConfigBuilder().build();
            BrowserOptionsCache.getInstance().putOptions(timeTag, options);
        }
        // The bridge comes from whichever config was resolved, cached or default, and is passed to
        // loadForPackage in onCreateView.
        hostExtension = options.getJsBridge();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated without a parent; the returned root becomes the fragment's view.
        View rootView = inflater.inflate(R.layout.fragment_hj_test_web_browser, null);
        webViewLayout = (HJWebViewLayout)rootView.findViewById(R.id.hj_web_view_layout);
        // 加载地址
        webViewLayout.loadForPackage(url, timeTag, hostExtension);

        return rootView;
    }

    public void clearLayoutCallback()
    {
        if (webViewLayout != null)
        {
            // 取消回调
            webViewLayout.goBack((HJWebViewLayout.BackListenerAdapter)null);
        }
    }

    public void setLayoutCallback(HJWebViewLayout.BackListenerAdapter adapter)
    {
        if (webViewLayout != null)
        {
            // 设置回调
            webViewLayout.goBack(adapter);
        }
    }

    public HJWebView getWebView()
    {
        // Null until onCreateView has run.
        return webViewLayout == null ? null : webViewLayout.getWebView();
    }

    public HJWebViewLayout getWebViewLayout()
    {
        return webViewLayout;
    }
}
