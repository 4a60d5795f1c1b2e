/*
 * Hosts one web page in a WebView inside an action-bar activity, driven by intent extras and by
 * handlers that the static start methods store in BrowserRegistry under a millisecond-based key.
 * onCreate runs through a permission aspect, then reads the extras and registry entries, builds
 * the loading, error and debug views, installs the JS bridge and loads the URL after syncing
 * cookies. WebView callbacks then drive the shared state (mUrl, mLocalPath, mIsWebViewError,
 * mFailingUrl): loading and error views, a title precedence of app title, then script title, then
 * page title, file choosers, fullscreen video, and serving local files from disk or assets.
 * onDestroy undoes every registration made in onCreate and, unless the system's
 * don't-keep-activities setting is on, drops the registry entries for the key.
 */
package com.quavivik.browser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.browser.debug.DebugPanelAdapter;
import com.quavivik.browser.helper2.ActionBarHelper;
import com.quavivik.browser.helper2.AssetReader;
import com.quavivik.browser.helper2.BrowserSession;
import com.quavivik.browser.helper2.CacheCleaner;
import com.quavivik.browser.helper2.MimeTypes;
import com.quavivik.browser.helper2.ResourceDownloadLogger;
import com.quavivik.browser.helper2.ShareHelper2;
import com.quavivik.browser.helper2.StatusBarHelper;
import com.quavivik.browser.helper2.TouchGestures;
import com.quavivik.browser.helper2.WebViewCookies;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.js.JSBridge;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsBridgeManager;
import com.quavivik.js.network.KeyValueStore;
import com.quavivik.js.device.audio.AudioPlayer;
import com.quavivik.js.model.HJLogType;
import com.quavivik.js.model.JsLogEntry;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.permissiondispatcher.NeedPermissions;
import com.quavivik.share.ShareManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Acts as its own listener for clicks, downloads, sharing, login changes, window commands, WebView
 * client and chrome callbacks, and JS bridge events; each is registered in onCreate and
 * unregistered in onDestroy.
 */
public class JSWebViewActivity extends ActionBarActivity implements View.OnClickListener, DownloadListener,
		ShareRegistry.OnShareListener, LoginStateManager.LoginListener, BrowserWindowController.WindowStateListener,
		HJWebView.WebViewListener, JsBridgeManager.JsActionListener, JSBridge.JSEventListener{

	/**
	 * Intent extra keys; handleIntentData reads all of them, while setTheme and
	 * setFullScreenStatus read their own flags directly from the intent.
	 */
	public static final String JS_WEB_VIEW_URL = "js_web_view_url";

	public static final String JS_WEB_VIEW_TITLE = "js_web_view_title";
	/**
	 * Title passed by the caller; when non-empty it overrides both the script-set title and the
	 * page's own title.
	 */
	private String mAppSettingTitle;

	public static final String JS_WEB_VIEW_IS_SHOW_ACTIONBAR = "js_web_view_is_show_actionbar";

	public static final String JS_WEB_VIEW_IS_SHOW_LOADING_PROGRESS_BAR = "js_web_view_is_show_loading_progress_bar";

	public static final String JS_WEB_VIEW_IS_FULL_SCREEN = "js_web_view_is_full_screen";

	// 检测是否要透传action bar点击事件
	public static final String JS_WEB_VIEW_IS_PASS_BACK = "js_web_view_is_pass_back";
	/**
	 * When true, back presses are forwarded to the page's onBackPressed script function and the
	 * native back logic is skipped.
	 */
	private boolean mIsPassBack;

	// 是否支持action bar的分享功能：false不支持，true支持；默认true支持
	public static final String JS_WEB_VIEW_IS_SUPPORT_SHARE = "js_web_view_is_support_share";
	private boolean mIsSupportShare;

	// 在启动的时候可以跳过登陆逻辑
	public static final String JS_WEB_VIEW_IS_SKIP_ACCOUNT_LOGIN = "js_web_view_is_skip_account_login";
	/**
	 * True keeps the existing cookies when loading; false clears them and resyncs them before the
	 * first load.
	 */
	private boolean mIsSkipAccountLogin;

	// 传入js_web_view_js_event_key_of_time时候，即使用外部实现的js event
	public static final String JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME = "js_web_view_js_event_key_of_time";
	/**
	 * Registry key written by start; it looks up the JS handler, page handler, toolbar, loading
	 * and browser configs, and removes them in onDestroy.
	 */
	private String mTimeOfJSEventKey;

	// actionbar的状态配置
	private ToolbarStyle mActionBarOptions = BrowserManager.getInstance().getToolbarStyle();

	// actionbar的状态配置
	private MenuActionConfig mActionBarIconOptions;

	public static final String JS_WEB_VIEW_TAG = "js_web_view_tag";
	/**
	 * Key used to register this activity's action bar and WebView; falls back to the final mUrl
	 * when the intent gives none.
	 */
	private String mTag;

	public static final String JS_WEB_VIEW_SOURCE = "js_web_view_source";
	/**
	 * Forwarded to the share panel in onShare.
	 */
	private String mSource;

	public static final String JS_WEB_VIEW_STATUS_BAR_COLOR = "js_web_view_status_bar_color";
	/**
	 * Both this value and 0 are treated as "leave the status bar color alone" by
	 * setStatusBarColor.
	 */
	public static final int DEFAULT_STATUS_BAR_COLOR_VALUE = -1;
	private int mStatusBarColor = DEFAULT_STATUS_BAR_COLOR_VALUE;

	// 是否显示顶部加载进度条
	private boolean mIsShowProgressBar = true;

	public static final String UTF_8 = "UTF-8";

	/**
	 * Local files are loaded as this prefix plus the file name, and shouldInterceptRequest maps
	 * any URL containing the prefix back to mLocalPath.
	 */
	protected String mLocalUrlPrefix = "http://local.example/";
	public static final String FILE_PROTOCOL_PREFIX = "file://";
	public static final String ANDROID_ASSET = "android_asset";
	private String mUrl;
	private String mOriginalUrl;
	/**
	 * Set to true on page start and on navigator updates, and handed to ActionBarHelper when the
	 * action bar is built.
	 */
	private boolean mIsLoadingWebSetting;
	protected HJWebView mWebView;
	private BrowserConfig mWebBrowserOptions;
	private ProgressBar mProgressBar;
	private RelativeLayout mLoadingRound;
	private RelativeLayout mLoadingView;
	private ImageView mLogoImageView;
	private TextView mLoadingTextView;
	private Button mRetryButton;
	private ImageView mCloseImageWebPageView;
	/**
	 * Last URL reported as failing; the retry button only reloads when this is non-empty.
	 */
	String mFailingUrl;

	/**
	 * Static, so every start call that sets it replaces the previous value for all instances; it
	 * runs when the activity closes through back or the close button.
	 */
	protected static Action sJSWebViewActivityListener;

	public static final String JS_WEB_VIEW_IS_TRANSPARENT_BACKGROUND = "js_web_view_is_transparent_background";
	/**
	 * Read in setTheme, which runs before the onCreate body, so initViews can already rely on it.
	 */
	private boolean mIsTransparentBackground = false;

	// 设置debug面板是否显示的一个判断开关
	public static final String JS_WEB_VIEW_IS_DEBUG_PANEL_VISIBLE = "js_web_view_is_debug_panel_visible";
	/**
	 * Only when true are the log views wired up; otherwise mLogContainerView stays null and the
	 * tap gesture does nothing.
	 */
	private boolean mIsDebugPanelVisible;

	/**
	 * Saved UI flags and orientation let onHideCustomView restore the window exactly as it was
	 * before fullscreen video.
	 */
	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private int mOriginalSystemUiVisibility;
	private int mOriginalOrientation;

	private View mLogContainerView;

	/**
	 * Pre-Lollipop chooser callback; at most one of this and mUploadCallbackAboveL is answered per
	 * result, and each is nulled after use.
	 */
	private ValueCallback mUploadMessage;
	private ValueCallback<Uri[]> mUploadCallbackAboveL;
	/**
	 * Request code shared by all four file chooser launches and checked in onActivityResult.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Set by onReceivedError during a load and passed to onLoadPageFinished when the page
	 * finishes.
	 */
	private boolean mIsWebViewError;

	private ListView mLogListView;

	/**
	 * Recreated with one entry on every handleIntentData call and shared with the debug panel
	 * adapter.
	 */
	private ArrayList<JsLogEntry> mHJWebViewLogs;

	private String mLocalPath;
	/**
	 * Load start time from onPageStarted; page finish and each intercepted request log their
	 * elapsed time against it.
	 */
	private long mStartTime;

	/**
	 * Script-set and page-set titles; reInitWebViewTitleForResume resets both before each new
	 * page.
	 */
	private String mJSSettingTitle;
	private String mWebSelfTitle;

	/**
	 * Set by the token-expiry callback so the history is cleared once the reloaded page finishes.
	 */
	private boolean mIsNeedClearHistory;

	public static final String HJ_USER_AGENT = "HJUserAgent";

	/**
	 * Comes from the registry when a caller supplied one, otherwise setWebViewJSEvent creates a
	 * BrowserJsBridge.
	 */
	private JsBridge mJsEvent;
	private WebViewLifecycleListener mLifeCycleCallback;

	/**
	 * Because "https" also starts with "http", the HTTP check alone already matches secure URLs.
	 */
	private static final String HTTP = "http";
	private static final String HTTPS = "https";

	public static final String JS_WEB_VIEW_IS_SUPPORT_LONG_PRESS = "js_web_view_is_support_long_press";

	/**
	 * Cookie helpers call this after a login succeeds so a stale error flag does not carry into
	 * the next load.
	 */
	private WebViewCookies.LoginCallback mOnLoadUrlListener = new WebViewCookies.LoginCallback() {
		@Override
		public void onLoginSuccess() {
			mIsWebViewError = false;
		}
	};

	/**
	 * Reads the transparency extra here because the theme must be chosen before the window is
	 * created; transparent pages get a translucent, title-less theme.
	 */
	@Override
	public void setTheme(int resid) {
		mIsTransparentBackground = getIntent().getBooleanExtra(JS_WEB_VIEW_IS_TRANSPARENT_BACKGROUND, false);
		if (mIsTransparentBackground) {
			super.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		}
		else{
			super.setTheme(resid);
		}

	}

	/**
	 * Static join point for onCreate, built once at class load and reused on every onCreate call.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0 = null;

	static {
		ajc$preClinit();
	}

	/**
	 * Builds the static join point of onCreate for the permission aspect, once, at class load.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("JSWebViewActivity.java", JSWebViewActivity.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate",
				"com.quavivik.browser.JSWebViewActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 214);
	}

	/**
	 * The permission aspect decides whether and when the real body runs; the closure carries the
	 * activity, bundle and join point to it.
	 */
	@Override
	@NeedPermissions(permissions = WebPermission.PERMISSION_PACK)
	protected void onCreate(Bundle savedInstanceState) {
		// The body runs through the permission aspect woven around onCreate.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
		Object[] state = { this, savedInstanceState, joinPoint };
		PermissionManager.aspectOf().aroundOnCreate(
				new JSWebViewActivityOnCreateClosure(state).linkClosureAndJoinPoint(69648));
	}

	/**
	 * Real onCreate body, run when JSWebViewActivityOnCreateClosure proceeds.
	 */
	static final void onCreate_aroundBody0(JSWebViewActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
		// Entry point the closure calls once the aspect lets onCreate proceed.
		activity.onCreate$body(savedInstanceState);
	}

	/**
	 * Order matters: window flags, action bar height and orientation are set before
	 * super.onCreate, views must exist before handleIntentData and the action bar use them, and
	 * the bridge and settings must be in place before loadUrl starts the first request.
	 */
	@SuppressLint({ "AddJavascriptInterface", "SetJavaScriptEnabled" })
   	private void onCreate$body(Bundle savedInstanceState) {

		setActionBarHeight();
		setFullScreenStatus();
		mTimeOfJSEventKey = getIntent().getStringExtra(JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME);
		if (!TextUtils.isEmpty(mTimeOfJSEventKey)) {
			// Early config lookup so the orientation can be requested before super.onCreate and
			// initViews can style the loading view; handleIntentData fetches it again later.
			mWebBrowserOptions = BrowserRegistry.getInstance().getConfig(mTimeOfJSEventKey);
			if (mWebBrowserOptions != null) {
				setRequestedOrientation(mWebBrowserOptions.getDisplayMode());
			}
		}

		super.onCreate(savedInstanceState);

		BrowserSession.getInstance().start(this, "");

		// 设置返回按钮状态
		setBackButtonStatus();

		// 初始化布局
		initLayout();

		// 初始化页面view
		initViews();

		// 处理页面数据
		handleIntentData(getIntent());

		// 初始化debug面板
		initDebugPanel();

		// 设置状态栏颜色
		setStatusBarColor(mStatusBarColor);

		// 初始化actionbar控件
		initActionBar();

		// 设置webview
		setWebViewSetting();

		// 设置webview
		setWebViewJSEvent();

		if (mIsTransparentBackground) {
			mWebView.setBackgroundColor(Color.TRANSPARENT);
		}

		// 加载URL
		loadUrl();

		// These registrations and the login listener are undone in onDestroy.
		ShareRegistry.getInstance().registerListener(this, this);

		BrowserWindowController.getInstance().setListener(this);

		// 注册ActionBar 更新回调
		BrowserRegistry.getInstance().putActionBar(mTag, getHJActionBar());

		//注册webview回调
		BrowserRegistry.getInstance().putWebView(mTag, mWebView);

		LoginStateManager.getInstance().addLoginListener(this);

		// Page handler from the registry, present only when launched with a BrowserConfig carrying
		// one.
		if (mLifeCycleCallback != null) {
			mLifeCycleCallback.onCreate(JSWebViewActivity.this, mWebView);
		}

		//注册网络监听回调
		mWebView.setNetworkStateListener(new HJWebView.NetworkStateListener() {
			@Override
			public void onNetworkStateChanged(boolean isConnected) {
				// On reconnect the loading view is shown again for the current URL; on disconnect
				// the error view shows the last failing URL.
				if (isConnected) {
					onShowLoadingView(getCurrentUrl());
				} else {
					onLoadPageFinished(false, mFailingUrl);
				}
			}
		});
	}

	private void initViews() {
		mWebView = (HJWebView) findViewById(R.id.web_view);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mLoadingRound = (RelativeLayout) findViewById(R.id.loading_round_progress_layout);
		mLoadingView = (RelativeLayout) findViewById(R.id.loading_view);
		mLogoImageView = (ImageView) findViewById(R.id.logo_image_view);
		mLoadingTextView = (TextView) findViewById(R.id.loading_text_view);
		mRetryButton = (Button) findViewById(R.id.web_view_retry_button);
		mCloseImageWebPageView = (ImageView) findViewById(R.id.web_browse_close_button);
		mRetryButton.setOnClickListener(this);
		mCloseImageWebPageView.setOnClickListener(this);

		setTitle("");

		// Transparent mode swaps the progress bar, text and logo for a round spinner only, over a
		// transparent background.
		mProgressBar.setVisibility(mIsTransparentBackground?View.GONE: View.VISIBLE);
		mLoadingRound.setVisibility(mIsTransparentBackground?View.VISIBLE: View.GONE);
		mLoadingTextView.setVisibility(mIsTransparentBackground?View.GONE: View.VISIBLE);
		mLogoImageView.setVisibility(mIsTransparentBackground?View.GONE: View.VISIBLE);
		if(mIsTransparentBackground){
			mLoadingView.setBackgroundResource(android.R.color.transparent);
		}

		// Styles the loading and retry views from the config; only the early lookup has filled
		// mWebBrowserOptions at this point.
		if (mWebBrowserOptions != null) {
			//初始化
			mLogoImageView.setImageResource(mWebBrowserOptions.getLogoResource());
			// Animated logos have to be started explicitly or they show only their first frame.
			if (mLogoImageView.getDrawable() != null && mLogoImageView.getDrawable() instanceof AnimationDrawable) {
				((AnimationDrawable) mLogoImageView.getDrawable()).start();
			}
			mLoadingTextView.setText(mWebBrowserOptions.getLoadingText());

			mRetryButton.setText(mWebBrowserOptions.getRefreshText());
			mRetryButton.setBackgroundResource(mWebBrowserOptions.getRetryButtonBackground());
			mRetryButton.setTextColor(mWebBrowserOptions.getRetryTextColor());
			mRetryButton.setTextSize(mWebBrowserOptions.getTextSize());

			mLoadingTextView.setText(mWebBrowserOptions.getLoadingText());
			mLoadingTextView.setTextColor(mWebBrowserOptions.getLoadingTextColor());
			mLoadingTextView.setTextSize(mWebBrowserOptions.getLoadingTextSize());

			mWebView.setSupportLongPress(mWebBrowserOptions.isKeepScreenOn());
		}
	}

	/**
	 * Either loads with current cookies or clears and resyncs them first; if the URL cannot be
	 * used, the error view is shown at once instead of waiting for the WebView.
	 */
	private void loadUrl() {
		if (mIsSkipAccountLogin) {
			WebViewCookies.loadUrlWithCookies(this, mWebView, mUrl, mOnLoadUrlListener);
		}
		else{
			WebViewCookies.clearCookies(this);
			WebViewCookies.syncCookies(this, mWebView, mUrl, mOnLoadUrlListener);
		}

		if (!isUrlCanBeUsed(this, mUrl)) {
			onLoadPageFinished(true,mUrl);
		}
	}

	/**
	 * Also decides whether the close button appears on the error view, because without an action
	 * bar it is the only way out.
	 */
	private boolean mIsShowActionBar;

	private void initActionBar(){
		ActionBarHelper.initActionBar(this, mActionBarOptions, mIsShowActionBar, mIsSupportShare, mIsLoadingWebSetting,
				sJSWebViewActivityListener, mOnActionBarActivityCallback, mUrl, mActionBarIconOptions);

		// Registers for bridge action events; removed again in onDestroy.
		JsBridgeManager.getInstance().addListener(this);
	}

	/**
	 * initLayout 初始化布局 onCreate 设置内容布局setContentView前调用
	 */
	protected void initLayout() {
		setContentView(R.layout.activity_custom_js_webview);
	}

	/**
	 * Lets ActionBarHelper show or hide the action bar through this activity.
	 */
	private ActionBarHelper.ToggleListener mOnActionBarActivityCallback = new ActionBarHelper.ToggleListener() {
		@Override
		public void onToggle(boolean visible) {
				setActionBarEnable(visible);
		}
	};

	public RelativeLayout getLoadingView() {
		return mLoadingView;
	}

	/**
	 * 获取加载时候的logo
	 *
	 * @return
	 */
	public ImageView getLogoImageView() {
		return mLogoImageView;
	}

	/**
	 * 获取加载的时候的text
	 *
	 * @return
	 */
	public TextView getLoadingTextView() {
		return mLoadingTextView;
	}

	/**
	 * 获取加载progress
	 *
	 * @return
	 */
	public ProgressBar getProgressBar() {
		return mProgressBar;
	}

	/**
	 * 获取关闭按钮
	 *
	 * @return
	 */
	public ImageView getCloseImageWebPageView() {
		return mCloseImageWebPageView;
	}

	/**
	 * Example: the default -1 or a color of 0 leaves the theme's status bar untouched; any other
	 * ARGB value is applied.
	 */
	private void setStatusBarColor(int color) {
		if (color != DEFAULT_STATUS_BAR_COLOR_VALUE && color != 0) {
			StatusBarHelper.setStatusBarColor(this, color);
		}
	}

	private void setBackButtonStatus() {
		setBack(R.drawable.web_browser_btn_close);
		setIsBackButtonBeCloseStatus(true);
	}

	/**
	 * Reuses a registry-supplied bridge when present, binds it to this WebView and context,
	 * exposes it to page script, and makes this activity the global JSBridge event listener.
	 */
	@SuppressLint({ "AddJavascriptInterface", "SetJavaScriptEnabled" })
	private void setWebViewJSEvent() {
		mJsEvent = mJsEvent == null ? new BrowserJsBridge() : mJsEvent;
		// 设置js后续会回调的地址
		mJsEvent.setJSCallback(mWebView);
		mJsEvent.registerContext(this);
		mWebView.addJavascriptInterface(mJsEvent, "HJApp");
		JSBridge.getInstance().setEventListener(this);
	}

	/**
	 * Eight quick taps toggle the debug log panel; without the debug panel the container is null
	 * and nothing happens.
	 */
	@SuppressLint({ "AddJavascriptInterface", "SetJavaScriptEnabled" })
	private void setWebViewSetting() {
		mWebView.setWebViewListener(this);
		mWebView.setDownloadListener(this);
		TouchGestures.setMultiTapListener(mWebView, 8, new TouchGestures.TouchCallback() {
			@Override
			public void onTriggered() {
				if (mLogContainerView != null) {
					mLogContainerView.setVisibility(mLogContainerView.getVisibility() == View.VISIBLE ? View.GONE
							: View.VISIBLE);
				}
			}
		});
	}

	/**
	 * The two window flags are kept mutually exclusive: fullscreen clears force-not-fullscreen,
	 * and the other case does the reverse.
	 */
	private void setFullScreenStatus() {
		if (getIntent() != null) {
			if (getIntent().getBooleanExtra(JS_WEB_VIEW_IS_FULL_SCREEN, false)) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}
	}

	/**
	 * 判断URL是否可以用来访问网络或者有本地的sd卡文件
	 *
	 * @param context
	 * @param url
	 * @return
	 */
	private boolean isUrlCanBeUsed(Context context, String url) {
		// Usable when the URL points into android_asset, or has a scheme and the network is up, or
		// a local path was parsed; the last clause checks mUrl, not the argument, so local pages
		// count as usable offline.
		return (!TextUtils.isEmpty(url) && url.contains(ANDROID_ASSET))
				|| (!TextUtils.isEmpty(url) && url.contains("://") && NetworkUtils
						.isNetworkAvailable(context)) || (!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mLocalPath));
	}

	/**
	 * 从外部设置action bar高度
	 */
	private void setActionBarHeight() {
		// Only positive heights from the global toolbar style are applied; otherwise the default
		// height stays.
		ToolbarStyle actionBarOptions = BrowserManager.getInstance().getToolbarStyle();
		if (actionBarOptions != null && actionBarOptions.getHeight() > 0) {
			setActionBarHeightByDP(actionBarOptions.getHeight());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Forwards the activity lifecycle to the WebView so media playing in the page pauses and
		// resumes with it.
		resolveWebViewPlayVideoBug("onResume");

		if (mLifeCycleCallback != null) {
			mLifeCycleCallback.onResume(JSWebViewActivity.this, mWebView);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		resolveWebViewPlayVideoBug("onPause");

		if (mLifeCycleCallback != null) {
			mLifeCycleCallback.onPause(JSWebViewActivity.this, mWebView);
		}
	}

	/**
	 * 通过反射调用webview的同名生命周期方法，用于处理webview播放html5视频时的问题
	 *
	 * @param actionMethodName
	 */
	private void resolveWebViewPlayVideoBug(String actionMethodName) {
		// Looks up a public no-argument method with the given name on the WebView's runtime class
		// and calls it; lookup or call failures are only printed.
		try {
			Class webViewClass = mWebView.getClass();
			Method method = webViewClass.getMethod(actionMethodName, (Class[])null);
			method.invoke(mWebView, (Object[])null);

		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		} catch (InvocationTargetException ex) {
			ex.printStackTrace();
		} catch (NoSuchMethodException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Also called from onConfigurationChanged, so it must be safe to run more than once on the
	 * same intent.
	 */
	private void handleIntentData(Intent intent) {
		boolean isLocalFile = false;
		if (intent != null) {
			mUrl = intent.getStringExtra(JS_WEB_VIEW_URL);
			mIsShowActionBar = intent.getBooleanExtra(JS_WEB_VIEW_IS_SHOW_ACTIONBAR, true);
			mIsSupportShare = intent.getBooleanExtra(JS_WEB_VIEW_IS_SUPPORT_SHARE, true);
			mIsPassBack = intent.getBooleanExtra(JS_WEB_VIEW_IS_PASS_BACK, false);
			mAppSettingTitle = intent.getStringExtra(JS_WEB_VIEW_TITLE);
			mIsShowProgressBar = intent.getBooleanExtra(JS_WEB_VIEW_IS_SHOW_LOADING_PROGRESS_BAR, true);
			mTimeOfJSEventKey = intent.getStringExtra(JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME);
			mIsSkipAccountLogin = intent.getBooleanExtra(JS_WEB_VIEW_IS_SKIP_ACCOUNT_LOGIN, false);
			mTag = intent.getStringExtra(JS_WEB_VIEW_TAG);
			mSource = intent.getStringExtra(JS_WEB_VIEW_SOURCE);
			mStatusBarColor = intent.getIntExtra(JS_WEB_VIEW_STATUS_BAR_COLOR, DEFAULT_STATUS_BAR_COLOR_VALUE);
			mIsDebugPanelVisible = intent.getBooleanExtra(JS_WEB_VIEW_IS_DEBUG_PANEL_VISIBLE, false);

			// Every lookup uses the same key; launches without a key get whatever the registry
			// returns for it.
			mJsEvent = BrowserRegistry.getInstance().getJsHandler(mTimeOfJSEventKey);
			mLifeCycleCallback = BrowserRegistry.getInstance().getPageHandler(mTimeOfJSEventKey);
			mActionBarOptions = BrowserRegistry.getInstance().getTitleBarConfig(mTimeOfJSEventKey);
			mActionBarIconOptions = BrowserRegistry.getInstance().getLoadingConfig(mTimeOfJSEventKey);
			mWebBrowserOptions = BrowserRegistry.getInstance().getConfig(mTimeOfJSEventKey);
		}
		mOriginalUrl = mUrl;

		setUserDefinedTitle();

		if (!TextUtils.isEmpty(mUrl) && (mUrl.startsWith("data://") || mUrl.startsWith("asset://"))) {
			isLocalFile = true;
		}

		addWebviewLog(isLocalFile);

		if (isLocalFile) {
			String[] params = mUrl.split("/");
			String fileName = params[params.length - 1];

			// 截取时保留路径开头的"/"
			if (mUrl.startsWith("data://")) {
				mLocalPath = mUrl.substring(FILE_PROTOCOL_PREFIX.length() - 1,
						mUrl.length() - fileName.length());
			} else if (mUrl.startsWith("asset://")) {
				int length = "asset://".length() - 1;
				mLocalPath = mUrl.substring(length, mUrl.length() - fileName.length());
			}

			// The WebView then loads prefix plus "index.html", and relative links resolve under
			// the same prefix.
			mUrl = mLocalUrlPrefix + fileName;

			Logger.log("mLocalPath:" + mLocalPath + ",mUrl:" + mUrl);
		}

		// Runs after the local rewrite, so rewritten local URLs are never handed to another app.
		handleSchemeUrl();

		// The registry keys for the action bar and WebView depend on this fallback when no tag was
		// passed.
		if(TextUtils.isEmpty(mTag)){
			mTag = mUrl;
		}
	}

	private void addWebviewLog(boolean isLocalFile) {
		// First debug log entry, marking whether an offline path or an online URL is loaded.
		JsLogEntry jsLogEntry = new JsLogEntry((isLocalFile? "load offline path:"+mUrl: "load online url:"+mUrl), HJLogType.DEBUG, 1);
		mHJWebViewLogs = new ArrayList<JsLogEntry>();
		mHJWebViewLogs.add(jsLogEntry);
	}

	private void setUserDefinedTitle() {

		// Default page title, replaced by real titles as the page or script reports them.
		mWebSelfTitle = getString(R.string.web_browser_default_title_name);

		if (!TextUtils.isEmpty(mAppSettingTitle)) {
			setTitle(mAppSettingTitle);
			Logger.log("set action bar title, app setting title:" + mAppSettingTitle);
		}
	}

	private void initDebugPanel() {
		if (mIsDebugPanelVisible) {
			// Views are looked up only when the panel is enabled, so the close, clear and toggle
			// handlers below may assume they exist.
			mLogContainerView = findViewById(R.id.hj_web_browser_log_container);
			mLogListView = (ListView) findViewById(R.id.log_list_view);
			View closeImageView = findViewById(R.id.debug_panel_close_image_view);
			View clearImageView = findViewById(R.id.debug_panel_clear_image_view);

			final DebugPanelAdapter debugPanelAdapter = new DebugPanelAdapter(this, mHJWebViewLogs);
			mLogListView.setAdapter(debugPanelAdapter);

			// Log listener is global on the JSBridge singleton; console messages, errors and load
			// times from this activity all end up in this list.
			JSBridge.getInstance().setLogListener(new JSBridge.LogListener() {
				@Override
				public void onLog(JsLogEntry logEntry) {
					mHJWebViewLogs.add(logEntry);
					debugPanelAdapter.setItems(mHJWebViewLogs);
					debugPanelAdapter.notifyDataSetChanged();
					// Keeps the newest entry in view.
					mLogListView.smoothScrollToPosition(mHJWebViewLogs.size() - 1);
				}
			});

			// Starts logging resource downloads into the same panel.
			ResourceDownloadLogger.registerDownloadListener();

			closeImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mLogContainerView.setVisibility(View.GONE);
				}
			});

			clearImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mHJWebViewLogs.clear();
					debugPanelAdapter.setItems(mHJWebViewLogs);
					debugPanelAdapter.notifyDataSetChanged();
				}
			});

			// A long press on the WebView also toggles the panel.
			TouchGestures.setLongPressListener(mWebView, 3, new TouchGestures.TouchCallback() {
				@Override
				public void onTriggered() {
					if (mLogContainerView != null) {
						mLogContainerView.setVisibility(mLogContainerView.getVisibility() == View.VISIBLE ? View.GONE
								: View.VISIBLE);
					}
				}
			});
		}
	}

	private void handleSchemeUrl() {
		// Empty and http, https or file URLs are loaded normally; any other scheme is offered to
		// the system.
		if (TextUtils.isEmpty(mUrl) || mUrl.startsWith(HTTP) || mUrl.startsWith(HTTPS)|| mUrl.startsWith(FILE_PROTOCOL_PREFIX)) {
			return;
		} else {
			Intent önIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
			// Only when some app can handle the scheme does this activity launch it and close;
			// otherwise the WebView still tries to load it.
			if (önIntent.resolveActivity(getPackageManager()) != null) {
				startActivity(önIntent);
				finish();
			}
		}
	}

	public WebView getWebView() {
		return mWebView;
	}

	@Override
	public void onBackPressed() {
		Logger.log(mWebView.getUrl());

		if (mIsPassBack) {
			JsBridge.callOriginalJSMethod(mWebView, "onBackPressed", "");

		} else {
			// 给外部页面定制返回按钮，返回true表示外部已消费掉返回按钮，false说明外部未处理返回按钮
			boolean isExternalHandled = false;
			// A listener in the per-launch config wins over the global back listener; a true
			// return from either skips the default logic.
			BrowserManager.BackPressedListener listener = null;
			if(mWebBrowserOptions != null && mWebBrowserOptions.getShareListener() != null){
				listener = mWebBrowserOptions.getShareListener();
			} else {
				// 从全局设置中取出返回监听
				listener = BrowserManager.getInstance().getBackPressedListener();
			}

			if (listener != null) {
				isExternalHandled = listener.onBackPressed(mWebView);
			}

			// 外部未取得控制权，走默认逻辑
			if (!isExternalHandled) {
				handleBackLogic();
			}
		}
	}

	/**
	 * Skips over trailing history entries that repeat the current URL, so a page reloaded or
	 * redirected to itself needs one back press, not several.
	 */
	private void handleBackLogic() {
		String backForwardUrl = mWebView.getUrl();
		if (null != mWebView && mWebView.canGoBack()) {
			WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
			if (null != webBackForwardList && webBackForwardList.getCurrentIndex() > 0) {
				int count = 0;
				// Counts from the newest entry down while items match the current URL. Example:
				// history [A, B, B] on B counts 2 and goes back 2, landing on A.
				for (int i = webBackForwardList.getSize() - 1; i < webBackForwardList.getSize(); i--) {
					WebHistoryItem currentItem = webBackForwardList.getItemAtIndex(i);
					String currentUrl = null;
					if (currentItem != null) {
						currentUrl = currentItem.getUrl();
					}
					if (TextUtils.equals(currentUrl, backForwardUrl)) {
						count++;
					} else {
						break;
					}
				}

				if (count > 0) {
					// When every entry matches the current URL there is nothing to go back to, so
					// the activity closes and notifies the static listener.
					if (count == webBackForwardList.getSize()) {
						super.onBackPressed();
						if (sJSWebViewActivityListener != null) {
							sJSWebViewActivityListener.execute();
						}
					} else {
						mWebView.goBackOrForward(-count);
					}
				} else {
					mWebView.goBack();
				}

				// Clears the previous page's titles so the page navigated to can set its own.
				reInitWebViewTitleForResume();

				WebHistoryItem webHistoryItem = webBackForwardList.getCurrentItem();
				if (webHistoryItem != null) {
					String backwardWebTitle = webHistoryItem.getTitle();
					setActionBarTitleFromWebView(backwardWebTitle);
				}

				return;
			}
		} else {
			// No back history: close the activity and notify the static listener.
			super.onBackPressed();
			if (sJSWebViewActivityListener != null) {
				sJSWebViewActivityListener.execute();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		Logger.log("WebBrowser: requestCode:" + requestCode + ",resultCode:" + resultCode);

		// Only one upload is pending at a time; a cancelled pick or missing intent gives null,
		// which still must be delivered to release the page's request.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			// 小于5.0的版本
			if (mUploadMessage == null && mUploadCallbackAboveL == null)
				return;
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

			// Lollipop and later callbacks take Uri arrays and are answered by
			// onActivityResultAboveL.
			if (mUploadCallbackAboveL != null) {
				onActivityResultAboveL(requestCode, resultCode, intent);
			} else if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		}

		if (mLifeCycleCallback != null) {
			mLifeCycleCallback.onActivityResult(JSWebViewActivity.this, mWebView, requestCode, resultCode, intent);
		}
	}

	/**
	 * Collects all picked items from clip data for multi-select; a single data URI, when present,
	 * replaces that list.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent result) {
		// 大于5.0的版本
		if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
			return;
		}
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK && result != null) {
			String dataString = result.getDataString();

			// 注意这里会产生兼容性问题，sdk版本在21以上
			ClipData clipData = result.getClipData();
			if (clipData != null) {
				results = new Uri[clipData.getItemCount()];
				for (int i = 0; i < clipData.getItemCount(); i++) {
					ClipData.Item item = clipData.getItemAt(i);
					results[i] = item.getUri();
				}
			}

			if (dataString != null) {
				results = new Uri[] { Uri.parse(dataString) };
			}
		}
		// Called even with null on cancel; WebView will not open another chooser until the pending
		// callback receives a value.
		mUploadCallbackAboveL.onReceiveValue(results);
		mUploadCallbackAboveL = null;
	}

	@Override
	@SuppressLint("AddJavascriptInterface")
	public void onJSEventAdd(JsBridge jsHandler) {
		// Lets bridge code swap in another handler under the same script name used in
		// setWebViewJSEvent.
		this.mWebView.addJavascriptInterface(jsHandler, "HJApp");
	}

	@Override
	public void onActionBarTitleChanged(final String title) {
		// Posted to the main looper because bridge calls from page script arrive on a WebView
		// background thread and views may only be touched on the main thread.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				mJSSettingTitle = title;

				// A caller-supplied title always wins; the script title applies only when none was
				// passed.
				if (TextUtils.isEmpty(mAppSettingTitle) && !TextUtils.isEmpty(mJSSettingTitle)) {
					setTitle(mJSSettingTitle);
					Logger.log("set action bar title, js setting title:" + mJSSettingTitle);
				}
			}
		});
	}

	@Override
	public void onActionBarActionChanged(NavigatorActionData actionData) {
		// Rebuilds the action bar buttons from the page's request, using the WebView's current URL
		// when the view exists.
		mIsLoadingWebSetting = true;
		ActionBarHelper.updateNavigator(this, actionData, mActionBarOptions, mIsSupportShare, (mWebView != null ?
				mWebView.getUrl() : mUrl), findViewById(R.id.rl_root));
	}

	@Override
	protected void onActionBarDoubleClicked() {
		super.onActionBarDoubleClicked();
		if (mWebView != null) {
			// Double-tapping the action bar scrolls the page to the top.
			mWebView.scrollTo(0, 0);
		}
	}

	/**
	 *
	 * @param context JSWebViewActivity的启动context
	 * @param url 页面链接地址
	 */
	@Deprecated
	public static void start(Context context, String url) {
		// Each deprecated overload fills one default and delegates, ending in the seven-argument
		// variant that stores the registry entries and starts the activity.
		start(context, url, true);
	}

	@Deprecated
	public static <T extends JsBridge> void start(Context context, String url, T jsEvent) {
		start(context, url, jsEvent, true);
	}

	@Deprecated
	public static void start(Context context, String url, boolean isShowLoading) {
		start(context, url, null, isShowLoading);
	}

	@Deprecated
	public static <T extends JsBridge> void start(Context context, String url, T jsEvent, boolean isShowLoading) {
		start(context, url, jsEvent, isShowLoading, false);
	}

	@Deprecated
	public static <T extends JsBridge > void start(Context context, String url, T jsEvent, boolean isShowLoading,
			boolean isPassBackPressActionBarBtn) {
		start(context, url, jsEvent, isShowLoading, isPassBackPressActionBarBtn, true);
	}

	@Deprecated
	public static <T extends JsBridge > void start(Context context, String url, T jsEvent, boolean isShowLoading,
			boolean isPassBackPressActionBarBtn, boolean isSupportShare) {
		start(context, url, jsEvent, isShowLoading, isPassBackPressActionBarBtn, isSupportShare, null);
	}

	@Deprecated
	public static <T extends JsBridge> void start(Context context, String url, T jsEvent, boolean isShowLoading,
			boolean isPassBackPressActionBarBtn, boolean isSupportShare, Action listener) {
		// Stored statically, so the latest call's listener replaces any earlier one.
		JSWebViewActivity.sJSWebViewActivityListener = listener;

		ToolbarStyle actionBarOptions = BrowserManager.getInstance().getToolbarStyle();

		// Key is the current time in milliseconds; two launches in the same millisecond share a
		// key and the second overwrites the first's entries.
		String key = String.valueOf(System.currentTimeMillis());
		BrowserRegistry.getInstance().putJsHandler(key, jsEvent);
		BrowserRegistry.getInstance().putTitleBarConfig(key, actionBarOptions);

		Intent intent = new Intent(context, JSWebViewActivity.class);
		// Starting an activity from a non-activity context requires a new task.
		if(!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra(JS_WEB_VIEW_URL, url);
		// This flag is delivered as the action bar visibility extra.
		intent.putExtra(JS_WEB_VIEW_IS_SHOW_ACTIONBAR, isShowLoading);
		intent.putExtra(JS_WEB_VIEW_IS_PASS_BACK, isPassBackPressActionBarBtn);
		intent.putExtra(JS_WEB_VIEW_IS_SUPPORT_SHARE, isSupportShare);
		intent.putExtra(JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME, key);
		context.startActivity(intent);
	}

	@Deprecated
	public static <T extends JsBridge> void start(Context context, String url, T jsEvent, BrowserConfig options){
		// A null config falls back to the global web config, which must then be non-null for the
		// lines below.
		if (options == null) {
			options = BrowserManager.getInstance().getWebConfig();
		}

		String key = String.valueOf(System.currentTimeMillis());
		BrowserRegistry.getInstance().putJsHandler(key, jsEvent);
		BrowserRegistry.getInstance().putPageHandler(key, options.getPageHandler());
		BrowserRegistry.getInstance().putConfig(key, options);

		ToolbarStyle actionBarOptions = null;
		// The config's own toolbar style is used when present, otherwise the global one.
		if (options.getTitleBarConfig() == null) {
			actionBarOptions = BrowserManager.getInstance().getToolbarStyle();
		} else {
			actionBarOptions = options.getTitleBarConfig();
		}
		BrowserRegistry.getInstance().putTitleBarConfig(key, actionBarOptions);

		MenuActionConfig menuParams = options.getLoadingConfig();
		BrowserRegistry.getInstance().putLoadingConfig(key, menuParams);

		Intent intent = new Intent(context, JSWebViewActivity.class);
		if(!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra(JS_WEB_VIEW_URL, url);

		intent.putExtra(JS_WEB_VIEW_IS_SHOW_ACTIONBAR, options.isShowLoading());
		intent.putExtra(JS_WEB_VIEW_IS_PASS_BACK, options.isSupportZoom());
		intent.putExtra(JS_WEB_VIEW_IS_SUPPORT_SHARE, options.isActionBarVisible());

		intent.putExtra(JS_WEB_VIEW_TITLE, options.getUrl());
		intent.putExtra(JS_WEB_VIEW_IS_SHOW_LOADING_PROGRESS_BAR, options.isShowNavigation());
		intent.putExtra(JS_WEB_VIEW_IS_FULL_SCREEN, options.isShowRefresh());

		intent.putExtra(JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME, key);
		intent.putExtra(JS_WEB_VIEW_IS_SKIP_ACCOUNT_LOGIN, options.isHideStatusBar());
		intent.putExtra(JS_WEB_VIEW_TAG, options.getTitle());
		intent.putExtra(JS_WEB_VIEW_SOURCE, options.getSubtitle());
		intent.putExtra(JS_WEB_VIEW_STATUS_BAR_COLOR, options.getRequestCode());
		intent.putExtra(JS_WEB_VIEW_IS_DEBUG_PANEL_VISIBLE, options.isAllowBack());
		intent.putExtra(JS_WEB_VIEW_IS_TRANSPARENT_BACKGROUND, options.isFullScreen());
		intent.putExtra(JS_WEB_VIEW_IS_SUPPORT_LONG_PRESS, options.isKeepScreenOn());

		context.startActivity(intent);
	}


	// Webview_webview_callback
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Resets the start time and titles for the new page before the action bar is refreshed for
		// it.
		resetWebViewForResume();

		// Uses the WebView's current URL, or mUrl when the view has none yet.
		ActionBarHelper.updateNavigator(this, null, mActionBarOptions, mIsSupportShare, (mWebView != null ?
				(TextUtils.isEmpty(mWebView.getUrl()) ? mUrl : mWebView.getUrl()) : mUrl), findViewById(R.id.rl_root));

		Logger.log("load time:[" + url + "]" + mStartTime);
	}

	private void resetWebViewForResume() {
		mStartTime = System.currentTimeMillis();
		mIsLoadingWebSetting = true;
		// Titles from the previous page must not leak into the next one.
		reInitWebViewTitleForResume();
	}

	private void reInitWebViewTitleForResume() {
		mJSSettingTitle = "";
		mWebSelfTitle = getString(R.string.web_browser_default_title_name);
	}

	public void onShowLoadingView(String url) {
		// Does nothing for unusable URLs, such as web URLs while offline, so the error view stays
		// visible.
		if (isUrlCanBeUsed(this, url)) {
			if (mIsTransparentBackground) {
				mProgressBar.setVisibility(View.GONE);
				mLoadingRound.setVisibility(View.VISIBLE);
				mLoadingTextView.setVisibility(View.GONE);
				mLogoImageView.setVisibility(View.GONE);

				mLoadingView.setBackgroundResource(android.R.color.transparent);
				mLoadingView.setVisibility(View.VISIBLE);
			} else {
				mLoadingView.setVisibility(View.VISIBLE);
				mLogoImageView.setVisibility(View.VISIBLE);
				mLoadingTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Elapsed time since onPageStarted, logged and sent to the debug panel when it is active.
		long cost_time = System.currentTimeMillis() - mStartTime;
		Logger.log("load time:" + cost_time);
		JsLogEntry jsLogEntry = new JsLogEntry("load time:"+cost_time, HJLogType.DEBUG, 0);
		if (JSBridge.getInstance().getLogListener() != null) {
			JSBridge.getInstance().getLogListener().onLog(jsLogEntry);
		}
		// The error flag set by onReceivedError during this load decides which view the page ends
		// on.
		onLoadPageFinished(mIsWebViewError, url);
	}

	public void onLoadPageFinished(boolean isError, String url) {
		mIsWebViewError = isError;
		// A transparent page has no retry UI, so a failure shows a toast and closes the activity.
		if(mIsTransparentBackground && mIsWebViewError){
			ToastUtils.show(this, R.string.web_browser_loading_fail_transparent);
			finish();
		}
		// The loading view is hidden on success; on failure it becomes the error view with retry
		// and, when there is no action bar, a close button.
		mLoadingView.setVisibility(mIsWebViewError ? View.VISIBLE : View.GONE);
		mRetryButton.setVisibility(mIsWebViewError && !mIsTransparentBackground ? View.VISIBLE : View.GONE);
		mCloseImageWebPageView.setVisibility((!mIsShowActionBar && mIsWebViewError ? View.VISIBLE : View.GONE));
		mFailingUrl = url;
		mLogoImageView.setVisibility(View.VISIBLE);
		// The failure text and styling are applied even on success because the view is hidden then
		// and shows them only on the next failure.
		mLoadingTextView.setText(mWebBrowserOptions != null ? mWebBrowserOptions.getLoadFailText() : getString(R.string.web_browser_loading_fail));
		mLoadingTextView.setTextColor(mWebBrowserOptions != null ? mWebBrowserOptions.getFailTextColor() :
				getResources().getColor(R.color.web_browser_loading_text_color));
		mLoadingTextView.setTextSize(mWebBrowserOptions != null ? mWebBrowserOptions.getFailTextSize() : 18f);

		//初始化
		if (mWebBrowserOptions != null) {
			mLogoImageView.setImageResource(mWebBrowserOptions.getPlaceholderResource());
		}
		if (mLogoImageView.getDrawable() != null && mLogoImageView.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) mLogoImageView.getDrawable()).start();
		}

		if (mIsNeedClearHistory) {
			// Clears history after the page loaded following token expiry, so back cannot return
			// to the expired page.
			mWebView.clearHistory();
			mIsNeedClearHistory = false;
		}
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		// The bar hides at 100 and whenever the caller turned it off.
		boolean isProgressBarVisible = !(progress >= 100) && mIsShowProgressBar;
		mProgressBar.setVisibility(isProgressBarVisible ? View.VISIBLE : View.GONE);

		// Progress between 40 and 90 is shown as 90, for example 55 becomes 90, while 95 and 100
		// pass through.
		if (progress >= 40 && progress <= 90) {
			progress = 90;
		}

		mProgressBar.setProgress(progress);

		Logger.log("onProgressChanged_progress:" + progress);
	}

	public String getCurrentUrl() {
		return mUrl;
	}

	public long getStartTime() {
		return mStartTime;
	}

	@Override
	public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
		Logger.log("web view life cycle:" + failingUrl);
		// Records the error only; the error view appears when onPageFinished passes the flag on.
		mFailingUrl = failingUrl;
		mIsWebViewError = true;

		JsLogEntry jsLogEntry = new JsLogEntry("On Received Error:"+description+",error code:"+errorCode+",failing url:"+failingUrl, HJLogType.DEBUG, 0);
		if (JSBridge.getInstance().getLogListener() != null) {
			JSBridge.getInstance().getLogListener().onLog(jsLogEntry);
		}
	}

	// Webview_WebchromeClient_callback
	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		// Copies script console output into the debug panel.
		JsLogEntry jsLogEntry = new JsLogEntry(consoleMessage.message(), HJLogType.DEBUG, 0);

		if (JSBridge.getInstance().getLogListener() != null) {
			JSBridge.getInstance().getLogListener().onLog(jsLogEntry);
		}

		// False keeps the WebView's default console handling.
		return false;
	}

	@Override
	public boolean onJsPrompt(WebView webview, String webMessage, String message, String defaultValue,
			JsPromptResult jsPromptResult) {
		// Returning false from these dialog callbacks leaves prompt, alert, confirm and unload
		// dialogs to the WebView's defaults.
		return false;
	}

	@Override
	public boolean onJsAlert(WebView webview, String webMessage, String message, JsResult jsResult) {
		return false;
	}

	@Override
	public boolean onJsConfirm(WebView webview, String webMessage, String message, JsResult jsResult) {
		return false;
	}

	@Override
	public boolean onJsTimeout() {
		return false;
	}

	@Override
	public boolean onJsBeforeUnload(WebView webview, String webMessage, String message, JsResult jsResult) {
		return false;
	}

	@Override
	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// A second call while a custom view is shown hides the current one and ignores the new
		// view.
		if (mCustomView != null) {
			onHideCustomView();
		} else {
			mCustomView = view;
			// Saved before changing anything so onHideCustomView can restore the same state.
			mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
			mOriginalOrientation = getRequestedOrientation();
			mCustomViewCallback = callback;
			FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
			if (decorView != null && mCustomView != null) {
				decorView.addView(mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
			}
			if (getWindow() != null && getWindow().getDecorView() != null) {
				// API 16 to 18 use the full set of pre-immersive flags; API 19 and up add
				// immersive mode so the bars stay hidden during video.
				if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 19) {
					getWindow().getDecorView().setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				} else if (Build.VERSION.SDK_INT < 19) {
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
				} else {
					getWindow().getDecorView().setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
				}
			}
			// Fullscreen video is always forced to landscape.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	public void onHideCustomView() {
		FrameLayout decorView = (FrameLayout) getWindow().getDecorView();// window
																			// root
																			// view
																			// group
		if (decorView != null && mCustomView != null) {
			// Removes the video view, restores the saved UI flags and orientation, then tells the
			// WebView the custom view is gone.
			decorView.removeView(mCustomView);
		}
		mCustomView = null;

		if (getWindow() != null && getWindow().getDecorView() != null) {
			getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
		}
		setRequestedOrientation(mOriginalOrientation);

		if (mCustomViewCallback != null) {
			mCustomViewCallback.onCustomViewHidden();
			mCustomViewCallback = null;
		}
	}

	// For Android 3.0+
	@Override
	public void openFileChooser(ValueCallback uploadMsg) {
		// Each chooser variant saves its callback, then starts a chooser with
		// FILECHOOSER_RESULTCODE; the pick arrives in onActivityResult.
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
	}

	// For Android 3.0+
	@Override
	public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
	}

	// For Android 4.1
	@Override
	public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "File Chooser"), JSWebViewActivity.FILECHOOSER_RESULTCODE);
	}

	// For Android 5.0
	@Override
	public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			WebChromeClient.FileChooserParams fileChooserParams) {
		// Newer API variant; its callback is answered by onActivityResultAboveL.
		mUploadCallbackAboveL = filePathCallback;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
		// True tells the WebView the chooser request was taken and the callback will be answered.
		return true;
	}

	// WebView_webclient_callback
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean isInterceptorUrl = false;
		BrowserManager.UrlInterceptor urlInterceptor = null;
		// A per-launch interceptor wins over the global one; if it returns true the WebView does
		// not load the URL.
		if(mWebBrowserOptions != null && mWebBrowserOptions.getPageListener() != null){
			urlInterceptor = mWebBrowserOptions.getPageListener();
		}
		if(urlInterceptor == null) {
			urlInterceptor = BrowserManager.getInstance().getUrlInterceptor();
		}

		if(urlInterceptor != null){
			isInterceptorUrl = urlInterceptor.shouldOverrideUrl(view, url);
		}

		if(!isInterceptorUrl) {
			// Non-web schemes are sent to the system and always consumed, even when no app can
			// handle them, so the WebView never tries to load them.
			if (!url.startsWith(HTTP) && !url.startsWith(HTTPS) && !url.startsWith("file:")) {
				Intent önIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				if (önIntent.resolveActivity(getPackageManager()) != null) {
					startActivity(önIntent);
				}
				//外部已处理，返回true
				isInterceptorUrl = true;
			} else {
				// URLs carrying the expiry marker are handled by the cookie helper, which resyncs
				// and reloads; its callback marks the history for clearing.
				if (url.contains(WebViewCookies.EXPIRED_URL_PART)) {
					WebViewCookies.syncOnExpired(this, mWebView, url, mUrl, mOnLoadUrlListener,
							new WebViewCookies.TokenExpiredCallback() {
								@Override
								public void onTokenExpired() {
									mIsNeedClearHistory = true;
								}
							});

					isInterceptorUrl = true;
				}
			}
		}
		return isInterceptorUrl;
	}

	@Override
	public void onReceivedTitle(WebView webview, String title) {
		setActionBarTitleFromWebView(title);
	}

	private void setActionBarTitleFromWebView(final String title) {
		// Empty titles do not overwrite the last known page title.
		if (!TextUtils.isEmpty(title)) {
			mWebSelfTitle = title;
		}

		// The page's own title is shown only when neither the caller nor script has set one.
		if (TextUtils.isEmpty(mAppSettingTitle) && TextUtils.isEmpty(mJSSettingTitle) && !TextUtils.isEmpty(mWebSelfTitle)) {
			setTitle(mWebSelfTitle);
			Logger.log("set action bar title, web self title:" + mWebSelfTitle);
		}
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		Logger.log(url);
		WebResourceResponse response = null;
		// Two kinds of local requests: keyed resources looked up in KeyValueStore, and files under
		// the local prefix; null for anything else lets the WebView fetch from the network.
		if (url.contains("hjlocalresource://")) {
			response = handleLocalResourceRequest(url);
		} else if (url.contains(mLocalUrlPrefix)) {
			response = handleLocalUrlRequest(url);
		} else {
			long cost_start_load_web = System.currentTimeMillis() - mStartTime;
			Logger.log("load time:" + cost_start_load_web + "millisecond,start load:[" + url + "]");
		}
		return response;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		// Lollipop 的版本拦截的
		WebResourceResponse response = null;
		String url = request.getUrl().toString();
		// Adds the app's user agent under a custom header name to the request's header map.
		request.getRequestHeaders().put(HJ_USER_AGENT, AppEnvironment.getInstance().getUserAgent());
		if (url.contains("hjlocalresource://")) {
			response = handleLocalResourceRequest(url);
		} else if (url.contains(mLocalUrlPrefix)) {
			response = handleLocalUrlRequest(url);
		} else {
			long cost_start_load_web = System.currentTimeMillis() - mStartTime;
			Logger.log("load time:" + cost_start_load_web + "millisecond,start load:[" + url + "]");
		}
		return response;
	}

	private WebResourceResponse handleLocalUrlRequest(String url) {
		// Strips the prefix, then fragment and query: prefix plus "css/a.css?v=2#top" becomes
		// "css/a.css".
		String fileName = url.substring(mLocalUrlPrefix.length(), url.length());
		fileName = fileName.split("#")[0];

		if(!TextUtils.isEmpty(fileName) && fileName.contains("?")){
			fileName = fileName.split("\\?")[0];
		}

		Logger.log("handleLocalResourceRequest url:" + url + ",fileName:" + fileName);

		InputStream inputStream = null;
		// Pages that came from an asset URL or an android_asset path are read from the app's
		// assets; others from the file system.
		if (mLocalPath.indexOf(ANDROID_ASSET + "/") != -1 || mOriginalUrl.startsWith("asset://")) {
			if (mOriginalUrl.startsWith("asset://")) {
				// Drops the leading slash of mLocalPath, so "/www/" plus "a.css" becomes
				// "www/a.css".
				fileName = mLocalPath.substring(1, mLocalPath.length()) + fileName;
			}
			inputStream = AssetReader.openAsset(this, fileName);
		} else {
			try {
				String filePath = mLocalPath + fileName;

				File dataFile = new File(filePath);
				// Paths resolving outside mLocalPath, for example through "../", are refused as if
				// the file were missing.
				if (!isInsideFolder(mLocalPath, dataFile)) {
					throw new FileNotFoundException(filePath);
				}
				inputStream = new FileInputStream(dataFile);

				Logger.log("read offline sdcard file:" + filePath);

			} catch (FileNotFoundException e) {
				JsLogEntry jsLogEntry = new JsLogEntry("read offline sdcard file:"+e.toString(), HJLogType.DEBUG, 1);
				if (JSBridge.getInstance().getLogListener() != null) {
					JSBridge.getInstance().getLogListener().onLog(jsLogEntry);
				}
				e.printStackTrace();
			}
		}

		WebResourceResponse response = null;
		if (inputStream == null) {
			return response;
		}
		// The MIME type comes from the text after the last dot, looked up in the mime.txt table;
		// unknown suffixes give a null type.
		String[] list = fileName.split("\\.");
		String suffix = list[list.length - 1];

		Map<String, String> mimeTypeMap = MimeTypes.loadMimeTypes(this, "mime.txt");
		String contentType = mimeTypeMap.get(suffix);

		response = new WebResourceResponse(contentType, UTF_8, inputStream);
		return response;
	}

	/**
	 * Compares canonical paths so "..", "." and symlinks are resolved first; appending the
	 * separator stops "/a/b" from matching "/a/bc/x". Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folder, File file) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private WebResourceResponse handleLocalResourceRequest(String url) {
		// Resource URLs are keys into KeyValueStore; an empty or missing mapping returns null and
		// the request goes on to the network.
		String filePath = KeyValueStore.get(url);

		Logger.log("handleLocalResourceRequest url:" + url + ",path:" + filePath);

		if(TextUtils.isEmpty(filePath)){
			return null;
		}

		InputStream inputStream = null;
		try {
			// Paths in android_asset are read from assets after removing that prefix; any other
			// path is opened as a file, and errors only go to the log.
			if (filePath.contains("file:///android_asset/")) {
				String assetPath = filePath.substring("file:///android_asset/".length(), filePath.length());
				if(!TextUtils.isEmpty(assetPath)) {
					inputStream = AssetReader.openAsset(this, assetPath);
				}else{
					return null;
				}
			} else {
				File dataFile = new File(filePath);
				inputStream = new FileInputStream(dataFile);

				Logger.log("read offline sdcard file:" + filePath);
			}
		} catch (Exception e) {
			JsLogEntry jsLogEntry = new JsLogEntry("read offline sdcard file:"+e.toString(), HJLogType.DEBUG, 1);
			if (JSBridge.getInstance().getLogListener() != null) {
				JSBridge.getInstance().getLogListener().onLog(jsLogEntry);
			}
			e.printStackTrace();
		}

		WebResourceResponse response = null;
		if (inputStream == null) {
			return response;
		}
		String[] list = filePath.split("\\.");
		String suffix = list[list.length - 1];

		Map<String, String> mimeTypeMap = MimeTypes.loadMimeTypes(this, "mime.txt");
		String contentType = mimeTypeMap.get(suffix);

		response = new WebResourceResponse(contentType, UTF_8, inputStream);
		return response;
	}

	@Override
	public void onClick(View v) {
		// Retry reloads mUrl with current cookies and shows the error again at once if the URL
		// still cannot be used.
		if (v.getId() == R.id.web_view_retry_button) {
			if (!TextUtils.isEmpty(mFailingUrl)) {
				mIsWebViewError = false;
				WebViewCookies.loadUrlWithCookies(this, mWebView, mUrl, mOnLoadUrlListener);
				if (!isUrlCanBeUsed(this, mUrl)) {
					onLoadPageFinished(true, mUrl);
				}
			}
		} else if (v.getId() == R.id.web_browse_close_button) {
			// The close button notifies the static listener before finishing, like a back press
			// that leaves the page.
			if (sJSWebViewActivityListener != null) {
				sJSWebViewActivityListener.execute();
			}
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (mLifeCycleCallback != null) {
			// The page handler's finish callback fires on every stop, not only when the activity
			// finishes.
			mLifeCycleCallback.onFinish(JSWebViewActivity.this, mWebView);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.log("onDestroy time:" + System.currentTimeMillis());
		// The WebView is destroyed before the page handler's destroy callback runs, so handlers
		// get a destroyed view.
		releaseWebView();

		if (mLifeCycleCallback != null) {
			mLifeCycleCallback.onDestroy(JSWebViewActivity.this, mWebView);
		}

		// Unbinds the bridge from this activity and WebView so it holds no references after
		// destruction.
		mJsEvent.registerContext(null);
		mJsEvent.setJSCallback(null);

		BrowserSession.getInstance().stop(this);

		boolean isOpenDestroyActivity = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Reads the system setting that finishes every activity once it leaves the foreground.
			isOpenDestroyActivity = Settings.Global.getInt(
					getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1;
		}

		// 开启"不保留活动"时保留注册的数据
		if (!isOpenDestroyActivity) {
			BrowserRegistry.getInstance().removeJsHandler(mTimeOfJSEventKey);
			BrowserRegistry.getInstance().removePageHandler(mTimeOfJSEventKey);
			BrowserRegistry.getInstance().removeTitleBarConfig(mTimeOfJSEventKey);
			BrowserRegistry.getInstance().removeActionBar(mTag);
			BrowserRegistry.getInstance().removeWebView(mTag);
			BrowserRegistry.getInstance().removeConfig(mTimeOfJSEventKey);
		}

		// Undoes the registrations from onCreate and initActionBar; the log listener is cleared
		// only if this activity set it.
		BrowserWindowController.getInstance().clearListener(this);
		LoginStateManager.getInstance().removeLoginListener(this);
		JSBridge.getInstance().setEventListener(null);
		if (mIsDebugPanelVisible) {
			JSBridge.getInstance().setLogListener(null);
		}

		JsBridgeManager.getInstance().removeListener(this);

		// Stops any audio the page started through the bridge.
		AudioPlayer.getInstance(this).stop();

		ShareManager.instance(this).cleanShareListener();
		ShareRegistry.getInstance().unregisterListener(this);
	}

	private void releaseWebView() {
		// Detaching from the parent before destroy keeps the view hierarchy from holding a
		// destroyed WebView.
		if (mWebView != null) {
			ViewGroup parent = (ViewGroup) mWebView.getParent();
			if (parent != null) {
				parent.removeView(mWebView);
				mWebView.removeAllViews();
			}
			mWebView.destroy();
		}

		CacheCleaner.clear();
	}

	@Override
	public void onShare(Activity act, ShareInfo info, String callBackFunc) {
		// Shares through the panel, passing the launch source and per-launch config.
		ShareHelper2.shareWithPanel(act, info, mSource, callBackFunc, mWebBrowserOptions);
	}

	@Override
	public void onNeedCloseWindow() {
		finish();
	}

	@Override
	public void onSetActionBarVisible(boolean isVisible) {
		// Stores the flag too, because onLoadPageFinished uses it to decide on the close button.
		mIsShowActionBar = isVisible;
		setActionBarEnable(mIsShowActionBar);
	}

	@Override
	public void onSetBackgroundTransparent(boolean transparent) {
		mIsTransparentBackground = transparent;
		// Only the WebView background changes; the theme chosen in setTheme stays.
		mWebView.setBackgroundColor(transparent ? Color.TRANSPARENT : Color.WHITE);
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		Intent browserIntent;
		try {
			// Downloads are handed to whichever app views the URL; if none exists the exception is
			// only printed.
			browserIntent = new Intent(Intent.ACTION_VIEW);
			browserIntent.setData(Uri.parse(url));
			startActivity(browserIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLogin() {
		// Local pages have no server cookies, so only remote pages get cookies cleared and
		// resynced after a login change, using the page currently shown.
		if (mWebView != null && mUrl != null && !mUrl.contains(mLocalUrlPrefix)) {
			WebViewCookies.clearCookies(this);

			WebViewCookies.syncCookies(this, mWebView,
					TextUtils.isEmpty(mWebView.getUrl()) ? mUrl : mWebView.getUrl(), mOnLoadUrlListener);
		}
	}

	@Override
	public void onLogout() {
		if (mWebView != null && mUrl != null && !mUrl.contains(mLocalUrlPrefix)) {
			WebViewCookies.clearCookies(this);

			WebViewCookies.syncCookies(this, mWebView,
					TextUtils.isEmpty(mWebView.getUrl()) ? mUrl : mWebView.getUrl(), mOnLoadUrlListener);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		setActionBarHeight();

		setFullScreenStatus();

		// Keeps the current bridge if the registry no longer has one for the key, for example
		// after its entries were removed.
		JsBridge jsEvent = mJsEvent;
		handleIntentData(getIntent());
		if (mJsEvent == null) {
			mJsEvent = jsEvent;
		}

		// Reapplies the config's orientation after re-reading the intent.
		if(mWebBrowserOptions !=  null){
			setRequestedOrientation(mWebBrowserOptions.getDisplayMode());
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (mLifeCycleCallback != null) {
			// Passes the outgoing state bundle to the page handler so it can add its own data.
			mLifeCycleCallback.onRestoreState(JSWebViewActivity.this, mWebView, outState);
		}
	}

	/**
	 * Sets or clears the fullscreen window flags.
	 */
	private void fullscreen(boolean enable) {
		if (enable) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes( attrs );
			getWindow().addFlags( WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS );
		} else {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes( attrs );
			getWindow().clearFlags( WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS );
		}
	}


}
