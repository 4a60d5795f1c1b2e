/*
 * Shows a three-page image pager with a dot indicator before sign-in and hands its login, register
 * and trial buttons to the account manager. onCreate passes its body to a permission aspect
 * through OnCreateClosure. The body sets the layout and calls initViews, which binds the buttons,
 * builds the dots before the adapter and registers the activity as an account listener; onDestroy
 * removes that listener. start decides whether the pager is shown at all.
 */
package com.quavivik.normandy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsibusiness.account.AccountCallback;
import com.quavivik.hsibusiness.account.RegisterOption;
import com.quavivik.hsibusiness.account.AccountListener;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer;
import com.quavivik.hsibusiness.appconfig.AppConfigKey;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsutils.ShowToastKt;
import com.quavivik.hsview.LoadingDialogManager;
import com.quavivik.hsview.jazzy.JazzyViewPager;
import com.quavivik.normandy.app.main.MainActivity;
import com.quavivik.normandy.constants.PreferenceKeys;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

/**
 * Welcome pager shown before sign-in; it opens the main screen once the account reports a login or
 * the trial login succeeds.
 */
public class WelcomeActivity extends HSBaseActivity implements AccountListener {

    /**
     * Static descriptor of onCreate's execution, filled by ajc$preClinit during class
     * initialization and shared by the join point of every instance.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private JazzyViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    /**
     * Drawable ids for the pages; its length fixes both the page count and the number of indicator
     * dots.
     */
    private int[] mResList;
    private List<ImageView> mIndicatorViews = new ArrayList<>();

    /**
     * Builds the signature description of onCreate that the permission aspect receives; it must
     * run before any onCreate.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("WelcomeActivity.java", WelcomeActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4",
                        "onCreate",
                        "com.quavivik.normandy.WelcomeActivity",
                        "android.os.Bundle",
                        "savedInstanceState",
                        "",
                        "void"), 59);
    }


    /**
     * When the local welcome switch is off, the pager is skipped and the login check with redirect
     * runs directly, with the same arguments the login button uses.
     */
    public static void start(Context context) {
        if (AppConfigHarmmer.INSTANCE.isSwitchOpen(AppConfigKey.KEY_LOCAL_SHOW_WELCOME)) {
            Intent intent = new Intent(context, WelcomeActivity.class);
            context.startActivity(intent);
        } else {
            AccountManager.INSTANCE.checkLoginWithRedirect(context, false, true);
        }
    }




    /**
     * The real onCreate body, static so that the closure can call it with the captured activity;
     * it reaches the superclass onCreate through super$onCreate because a static method has no
     * super.
     */
    static final void onCreate_aroundBody0(WelcomeActivity welcomeActivity, Bundle savedInstanceState, JoinPoint joinPoint) {
        welcomeActivity.super$onCreate(savedInstanceState);
        welcomeActivity.setContentView(R.layout.activity_welcome);
        welcomeActivity.setActionBarEnable(false);
        welcomeActivity.setSupportSwipeBack(false);
        welcomeActivity.initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The join point records this activity as both this and target, with the saved state
            // as its single argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            // The body runs only when the aspect invokes the closure, and the state array must
            // keep the order activity, bundle, join point.
            PermissionManager.aspectOf().aroundOnCreate(new OnCreateClosure(
                    new Object[]{this, savedInstanceState, joinPoint}
            ).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows the throwable unchanged, checked or not, even though onCreate declares no
            // checked exception.
            throw rethrow$(throwable);
        }
    }

    private void initViews() {
        // This must follow setContentView, because the binder looks up the buttons in the inflated
        // layout.
        ButterKnife.bind(this);

        mViewPager = (JazzyViewPager) findViewById(R.id.viewpager);
        mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
        mViewPager.setPageMargin(DensityUtils.dpToPx(this, 48.0F));

        mIndicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);

        // Set before initIndicator and the adapter, since both read its length.
        mResList = new int[]{R.drawable.pic_1,
                R.drawable.pic_2,R.drawable.pic_3};
        initIndicator();
        // Must follow initIndicator, which fills the list that showIndicator walks; with 0 it
        // marks the first page before any swipe.
        showIndicator(0);

        WelcomePagerAdapter mAdapter = new WelcomePagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
           
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // Registered here and removed in onDestroy, so onLogin can open the main screen while the
        // pager is showing.
        AccountManager.INSTANCE.addListener(this);
    }

    private class WelcomePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mResList.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.view_welcome,
                    null, false);
            TextView tvText = (TextView) view.findViewById(R.id.welcome_text);
            TextView tvSubText = (TextView) view.findViewById(R.id.welcome_text2);
            ImageView ivWelcome = (ImageView) view.findViewById(R.id.welcome_imageview);

            setWelcomeTitle(tvText, tvSubText, position);

            ivWelcome.setImageResource(mResList[position]);

            container.addView(view);

            mViewPager.setObjectForPosition(view, position);

            // The view itself is the key object, which is why isViewFromObject compares by
            // identity and destroyItem casts the object back to View.
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private void initIndicator() {
        mIndicatorLayout.removeAllViews();

        int padding = DensityUtils.dpToPx(this, 5.0F);

        for (int i = 0; i < mResList.length; i++) {
            ImageView ivIndicator = new ImageView(this);
            ivIndicator.setPadding(padding, padding, padding, padding);
            ivIndicator.setImageResource(R.drawable.indicator_default);

            mIndicatorViews.add(ivIndicator);
            mIndicatorLayout.addView(ivIndicator);
        }
    }

    /**
     * Gives the dot at position the selected drawable and every other dot the default one; for
     * position 1 of three, dot 1 gets indicator_green_selected and dots 0 and 2 get
     * indicator_default.
     */
    private void showIndicator(int position) {
        for (int i = 0; i < mIndicatorViews.size(); i++) {
            mIndicatorViews.get(i).setImageResource((position == i) ? R.drawable.indicator_green_selected : R.drawable.indicator_default);
        }
    }

    /**
     * Sets only the main title, rendering each page's string resource as HTML; tvTextSub is never
     * changed, and a position beyond 2 keeps the inflated text.
     */
    private void setWelcomeTitle(TextView tvText, TextView tvTextSub, int position) {
        if (position == 0) {
            tvText.setText(Html.fromHtml(getString(R.string.welcome_text1)));

        } else if (position == 1) {
            tvText.setText(Html.fromHtml(getString(R.string.welcome_text2)));

        } else if (position == 2) {
            tvText.setText(Html.fromHtml(getString(R.string.welcome_text3)));
        
        }
    }

    @OnClick(R.id.login)
    public void onClickLogin() {
        EventTracker.INSTANCE.start(this,
                "guidenew_login").commitEvent();
        AccountManager.INSTANCE.checkLoginWithRedirect(this, false, true);
    }

    @OnClick(R.id.register)
    public void onClickRegister() {
        EventTracker.INSTANCE.start(this,
                "guidenew_register").commitEvent();
        AccountManager.INSTANCE.startRegister(this, new RegisterOption.Builder().build());
    }

    @OnClick(R.id.try_use)
    public void onClickTryUse() {
        EventTracker.INSTANCE.start(this,
                "guidenew_try").commitEvent();
        // The dialog stays up until one of the two callbacks below force-dismisses it.
        LoadingDialogManager.getInstance().show(this);
        AccountManager.INSTANCE.loginWithCallback(this, new AccountCallback() {

            @Override
            public void onSuccess(UserInfo userInfo) {
                LoadingDialogManager.getInstance().forceDismiss();
                openMain();
            }

            @Override
            public void onFailure(final String msg) {
                // A null or empty failure message falls back to the network-unavailable string;
                // the pager stays open so the user can try again.
                ShowToastKt.showToast(TextUtils.isEmpty(msg) ? getString(R.string.networkIsUnavailable) : msg);
                LoadingDialogManager.getInstance().forceDismiss();
            }
        });
    }

    /**
     * Records that the welcome pager need not show again, then opens the main screen.
     */
    @Override
    public void onLogin(UserInfo userInfo) {
        PreferenceStore.INSTANCE.putBoolean(PreferenceKeys.WELCOME_SHOW, false, true);
        openMain();
    }

    /**
     * Opens the main screen, as the splash does, and closes the pager; once only, since a trial
     * login reports both onLogin and its callback's onSuccess.
     */
    private void openMain() {
        if (isFinishing()) {
            return;
        }
        MainActivity.start(this, null);
        finish();
    }

    /**
     * Empty, because this screen needs no reaction to a logout or an account edit, but
     * AccountListener requires both methods.
     */
    @Override
    public void onLogout() {

    }

    @Override
    public void onModifyAccount(UserInfo userInfo) {

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back presses go entirely to BackPressHandler.
        BackPressHandler.INSTANCE.handle(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before teardown, so the account manager no longer calls back into this
        // activity once it is destroyed.
        AccountManager.INSTANCE.removeListener(this);
        super.onDestroy();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast lets T be inferred as RuntimeException at the call site, so no throws
        // clause is needed; the return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * Gives the static body method a way to run HSBaseActivity.onCreate on the given activity.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    static {
        // Runs once when the class loads, before any instance exists, so ajc$tjp_0 is ready for
        // the first onCreate.
        ajc$preClinit();
    }
}
