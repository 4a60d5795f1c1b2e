/*
 * Serves as the account module's entry point: a lazily created singleton holds the current
 * AccountOption and the host app's hooks, while static methods set the module up and open its
 * screens. Every init overload ends in init(Application, AccountOption). That method starts the
 * image loader, registers AccountConfig, queues applyOption on an in-order task, and adds a
 * one-shot lifecycle callback that loads two kit resources when the next activity is created.
 * applyOption stores the option in the singleton, copies its flags into AccountManager and a
 * preference, and may pin the locale. The start methods forward to launcher or activity classes,
 * and some first write a source into the shared option.
 */
package com.quavivik.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.app.BindPhoneActivity;
import com.quavivik.account.app.LoginLauncher;
import com.quavivik.account.app.MyAccountActivity;
import com.quavivik.account.app.SecureSettingActivity;
import com.quavivik.account.app.register.RegisterLauncher;
import com.quavivik.account.utils.WeiboAuthHelper;
import com.quavivik.browser.BrowserManager;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.concurrent.TaskExecutor.Task;
import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.doraemon.ResourceManager;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.imagerequest.HJImageLoader;

import java.util.Locale;

public class AccountSecurityHelper implements AccountService {

    /**
     * Defaults that stay in force until an init task replaces them. Internationalization is off,
     * so applyOption pins the locale to simplified Chinese. Full screen, trial and password saving
     * are off, the three social buttons are shown, and the interest step is skipped on register.
     */
    private AccountOption accountOption = new AccountOption.Builder().
            setInternationalization(false).
            setMobileRegisterGiveGifts(false).
            setSupportFullScreen(false).
            setQQVisible(true).
            setWeChatVisible(true).
            setWeiboVisible(true).
            setRegisterSkipInterest(true).
            setTrial(false).
            setSavePassword(false).build();
    /**
     * Name of the hybrid resource loaded when the next activity is created after init.
     */
    public static final String HJ_PASSPORT_NAME = "hjPassport";

    /**
     * Double-checked locking: the unlocked null test keeps later calls lock-free, and the second
     * test inside the lock stops two threads that both saw null from each building an instance.
     */
    public static AccountSecurityHelper getInstance() {
        if (null == instance) {
            synchronized (AccountSecurityHelper.class) {
                if (null == instance) {
                    instance = new AccountSecurityHelper();
                }
            }
        }
        return instance;
    }

    /**
     * volatile, so a thread that reads a non-null instance without taking the lock also sees it
     * fully constructed.
     */
    private static volatile AccountSecurityHelper instance;

    /**
     * Private, so getInstance is the only way to obtain the helper.
     */
    private AccountSecurityHelper() {}

    public AccountOption getAccountOption() {
        return accountOption;
    }

    /**
     * Package-private; in this class only applyOption calls it, so the stored option changes only
     * when an init task runs.
     */
    void setAccountOption(final AccountOption accountOption) {
        this.accountOption = accountOption;
    }

    /**
     * init with the options in force, on the app's Application.
     */
    public static void init() {
        // Needs AppEnvironment to already hold the application.
        init(AppEnvironment.getInstance().getApplication(), getInstance().getAccountOption());
    }

    /**
     * init with the options in force, on the context's Application.
     */
    public static void init(Context context) {
        init(context, getInstance().getAccountOption());
    }

    public static void init(Context context, AccountOption option) {
        // Casts the application context, so the context must belong to an app whose application
        // context is an Application.
        init((Application) context.getApplicationContext(), option);
    }

    public static void init (final Application application, final AccountOption option) {
        // These setup steps run on the caller's thread and only applyOption is deferred, so right
        // after init returns getAccountOption may still hold the previous option.
        HJImageLoader.init(application);
        // AccountConfig reads its keys and the environment through the application it is attached to.
        AppEnvironment.getInstance().registerModule(AccountConfig.class, AccountConfig.getInstance());
        // In order: a later init's option (the app's config after the constructor's defaults) is the one left in force.
        TaskExecutor.executeInOrder(new Task<Void, Void>(null) {
            @Override
            protected Void onDoInBackground(Void param) {
                // Uses the application context, so applyLocale updates the application-wide
                // Resources.
                applyOption(application.getApplicationContext(), option);

                return null;
            }

            // Nothing runs on the foreground side once the option has been applied.
            @Override
            protected void onPostExecuteForeground(Void voids) {

            }
        });
        // Each init call adds its own callback, and each one fires once, on the first activity
        // created after it was registered.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                ResourceManager.getInstance().load(application.getApplicationContext(), new HJKitResource("registdialog.json", HJKitResourceType.CONFIG));
                ResourceManager.getInstance().load(application.getApplicationContext(), new HJKitResource(HJ_PASSPORT_NAME, HJKitResourceType.HYBRID));
                // Unregistering here makes the two loads run once per registration instead of on
                // every activity creation.
                application.unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void applyOption(Context context, AccountOption option) {

        // The option is stored first, even when it is null. The null check only skips the flag
        // updates, so a null option leaves getAccountOption returning null.
        AccountSecurityHelper.getInstance().setAccountOption(option);
        if (null != option) {
            if (option.isRegisterSkipInterest()) {
                AccountManager.getInstance().enableSkipInterest();
            } else {
                AccountManager.getInstance().disableSkipInterest();
            }

            if (option.isSavePassword()) {
                AccountManager.getInstance().enableSavePassword();
            } else {
                AccountManager.getInstance().disableSavePassword();
            }

            if (option.isTrial()) {
                AccountManager.getInstance().enableTrial();
            } else {
                AccountManager.getInstance().disableTrial();
            }

            if (option.isShowCloseButton()) {
                AccountManager.getInstance().enableCloseButton();
            } else {
                AccountManager.getInstance().disableCloseButton();
            }

            // Reversed compared with the branches above: the option holds a "disabled" flag, so
            // true turns mail registration off.
            if (option.isMailRegisterDisabled()) {
                AccountManager.getInstance().disableMailRegister();
            } else {
                AccountManager.getInstance().enableMailRegister();
            }

            // Saved to preferences so the full-screen choice can be read there without the option
            // object.
            PreferenceHelper.getInstance(AppEnvironment.getInstance().getContext()).putBoolean("is_support_full_screen", option.isSupportFullScreen());
            // Only false changes anything; with internationalization on, the current locale is
            // kept.
            applyLocale(context, option.isInternationalization());
        }
    }

    public static void startLogin(Context context) {
        LoginLauncher.start(context);
    }

    @Deprecated
    public static void startLogin(Context context, String source) {
        // Writes into the singleton's own option object rather than a copy, so this source stays
        // on it for every later caller of getAccountOption until it is overwritten.
        AccountOption option = AccountSecurityHelper.getInstance().getAccountOption();
        option.setSource(source);
        AccountSecurityHelper.startLogin(context, option);
    }

    @Deprecated
    public static void startLogin(Context context, AccountOption option) {
        LoginLauncher.startWithOption(context, option);
    }

    @Deprecated
    public static void startAccountCenter(Context context) {
        MyAccountActivity.start(context);
    }

    @Deprecated
    public static void startRegister(Context context, AccountOption option) {
        RegisterLauncher.startRegisterWithOption(context, option);
    }

    @Deprecated
    public static void startRegisterWithSource(Context context, String source) {
        // As in startLogin(Context, String), the source is written into the shared option object.
        AccountOption option = AccountSecurityHelper.getInstance().getAccountOption();
        option.setSource(source);
        AccountSecurityHelper.startRegister(context, option);
    }

    public static void startMyAccount(Context context) {
        MyAccountActivity.start(context);
    }

    /**
     * init with the given options, then the login screen with the same options (passed directly,
     * since init applies them on a background task).
     */
    public static void initAndLogin(Context context, AccountOption option) {
        init(context, option);
        startLogin(context, option);
    }

    /**
     * Opens the bind-phone screen.
     */
    public static void startBind(Context context) {
        // Starts BindPhoneActivity with a plain explicit intent that carries no extras.
        context.startActivity(new Intent(context, BindPhoneActivity.class));
    }

    /**
     * 启动我的帐号界面，并设置是否展示各个登录模块
     */
    public static void startMyAccountWithOptions(Context context, MyAccountOptions myAccountOptions) {
        // The six flags are passed by position, so their order must match MyAccountActivity.start:
        // login, register, social login, WeChat, QQ, Weibo.
        MyAccountActivity.start(context,
                myAccountOptions.isLoginEnabled(),
                myAccountOptions.isRegisterEnabled(),
                myAccountOptions.isSocialLoginEnabled(),
                myAccountOptions.isWeixinEnabled(),
                myAccountOptions.isQqEnabled(),
                myAccountOptions.isWeiboEnabled());
    }

    private static void applyLocale(Context context, boolean isInternationalization) {

        if (!isInternationalization) {
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            // 不支持国际化时固定使用简体中文
            config.locale = Locale.SIMPLIFIED_CHINESE;
            // Writes the changed configuration back into this Resources object, then the next line
            // hands the same locale to BrowserManager.
            resources.updateConfiguration(config, dm);
            BrowserManager.getInstance().setLocale(config.locale);
        }
    }

    public static void startWithCallback(Context context, WeiboAuthHelper.WeiboAuthCallback callback) {
        // Forwards to WeiboAuthHelper; the outcome arrives through the callback, not as a return
        // value.
        WeiboAuthHelper.authorize(context, callback);
    }

    @Override
    public void setDebugEnabled(boolean isEnabled) {
        // Sets a static flag, so it affects every AccountAPI user in the process, not only this
        // instance.
        AccountAPI.debugEnabled = isEnabled;
    }

    @Override
    public void startSecureSetting(@org.jetbrains.annotations.NotNull Context context, boolean hasModifiedPassword, boolean hasModifiedRealName) {
        SecureSettingActivity.start(context, hasModifiedPassword, hasModifiedRealName);
    }

    /** 实现该接口以获取UserInfo */
    public interface SessionListener {

        /**
         * Receives the previous user info and an error code, and reports its result through the
         * callback instead of returning it.
         */
        void fetchUserInfo(UserInfo oldUserInfo, int errorCode, UserInfoCallback callback);
        void fetchUserInfoAsync(UserInfoCallback callback);
    }

    public interface UserInfoCallback {
        void onSuccess(UserInfo userInfo);
        void onFailure(String error);
    }

    /** Token回调 */
    public interface TokenCallback {
        void onToken(String token);
    }

    /**
     * Host-supplied hooks held on the singleton. Each stays null until its setter is called, and
     * none of them is guarded by a lock.
     */
    private SessionListener userInfoProvider;
    private SessionCallback loginWindowHandler;
    private TokenCallback tokenCallback;

    /** 设置用户信息提供者 */
    public void setUserInfoProvider(SessionListener provider) {
        this.userInfoProvider = provider;
    }

    public SessionListener getUserInfoProvider() {
        return userInfoProvider;
    }

    public void setLoginWindowHandler(SessionCallback handler) {
        this.loginWindowHandler = handler;
    }

    public SessionCallback getLoginWindowHandler() {
        return loginWindowHandler;
    }

    public TokenCallback getTokenCallback() {
        return tokenCallback;
    }

    public void setTokenCallback(TokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    /** Hears the events the login page emits (by name). */
    public interface EventListener {
        void onEvent(String eventName);
    }

    private EventListener eventListener;

    public EventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface SessionCallback {
        /**
         * Receives a CloseListener whose closeLoginWindow the handler can call to dismiss the
         * login window.
         */
        void handle(CloseListener closeListener);
    }

    public interface CloseListener {
        void closeLoginWindow();
    }
}
