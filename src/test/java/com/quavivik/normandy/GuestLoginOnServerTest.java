package com.quavivik.normandy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.dallarix.config.CrashConfig;
import com.quavivik.account.AccountManager;
import com.quavivik.appserver.AppServer;
import com.quavivik.framework.env.HJEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URI;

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
    }
}
