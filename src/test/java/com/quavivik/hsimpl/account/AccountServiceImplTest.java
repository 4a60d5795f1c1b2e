/*
 * Wires the app's AccountManager with AccountServiceImpl and AccountInfoProviderImpl and reads
 * back the account stored in preferences under "userinfo". The account module's own AccountManager
 * keeps a static instance, which is cleared by reflection before and after each test so that each
 * init reads the preference anew. One test also applies the app's account config and waits on
 * TaskExecutor's in-order queue before checking the mail-registration flag.
 */
package com.quavivik.hsimpl.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavivik.account.html5.LoginJSEvent;
import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsibusiness.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app-wide AccountManager, wired as HSDIHelper does (AccountServiceImpl and
 * AccountInfoProviderImpl), reports the account that the account module has stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountServiceImplTest {

    @Before
    public void setUp() throws Exception {
        AppEnvironment.getInstance().setApplication(RuntimeEnvironment.getApplication());
        resetAccountModule();
    }

    @After
    public void tearDown() throws Exception {
        resetAccountModule();
    }

    /**
     * Sets the private static field "instance" to null, so the module builds a new manager on its
     * next use.
     */
    private static void resetAccountModule() throws Exception {
        Field f = com.quavivik.account.AccountManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * The user JSON is written before init, so the freshly built manager reads this user.
     */
    private static void storeUser(boolean guest) {
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putString("userinfo",
                "{\"user_id\":42,\"user_name\":\"alice\",\"access_token\":\"tok-1\",\"is_guest\":" + guest + "}");
        AccountManager.INSTANCE.init(new AccountServiceImpl(), new AccountInfoProviderImpl());
    }

    @Test
    public void aStoredUserIsLoggedInWithItsToken() {
        storeUser(false);

        assertTrue(AccountManager.INSTANCE.isLogin());
        assertFalse(AccountManager.INSTANCE.isTrial());
        assertEquals("tok-1", AccountManager.INSTANCE.getToken());
        assertEquals("alice", AccountManager.INSTANCE.getUserName());
        // The JSON's user_id 42 comes back as a Long.
        assertEquals(Long.valueOf(42), AccountManager.INSTANCE.getUserId());
    }

    @Test
    public void theAppsConfigLeavesMailRegistrationOn() throws Exception {
        AccountManager.INSTANCE.init(new AccountServiceImpl(), new AccountInfoProviderImpl());
        AccountManager.INSTANCE.initWithConfig(RuntimeEnvironment.getApplication(), com.quavivik.normandy.AccountConfig.INSTANCE.getConfig());

        // Both inits' options are applied in order on TaskExecutor's in-order thread: wait until both have run.
        CountDownLatch applied = new CountDownLatch(1);
        // The in-order executor runs tasks one after another in submission order, so once this
        // countdown runs, both earlier option tasks have finished.
        TaskExecutor.executeInOrder(applied::countDown);
        assertTrue(applied.await(10, TimeUnit.SECONDS));

        // A default of true would be returned if the flag were never written; false shows that the
        // config stored it as off.
        assertFalse(PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).getBoolean(LoginJSEvent.IS_MAIL_REGISTER_DISABLED, true));
    }

    @Test
    public void aStoredGuestIsATrialAndNotLoggedInWithoutGuests() {
        storeUser(true);

        assertTrue(AccountManager.INSTANCE.isLogin());
        assertTrue(AccountManager.INSTANCE.isTrial());
        // A guest counts as logged in and as a trial, but isLoggedIn(false) leaves guests out.
        assertFalse(AccountManager.INSTANCE.isLoggedIn(false));
    }
}
