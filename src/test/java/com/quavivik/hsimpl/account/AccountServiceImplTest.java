package com.quavivik.hsimpl.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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

    private static void resetAccountModule() throws Exception {
        Field f = com.quavivik.account.AccountManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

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
        assertEquals(Long.valueOf(42), AccountManager.INSTANCE.getUserId());
    }

    @Test
    public void aStoredGuestIsATrialAndNotLoggedInWithoutGuests() {
        storeUser(true);

        assertTrue(AccountManager.INSTANCE.isLogin());
        assertTrue(AccountManager.INSTANCE.isTrial());
        assertFalse(AccountManager.INSTANCE.isLoggedIn(false));
    }
}
