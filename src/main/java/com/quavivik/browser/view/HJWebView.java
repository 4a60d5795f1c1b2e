/*
 * Turns on JavaScript, DOM storage, database and file access and routes each WebViewClient and
 * WebChromeClient event it overrides to one WebViewListener, answering with defaults when no
 * listener is set. Bridge scripts arrive through executeScript and always run via loadUrl on the
 * main thread. While the view is attached and a NetworkStateListener has been set, a connectivity
 * receiver reports only changes in availability. It unregisters on detach. A flag decides whether
 * long presses reach the WebView or are consumed.
 */
package com.quavivik.browser.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavivik.common.util.NetworkUtils;
import com.quavivik.js.JSCallbackContext;

/**
 * The browser's WebView. It runs the bridge's answers in the page (JSCallbackContext), passes the
 * WebViewClient and WebChromeClient events to one WebViewListener, tells a NetworkStateListener
 * when the network comes or goes while it is on screen, and can refuse long presses.
 */
public class HJWebView extends WebView implements JSCallbackContext {

    /**
     * Bound to the main looper so executeScript can move calls made on other threads onto the UI
     * thread, which is where WebView methods such as loadUrl are meant to run.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Read again at every event, so a new listener takes effect at the next callback. Null makes
     * the forwarding clients below give their own default answers.
     */
    private WebViewListener webViewListener;

    private NetworkStateListener networkStateListener;

    /**
     * Non-null exactly while registered. It also works as the flag that stops
     * registerNetworkReceiver from registering twice.
     */
    private BroadcastReceiver networkReceiver;

    /**
     * Boxed so that null can stand for no known state. Set to the current availability at
     * registration.
     */
    private Boolean lastConnected;

    /**
     * True by default, so long presses behave as in a plain WebView until
     * setSupportLongPress(false).
     */
    private boolean supportLongPress = true;

    /**
     * Every constructor ends in init, so the settings and forwarding clients are in place however
     * the view is created.
     */
    public HJWebView(Context context) {
        super(context);
        init();
    }

    public HJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HJWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        // JavaScript must be on for the bridge's scripts to run. Wide viewport with overview mode
        // zooms pages laid out wider than the screen out to the view's width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // These two clients are what feed the listener. Calling the platform setWebViewClient or
        // setWebChromeClient from outside would replace them and cut the listener off.
        super.setWebViewClient(new ListenerWebViewClient());
        super.setWebChromeClient(new ListenerWebChromeClient());
        // Returning true consumes the long press, so the WebView's own text selection and context
        // menu never run.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consumed (no selection, no context menu) unless long presses are supported.
                return !supportLongPress;
            }
        });
    }

    /**
     * Runs the script in the page, on the main thread whichever thread asks.
     */
    @Override
    public void executeScript(final String script) {
        // A null script is ignored rather than passed to loadUrl.
        if (script == null) {
            return;
        }
        // On the main thread the script runs at once. From any other thread it is posted, so
        // scripts posted from one thread run in the order they were posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(script);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(script);
                }
            });
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns forwarding off.
     */
    public void setWebViewListener(WebViewListener listener) {
        this.webViewListener = listener;
    }

    /**
     * The same as setWebViewListener, for a listener that overrides only some events.
     */
    public void setWebViewClient(HJWebViewClient client) {
        // HJWebViewClient implements WebViewListener, so this overload only hands it on.
        setWebViewListener(client);
    }

    public void setNetworkStateListener(NetworkStateListener listener) {
        this.networkStateListener = listener;
        // If the view is already on screen, the receiver starts now; otherwise onAttachedToWindow
        // starts it. Passing null does not unregister; the receiver stays registered until detach
        // but reports to no one.
        if (listener != null && isAttachedToWindow()) {
            registerNetworkReceiver();
        }
    }

    /**
     * @param support false makes a long press do nothing (no text selection, no menu)
     */
    public void setSupportLongPress(boolean support) {
        this.supportLongPress = support;
        // Keeps the view long-clickable so the listener installed in init still receives long
        // presses and decides by the flag.
        setLongClickable(true);
    }

    /**
     * Whether the page's content may lie under the status bar: with true the view no longer keeps
     * clear of the system bars.
     */
    public void setWebViewOption(boolean overlapStatusBar) {
        // True turns fitsSystemWindows off, so the view takes no padding for the status bar.
        setFitsSystemWindows(!overlapStatusBar);
        // Asks for the insets to be sent again so the new fitsSystemWindows value applies now.
        requestApplyInsets();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With no listener, nothing is registered; a later setNetworkStateListener call registers
        // while attached.
        if (networkStateListener != null) {
            registerNetworkReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops reports while the view is off screen and releases the
        // receiver, which refers back to this view.
        unregisterNetworkReceiver();
        super.onDetachedFromWindow();
    }

    private void registerNetworkReceiver() {
        // Attach and setNetworkStateListener can both reach here, and only the first call may
        // register.
        if (networkReceiver != null) {
            return;
        }
        // Seeding the current state means the first broadcast after registering is dropped if it
        // matches. For example, if the network is up here, a broadcast saying up is skipped, and a
        // later one saying down reports false.
        lastConnected = NetworkUtils.isNetworkAvailable(getContext());
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Availability is read from NetworkUtils each time rather than from the intent, so
                // each broadcast is judged by the state at that moment.
                boolean connected = NetworkUtils.isNetworkAvailable(context);
                // The sticky broadcast on registering and repeats of the same state are not news.
                if (lastConnected != null && lastConnected == connected) {
                    return;
                }
                lastConnected = connected;
                // The listener may have been set to null after registration, because the receiver
                // stays registered until detach.
                if (networkStateListener != null) {
                    networkStateListener.onNetworkStateChanged(connected);
                }
            }
        };
        // Registered on getContext(), the same context unregisterNetworkReceiver uses.
        getContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver the context does
            // not hold. That is caught and logged here.
            try {
                getContext().unregisterReceiver(networkReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Cleared even when unregistering failed, so the next attach registers a new receiver.
            networkReceiver = null;
        }
    }

    /**
     * Told when the network comes (true) or goes (false) while the view is on screen.
     */
    public interface NetworkStateListener {
        void onNetworkStateChanged(boolean isConnected);
    }

    /**
     * The page's loading and the page's requests to the browser: the WebViewClient and
     * WebChromeClient events in one place.
     */
    public interface WebViewListener {

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onProgressChanged(WebView view, int newProgress);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onReceivedTitle(WebView view, String title);

        /**
         * True means the listener has dealt with the URL and the WebView will not load it.
         */
        boolean shouldOverrideUrlLoading(WebView view, String url);

        /**
         * Returning null lets the WebView fetch the resource itself. WebView calls this off the UI
         * thread.
         */
        WebResourceResponse shouldInterceptRequest(WebView view, String url);

        WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

        boolean onConsoleMessage(ConsoleMessage consoleMessage);

        /**
         * For these page dialogs, true means the listener handles the dialog and must confirm or
         * cancel the result itself. False lets the WebView show its own dialog.
         */
        boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

        boolean onJsAlert(WebView view, String url, String message, JsResult result);

        boolean onJsConfirm(WebView view, String url, String message, JsResult result);

        /**
         * True lets the WebView interrupt the long-running script; false lets it continue.
         */
        boolean onJsTimeout();

        boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result);

        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

        void onHideCustomView();

        /**
         * Each legacy chooser must end with uploadMsg.onReceiveValue, null for no file, or the
         * page waits for an answer.
         */
        void openFileChooser(ValueCallback uploadMsg);

        void openFileChooser(ValueCallback uploadMsg, String acceptType);

        void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture);

        /**
         * True means the listener takes the request and will answer through filePathCallback.
         */
        boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                WebChromeClient.FileChooserParams fileChooserParams);
    }

    /**
     * A WebViewListener that does what the WebView does by default; override the events needed.
     */
    public static class HJWebViewClient implements WebViewListener {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return null;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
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
            // Matches the WebChromeClient default.
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return false;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        }

        @Override
        public void onHideCustomView() {
        }

        @Override
        public void openFileChooser(ValueCallback uploadMsg) {
            // Answers null so the page learns no file was chosen instead of waiting.
            uploadMsg.onReceiveValue(null);
        }

        @Override
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            uploadMsg.onReceiveValue(null);
        }

        @Override
        public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
            uploadMsg.onReceiveValue(null);
        }

        @Override
        public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                       WebChromeClient.FileChooserParams fileChooserParams) {
            // False tells the WebView this listener does not handle the chooser.
            return false;
        }
    }

    private class ListenerWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Platform handling runs first, then the listener hears of the event.
            super.onPageStarted(view, url, favicon);
            if (webViewListener != null) {
                webViewListener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (webViewListener != null) {
                webViewListener.onPageFinished(view, url);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (webViewListener != null) {
                webViewListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With no listener, false lets the WebView load the URL itself.
            return webViewListener != null && webViewListener.shouldOverrideUrlLoading(view, url);
        }

        @Override
        @SuppressWarnings("deprecation")
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Null, with or without a listener, means normal loading.
            return webViewListener != null ? webViewListener.shouldInterceptRequest(view, url) : null;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return webViewListener != null ? webViewListener.shouldInterceptRequest(view, request) : null;
        }
    }

    private class ListenerWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (webViewListener != null) {
                webViewListener.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (webViewListener != null) {
                webViewListener.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Without a listener, the platform's default handling of console messages applies.
            return webViewListener != null ? webViewListener.onConsoleMessage(consoleMessage)
                    : super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // False without a listener, so the WebView shows its default dialog.
            return webViewListener != null && webViewListener.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return webViewListener != null && webViewListener.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return webViewListener != null && webViewListener.onJsConfirm(view, url, message, result);
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean onJsTimeout() {
            // Without a listener, true lets the WebView stop the script, as the listener default
            // does.
            return webViewListener == null || webViewListener.onJsTimeout();
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return webViewListener != null && webViewListener.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A listener that shows the view must call callback.onCustomViewHidden when it hides
            // it.
            if (webViewListener != null) {
                webViewListener.onShowCustomView(view, callback);
            } else {
                // With no one to show the custom view, it is declared hidden at once so the page
                // does not assume it is showing.
                callback.onCustomViewHidden();
            }
        }

        @Override
        public void onHideCustomView() {
            if (webViewListener != null) {
                webViewListener.onHideCustomView();
            }
        }

        // Called by name on Android 3.0-4.4 (not part of the public WebChromeClient).
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // Without a listener, the answer is null (no file), so the page's upload is not left
            // pending.
            if (webViewListener != null) {
                webViewListener.openFileChooser(uploadMsg);
            } else {
                uploadMsg.onReceiveValue(null);
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (webViewListener != null) {
                webViewListener.openFileChooser(uploadMsg, acceptType);
            } else {
                uploadMsg.onReceiveValue(null);
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (webViewListener != null) {
                webViewListener.openFileChooser(uploadMsg, acceptType, capture);
            } else {
                uploadMsg.onReceiveValue(null);
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Maps the platform callback to the listener's four-argument openFileChooser. Without
            // a listener the result is false and the request is not taken.
            return webViewListener != null
                    && webViewListener.openFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }
}
