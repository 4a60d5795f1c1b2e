package com.quavivik.normandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dallarix.config.CrashConfig;
import com.quavivik.account.AccountManager;
import com.quavivik.appserver.AppServer;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.normandy.app.guide.GuideActivity;
import com.quavivik.normandy.app.main.MainActivity;
import com.quavivik.normandy.constants.PreferenceKeys;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.time.Duration;

/**
 * The app's start as an alpha-dev build makes it, against the server stand-in: where OnServer switches the
 * environment after the start, here the manifest's meta-data names it (HJEnvironment reads it at the start) and
 * the stand-in is up before the application's onCreate, whose silent login is then the first call it answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GuestLoginOnServerTest.AlphaDevStart.class)
public class GuestLoginOnServerTest {

    private static AppServer server;

    /** QuavivikApplication as an alpha-dev build starts (its own crash config), with the stand-in on the port its account host names. */
    @CrashConfig(submitTypes = {"user", "native_crash", "anr", "test"}, logEnabled = true)
    public static class AlphaDevStart extends QuavivikApplication {
        @Override
        public void onCreate() {
            Bundle meta = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData;
            meta.putInt(HJEnvironment.META_ENV_CODE, HJEnvironment.ENV_ALPHA.getCode());
            meta.putInt(HJEnvironment.META_ENV_MODE, HJEnvironment.Mode.MODE_DEV.getCode());
            try {
                server = AppServer.start(URI.create(getResources().getStringArray(R.array.account_url)[0]).getPort());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @After
    public void stopServer() {
        server.stop();
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
        AppStartTest.resetApplication();
    }

    @Test
    public void theAppsStartSignsInAGuestWhenNoOneIsSignedIn() throws Exception {
        OnServer.waitFor(() -> AccountManager.getInstance().getUserInfo().isGuest());
        assertTrue(AccountManager.getInstance().getUserInfo().getUserId() >= 10000);

        // Past the welcome pages, the guest's avatar in the drawer asks them to sign in: the reason and both buttons show.
        AppStartTest.setUpDevice();
        PreferenceStore.INSTANCE.putBoolean(PreferenceKeys.WELCOME_SHOW, false, true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup();
        main.get().findViewById(R.id.left_menu_avatar).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        OnServer.shown(prompt.findViewById(R.id.first_description), main.get().getString(R.string.trial_explain));
        OnServer.shown(prompt.findViewById(R.id.left_button), "Cancel");
        OnServer.shown(prompt.findViewById(R.id.right_button), "Sign in");

        // The guest's empty home opens the guide: English, its first interest, then subscribe to its lessons (they come chosen).
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, OnServer.started(GuideActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) guide.get().findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.circleColorView).performClick();
        OnServer.waitFor(() -> guide.get().findViewById(R.id.guide_back).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((View) guide.get().findViewById(R.id.category).getParent()).performClick();
        View next = ((ViewGroup) guide.get().findViewById(R.id.guideLessonView)).getChildAt(1);
        next.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(next.isEnabled());
        int dialogs = ShadowDialog.getShownDialogs().size();
        next.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Guests sign in to subscribe: asked once, over the guide, which stays open.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        OnServer.shown(ShadowDialog.getLatestDialog().findViewById(R.id.first_description), main.get().getString(R.string.trial_explain));
        assertFalse(guide.get().isFinishing());
        guide.pause().stop().destroy();
        splash.destroy();
        main.pause().stop().destroy();
    }
}
