/*
 * Runs a web page full-screen in its own activity around an HJWebViewFragment, with an action bar
 * whose title and navigator follow the app config, JS calls and the page. start() makes a time
 * tag, caches a BrowserConfig under it in BrowserOptionsCache and passes the tag and url in the
 * intent. onCreate reads the tag back, adopts that config and adds the fragment. Each onResume
 * takes the WebView and layout from the fragment, sets up the action bar, registers both in
 * BrowserRegistry under mTag and installs the title and file chooser listener. onDestroy undoes
 * the registrations and, unless activities are always finished, drops the cached config.
 */
package com.quavivik.browser.view;

import com.quavivik.aop.permission.PermissionManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.BrowserConfig;
import com.quavivik.browser.BrowserJsBridge;
import com.quavivik.browser.BrowserManager;
import com.quavivik.browser.BrowserRegistry;
import com.quavivik.browser.R;
import com.quavivik.browser.ShareRegistry;
import com.quavivik.browser.ToolbarStyle;
import com.quavivik.browser.WebViewLifecycleListener;
import com.quavivik.browser.helper.ActionBarHelper;
import com.quavivik.browser.helper.BrowserOptionsCache;
import com.quavivik.browser.helper2.CacheCleaner;
import com.quavivik.browser.helper2.ShareHelper;
import com.quavivik.browser.helper2.StatusBarHelper;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.common.util.Logger;
import com.quavivik.js.JsBridgeManager;
import com.quavivik.js.device.audio.AudioPlayer;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.share.ShareManager;

/**
 * WebView的Activity
 */
public class HJWebViewActivity extends ActionBarActivity implements ShareRegistry.OnShareListener, JsBridgeManager.JsActionListener
{
    /**
     * Tag under which onCreate adds the fragment into R.id.root_view.
     */
    public static final String HJ_WEB_VIEW_FRAGMENT_TAG = "hj_web_view_fragment";
    private HJWebViewFragment mFragment;
    /**
     * Request code shared by every file chooser launch; onActivityResult routes only this code to
     * the pending upload callbacks.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;

    /**
     * Method names matching the strings passed to CacheCleaner.invokeMethod in onPause and
     * onResume.
     */
    public static final String METHOD_NAME_ON_PAUSE = "onPause";
    public static final String METHOD_NAME_ON_RESUME = "onResume";

    /**
     * Sentinel for setStatusBarColor: this value, like 0, leaves the status bar color unchanged.
     */
    public static final int DEFAULT_STATUS_BAR_COLOR_VALUE = -1;
    
    /**
     * Assigned from the fragment in each onResume; before the first onResume it is null.
     */
    private HJWebView mWebView;
    private HJWebViewLayout mWebViewLayout;
    private ActionBarHelper mHjActionBarHelper;

    /**
     * mTimeTag用来对应一次加载的配置信息，mTag对应到BrowserRegistry中的Key值
     */
    private String mTimeTag;
    /**
     * Holds the cached config's title, so pages whose configs share a title share one
     * BrowserRegistry key; stays null when no cached config is found.
     */
    private String mTag;
    private String mUrl;

    /**
     * Page handler from the config; each lifecycle method forwards to it only when it is non-null.
     */
    private WebViewLifecycleListener mLifeCycleCallback;
    /**
     * Pending callback from onShowFileChooser; completed with a Uri array by
     * onActivityResultAboveL, then cleared.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Pending callback from the older chooser hooks; completed with a single Uri or null in
     * onActivityResult, then cleared.
     */
    private ValueCallback mUploadMessage;

    // 默认的 mOptions
    private BrowserConfig mOptions = new BrowserConfig.BrowserConfigBuilder().build();

    // 默认webView的标题
    private String mWebSelfTitle;

    // 应用设置的标题
    private String mAppSettingTitle;

    // Js设置的标题
    private String mJSSettingTitle;
    /**
     * Config subtitle, handed to ShareHelper as the share source.
     */
    private String mSource;

    /**
     * Static join point describing the execution of onCreate, built once by ajc$preClinit when the
     * class loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static
    {
        ajc$preClinit();
    }

    /**
     * Builds the static join point of onCreate for the permission aspect, once, at class load.
     */
    private static void ajc$preClinit()
    {
        Factory factory = new Factory("HJWebViewActivity.java", HJWebViewActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate",
                "com.quavivik.browser.view.HJWebViewActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 99);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        // The body runs through the permission aspect woven around onCreate.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
        Object[] state = {this, savedInstanceState, joinPoint};
        PermissionManager.aspectOf().aroundOnCreate(new OnCreateAroundBody(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Real onCreate body, run when OnCreateAroundBody proceeds.
     */
    static final void onCreate_aroundBody0(HJWebViewActivity activity, Bundle savedInstanceState, JoinPoint joinPoint)
    {
        activity.onCreate$body(savedInstanceState);
    }

    /**
     * Window flags and action bar height are set before super.onCreate and setContentView; the
     * fragment, listeners and page handler follow once the config is known.
     */
    private void onCreate$body(Bundle savedInstanceState)
    {
        // 先设置ActionBar的高度
        setActionBarHeight();

        // 判断是否全屏
        setFullScreenStatus();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hj_web_view);

        // 设置关闭状态
        setBackButtonStatus();

        // Starts with an empty title; setUserDefinedTitle and the title listeners fill it in
        // later.
        setTitle("");

        // Without a non-empty url extra, mUrl and mTimeTag stay null and the fragment receives a
        // null url and time tag.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("url")))
        {
            mUrl = getIntent().getStringExtra("url");
            mTimeTag = getIntent().getStringExtra("time");
            // Looks up the config that start() stored under the same time tag. When none is
            // cached, e.g. after a process restart, mOptions keeps the default config.
            if (BrowserOptionsCache.getInstance().getOptions(mTimeTag) != null)
            {
                mOptions = BrowserOptionsCache.getInstance().getOptions(mTimeTag);
                mTag = mOptions.getTitle();
            }
        }

        // The fragment reads its own config from the cache with the same time tag, so both share
        // one BrowserConfig instance when it is cached.
        mFragment = HJWebViewFragment.create(mUrl, mTimeTag);
        if (mOptions != null)
        {
            setActionBarEnable(mOptions.isShowLoading());
            mLifeCycleCallback = mOptions.getPageHandler();
            mAppSettingTitle = mOptions.getTitle();
            mSource = mOptions.getSubtitle();
        }

        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost that the transaction may not survive a restore.
        getSupportFragmentManager().beginTransaction().add(R.id.root_view, mFragment, HJ_WEB_VIEW_FRAGMENT_TAG).commitAllowingStateLoss();

        // Both registrations are undone in onDestroy.
        ShareRegistry.getInstance().registerListener(this, this);
        JsBridgeManager.getInstance().addListener(this);

        if (mLifeCycleCallback != null)
        {
            mLifeCycleCallback.onCreate(this, mWebView);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (mLifeCycleCallback != null)
        {
            mLifeCycleCallback.onPause(this, mWebView);
        }
        // Forwards onPause to the WebView by method name through CacheCleaner, after the page
        // handler has been told.
        CacheCleaner.invokeMethod(mWebView, "onPause");
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        if (mLifeCycleCallback != null)
        {
            // Reported from onStop, so the handler's onFinish can fire more than once if the
            // activity is stopped and restarted.
            mLifeCycleCallback.onFinish(this, mWebView);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (mLifeCycleCallback != null)
        {
            mLifeCycleCallback.onResume(this, mWebView);
        }
        
        // A new helper is made on every resume; the listeners read this field, so they always use
        // the latest one.
        mHjActionBarHelper = new ActionBarHelper();
        if (mFragment != null)
        {
            // 获得WebView实例
            mWebView = mFragment.getWebView();

            mWebViewLayout = mFragment.getWebViewLayout();

            // 初始化ActionBar
            mHjActionBarHelper.setupActionBar(this, mFragment.getWebView(), mOptions);
        }
        // Re-registered on every resume so the registry holds the current action bar and WebView;
        // onDestroy removes both entries.
        BrowserRegistry.getInstance().putActionBar(mTag, getHJActionBar());
        BrowserRegistry.getInstance().putWebView(mTag, mWebView);

        // Must run before the title listener is installed: it resets mWebSelfTitle to the
        // non-empty default.
        setUserDefinedTitle();

        // Replaces the layout's listener on each resume; nothing is installed while the fragment
        // has no layout yet.
        setWebViewClientCallback();

        CacheCleaner.invokeMethod(mWebView, "onResume");
    }

    private void setWebViewClientCallback()
    {
        if (mWebViewLayout != null)
        {
            mWebViewLayout.setWebViewListener(new HJWebViewLayout.WebViewListener()
            {
                // 页面开始加载时更新导航栏
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon)
                {
                    try
                    {
                        // Prefers the WebView's current url, falling back to the launch url when
                        // the WebView is missing or reports an empty url.
                        String tempUrl = mWebView != null ? (TextUtils.isEmpty(mWebView.getUrl()) ? mUrl : mWebView.getUrl()) : mUrl;
                        // Null action data means the navigator is rebuilt from the config alone at
                        // each page start.
                        mHjActionBarHelper.setupNavigator(HJWebViewActivity.this, mWebView, null, mOptions, tempUrl, findViewById(R.id.rl_root));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title)
                {
                    // 更新webView的标题，从web里面传递过来
                    if (!TextUtils.isEmpty(title))
                    {
                        // Only non-empty titles replace the stored one, so a page without a title
                        // keeps the previous title or the default from setUserDefinedTitle.
                        mWebSelfTitle = title;
                    }

                    // The page title shows only when neither the app nor JS has set one; with app
                    // title empty, JS title "Cart" and page title "Home", the bar keeps "Cart".
                    if (TextUtils.isEmpty(mAppSettingTitle) && TextUtils.isEmpty(mJSSettingTitle) && !TextUtils.isEmpty(mWebSelfTitle))
                    {
                        setTitle(mWebSelfTitle);
                        Logger.info("set action bar title, web self title:" + mWebSelfTitle);
                    }
                }

                @Override
                public void onOpenFileChooser(ValueCallback valueCallback)
                {
                    // The older chooser hooks store a single-value callback that onActivityResult
                    // completes with one Uri or null.
                    mUploadMessage = valueCallback;
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    HJWebViewActivity.this.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
                }

                @Override
                public void onOpenFileChooserAccept(ValueCallback valueCallback, String acceptType)
                {
                    mUploadMessage = valueCallback;
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // Accepts any MIME type, while the other two older hooks ask for images only.
                    intent.setType("*/*");
                    HJWebViewActivity.this.startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
                }
                
                @Override
                public void onOpenFileChooserCapture(ValueCallback valueCallback, String acceptType, String capture)
                {
                    mUploadMessage = valueCallback;
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    HJWebViewActivity.this.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
                }
                
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
                {
                    // Returning true tells WebView that this activity will answer
                    // filePathCallback, which onActivityResultAboveL does.
                    mUploadCallbackAboveL = filePathCallback;
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    HJWebViewActivity.this.startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
                    return true;
                }
            });
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (mLifeCycleCallback != null)
        {
            mLifeCycleCallback.onDestroy(this, mWebView);
        }

        CacheCleaner.clean(mWebView);

        ShareRegistry.getInstance().unregisterListener(this);

        // Reads the developer option that destroys activities as soon as they leave the
        // foreground; below API level 17 it counts as off.
        int defaultValue = 0;
        int alwaysFinish;

        if (Build.VERSION.SDK_INT >= 17)
        {
            alwaysFinish = Settings.Global.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, defaultValue);
        }
        else
        {
            alwaysFinish = defaultValue;
        }

        if (alwaysFinish != 1)
        {
            // don't remove cache, or backed cannot load options and page is blank, if user set config "don't retain activity"
            BrowserOptionsCache.getInstance().removeOptions(mTimeTag);
            BrowserRegistry.getInstance().removeActionBar(mTag);
            BrowserRegistry.getInstance().removeWebView(mTag);
        }
        JsBridgeManager.getInstance().removeListener(this);

        // 停止播放声音
        AudioPlayer.getInstance(this).stop();

        // 清除分享回调
        ShareManager.instance(this).cleanShareListener();

        ShareRegistry.getInstance().unregisterListener(this);
        
        mWebViewLayout.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        Logger.info("WebBrowser: requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (requestCode == FILECHOOSER_RESULTCODE)
        {
            // Returns with neither callback touched when none is pending, and then the page
            // handler is not told of the result either.
            if (null == mUploadMessage && null == mUploadCallbackAboveL)
            {
                return;
            }

            // A cancelled pick or a missing intent gives null, which the older callback receives
            // as is.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

            // The array callback takes precedence; the older one is completed only when no array
            // callback is pending.
            if (mUploadCallbackAboveL != null)
            {
                onActivityResultAboveL(requestCode, resultCode, intent);
            }
            else if (mUploadMessage != null)
            {
                mUploadMessage.onReceiveValue(result);
                // Cleared so a later result cannot be delivered to a callback that was already
                // answered.
                mUploadMessage = null;
            }
        }
        
        if (mLifeCycleCallback != null)
        {
            mLifeCycleCallback.onActivityResult(this, mWebView, requestCode, resultCode, intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent)
    {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null)
        {
            return;
        }

        // Stays null on cancel or with no intent, and the callback receives that null.
        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK)
        {
            if (intent != null)
            {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple picks arrive as ClipData; each item's Uri fills the array in order.
                if (clipData != null)
                {
                    results = new Uri[clipData.getItemCount()];
                    for (int i =0; i < clipData.getItemCount(); i ++)
                    {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                }
                // A data string, when present, replaces any ClipData array, so the callback then
                // receives exactly one Uri.
                if (dataString != null)
                {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if (mLifeCycleCallback != null)
        {
            mLifeCycleCallback.onRestoreState(this, mWebView, outState);
        }
    }

    /**
     * 启动WebView模块，不带扩展参数
     *
     * @param context 上下文
     * @param url     url地址
     */
    public static void start(Context context, String url, BrowserConfig config)
    {
        // The time tag links this intent to the config cached below; the activity and its fragment
        // both read the config back with it.
        String time = HJWebViewFragment.nextTimeTag();
        Intent intent = new Intent(context, HJWebViewActivity.class);
        intent.putExtra("time", time);
        intent.putExtra("url", url);

        // Falls back to the app-wide web config when none is given.
        config = config != null ? config : BrowserManager.getInstance().getWebConfig();

        BrowserOptionsCache.getInstance().putOptions(time, config);

        // Starting from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK, since
        // there is no task to join.
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * 启动WebView模块，带扩展参数
     *
     * @param hostExtension 宿主母包扩展的JSBridge
     */
    public static <T extends BrowserJsBridge> void start(Context context, String url, T hostExtension, BrowserConfig config)
    {
        String timeTag = HJWebViewFragment.nextTimeTag();
        Intent webViewIntent = new Intent(context, HJWebViewActivity.class);

        webViewIntent.putExtra("time", timeTag);
        webViewIntent.putExtra("url", url);

        // Unlike the other start, config must be non-null here; the host bridge is set on it
        // before it is cached.
        config.setJsBridge(hostExtension);
        BrowserOptionsCache.getInstance().putOptions(timeTag, config);

        if (!(context instanceof Activity))
        {
            webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(webViewIntent);
    }

    @Override
    public void onBackPressed()
    {
        // With a fragment present, back goes to clearLayoutCallback instead of the default
        // handling; super runs only when there is no fragment.
        if (mFragment != null)
        {
            mFragment.clearLayoutCallback();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onActionBarTitleChanged(String title)
    {
        // The JS title is stored even when not shown, so onReceivedTitle can still see it and hold
        // back the page title.
        mJSSettingTitle = title;

        // An app title outranks the JS title; with app title "Help", a JS title "Cart" is stored
        // but not shown.
        if (TextUtils.isEmpty(mAppSettingTitle) && !TextUtils.isEmpty(mJSSettingTitle))
        {
            setTitle(mJSSettingTitle);
            Logger.info("set action bar title, js setting title:" + mJSSettingTitle);
        }
    }

    @Override
    public void onActionBarActionChanged(NavigatorActionData data)
    {
        // Skipped until the fragment has a WebView; otherwise the JS action data is applied
        // together with the page's current url.
        if (mFragment != null && mFragment.getWebView() != null)
        {
            try
            {
                mHjActionBarHelper.setupNavigator(HJWebViewActivity.this, mWebView, data, mOptions,  mFragment.getWebView().getUrl(), findViewById(R.id.rl_root));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void setActionBarHeight()
    {
        ToolbarStyle toolbarStyle = BrowserManager.getInstance().getToolbarStyle();
        if (toolbarStyle != null)
        {
            // Only a positive height overrides the default; zero or a negative value leaves it
            // unchanged.
            if (toolbarStyle.getHeight() > 0)
            {
                setActionBarHeightByDP(toolbarStyle.getHeight());
            }
        }
    }

    private void setFullScreenStatus()
    {
        if (getIntent() != null)
        {
            // The js_web_view_is_full_screen extra picks the mode; each branch clears the opposite
            // flag before setting its own.
            if (getIntent().getBooleanExtra("js_web_view_is_full_screen", false))
            {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            else
            {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    private void setBackButtonStatus()
    {
        setBack(R.drawable.web_browser_btn_close);
        setIsBackButtonBeCloseStatus(true);
    }

    private void setUserDefinedTitle()
    {
        mWebSelfTitle = getString(R.string.web_browser_default_title_name);

        // A config title outranks every other title and is reapplied on every resume.
        if (!TextUtils.isEmpty(mAppSettingTitle))
        {
            setTitle(mAppSettingTitle);
            Logger.info("set action bar title, app setting title:" + mAppSettingTitle);
        }
    }

    @Override
    public void onShare(Activity activity, ShareInfo shareInfo, String callbackId)
    {
        // Shares with the config's subtitle as source, the current config and WebView, and the
        // callback id from the caller.
        ShareHelper.share(activity, shareInfo, mSource, callbackId, mOptions, mWebView);
    }

    private void setStatusBarColor(int statusBarColor)
    {
        // Both -1 and 0 mean no color, so a color is applied only when it is neither.
        if (statusBarColor != DEFAULT_STATUS_BAR_COLOR_VALUE && statusBarColor != 0)
        {
            StatusBarHelper.setStatusBarColor(this, statusBarColor);
        }
    }
}
