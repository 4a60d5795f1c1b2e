package com.quavivik.normandy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.ads.module.splash.SplashOptions;
import com.quavivik.ads.module.splash.SplashView;
import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer;
import com.quavivik.hsibusiness.appconfig.AppConfigKey;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.normandy.app.ads.AdConstants;
import com.quavivik.normandy.app.main.MainActivity;
import com.quavivik.normandy.constants.PreferenceKeys;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The launcher: shows the splash ad (or the plain splash when there is none) until it is skipped
 * or its time runs out, then opens the welcome pages while they are still due (until the first
 * sign-in, and only with the local welcome switch on), otherwise the main screen.
 * onCreate runs through PermissionManager's aspect, as in the other woven activities.
 */
public class SplashActivity extends HSBaseActivity {

    /**
     * Static join point for onCreate, filled by the static initializer before any instance exists.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private SplashView mSplashView;

    /**
     * Set once the next screen has been opened, so a skip and a click never open it twice.
     */
    private boolean mLeaving;

    private static void ajc$preClinit() {
        Factory factory = new Factory("SplashActivity.java", SplashActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4",
                        "onCreate",
                        "com.quavivik.normandy.SplashActivity",
                        "android.os.Bundle",
                        "savedInstanceState",
                        "",
                        "void"), 50);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SplashActivity.class));
    }

    /**
     * Real onCreate body, called by SplashActivityOnCreateClosure.
     */
    static final void onCreate_aroundBody0(SplashActivity splashActivity, Bundle savedInstanceState, JoinPoint joinPoint) {
        splashActivity.super$onCreate(savedInstanceState);
        splashActivity.setContentView(R.layout.activity_splash);
        splashActivity.setActionBarEnable(false);
        splashActivity.setSupportSwipeBack(false);
        splashActivity.initSplash();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            PermissionManager.aspectOf().aroundOnCreate(new SplashActivityOnCreateClosure(
                    new Object[]{this, savedInstanceState, joinPoint}
            ).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    private void initSplash() {
        mSplashView = (SplashView) findViewById(R.id.splash_view);
        SplashOptions options = new SplashOptions();
        options.listener = new SplashView.SplashListener() {
            @Override
            public void onSkip() {
                openNext();
            }

            @Override
            public void onClick(HJAdsItem adsItem) {
                // The ad's own page (opened by the splash view) goes on top of the next screen.
                openNext();
            }
        };
        mSplashView.setOptions(options);
        mSplashView.loadAds(AdConstants.Companion.getAdKeySplash());
    }

    /**
     * Opens the welcome pages or the main screen and closes the splash.
     */
    private void openNext() {
        if (mLeaving || isFinishing()) {
            return;
        }
        mLeaving = true;
        if (PreferenceStore.INSTANCE.getBoolean(PreferenceKeys.WELCOME_SHOW, true, true)
                && AppConfigHarmmer.INSTANCE.isSwitchOpen(AppConfigKey.KEY_LOCAL_SHOW_WELCOME)) {
            startActivity(new Intent(this, WelcomeActivity.class));
        } else {
            MainActivity.start(this, null);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the app from the splash without opening anything after it.
        mLeaving = true;
        if (mSplashView != null) {
            mSplashView.stopTimer();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mSplashView != null) {
            mSplashView.stopTimer();
        }
        super.onDestroy();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onCreate body reach the superclass onCreate, which a static method cannot
     * call through super.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    static {
        ajc$preClinit();
    }
}
