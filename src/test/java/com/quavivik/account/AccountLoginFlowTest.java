/*
 * Drives the account code against a loopback HttpServer that records each request path and answers
 * every path with whatever JSON is in answer. HJHttpHammer is given a base URL for the account
 * type that points at this server. The AccountManager singleton is cleared by reflection before
 * and after each test, and also in the middle of a test to imitate a restart that has to read
 * stored state. The fetch and await helpers idle the main looper while waiting, because the
 * answers come back through it.
 */
package com.quavivik.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.app.MyAccountActivity;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsinterface.http.HJAPICallback;
import com.quavivik.http.commonimpl.HJHttpRequestImpl;
import com.quavivik.http.restvolley.RestVolleyImpl;
import com.quavivik.interfaces.http.hj.HJHttpHammer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Signing in: the account server (here a loopback server) is asked for the user behind the token,
 * AccountManager keeps the answer, and a later start finds the stored account again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountLoginFlowTest {

    /**
     * Code 0 with user 42 and the tokens that the tests assert on.
     */
    private static final String USER = "{\"code\":0,\"message\":\"\",\"data\":{\"user_id\":42,\"user_name\":\"alice\","
            + "\"access_token\":\"tok-1\",\"refresh_token\":\"ref-1\",\"expire_in\":7200}}";

    private HttpServer server;
    /**
     * A copy-on-write list, because server threads append to it while the test thread reads it.
     */
    private final CopyOnWriteArrayList<String> paths = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so that the server thread sees a new answer set by the test thread.
     */
    private volatile String answer = USER;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppEnvironment.getInstance().setApplication(app);
        resetAccountManager();
        // Port 0 lets the system pick a free port, which is read back when the base URL is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The content length is the byte length of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/account/";
        // Only the account type resolves to the server's base URL; every other type resolves to
        // null.
        HJHttpHammer.INSTANCE.inject(new RestVolleyImpl(), new HJHttpRequestImpl(), null, null,
                type -> "account".equals(type) ? base : null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        resetAccountManager();
    }

    private static void resetAccountManager() throws Exception {
        Field f = AccountManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Clearing the static instance makes the next getInstance build a new manager, which has
        // to load whatever was stored.
        f.set(null, null);
    }

    private static void await(boolean[] done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 seconds in all, idling the main looper each round so
        // that posted callbacks run.
        for (int i = 0; i < 500 && !done[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Returns done so the caller can assert that the request finished, while failed records
     * whether the failure path ran.
     */
    private boolean[] fetch(final boolean[] failed) throws InterruptedException {
        final boolean[] done = {false};
        AccountManager.getInstance().fetchUserInfo(RuntimeEnvironment.getApplication(), new HJAPICallback<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult data, int httpStatus) {
                done[0] = true;
            }

            @Override
            public boolean onRequestFail(UserInfoResult data, int httpStatus) {
                failed[0] = true;
                done[0] = true;
                return true;
            }
        });
        await(done);
        return done;
    }

    @Test
    public void theAccountCentreStarterOpensMyAccount() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AccountSecurityHelper.startAccountCenter(caller);

        assertEquals(MyAccountActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theServersUserIsSignedInAndFoundAgainAfterARestart() throws Exception {
        boolean[] failed = {false};
        assertTrue(fetch(failed)[0]);

        assertFalse(failed[0]);
        // The request path is the base path followed by user/info.
        assertEquals("/account/user/info", paths.get(0));
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals(42, AccountManager.getInstance().getUserId());
        assertEquals("tok-1", AccountManager.getInstance().getAccessToken());

        // Imitates a restart; the account is still signed in because it was read back from
        // storage.
        resetAccountManager();
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals(42, AccountManager.getInstance().getUserId());

        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
        // After logout, a fresh manager finds no account, so logout also cleared what was stored.
        resetAccountManager();
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void theVisibleInfoOfAUserWithoutAMobileNumberIsLoaded() throws Exception {
        assertTrue(fetch(new boolean[1])[0]);
        answer = "{\"code\":0,\"message\":\"\",\"data\":{\"user_id\":42,\"user_name\":\"alice.w\"}}";
        final boolean[] done = {false};
        AccountManager.getInstance().refreshVisibleUserInfo(new AccountManager.UserInfoCallback() {
            @Override
            public void onUserInfoLoaded(UserInfo info) {
                done[0] = true;
            }
        });
        await(done);

        assertTrue(done[0]);
        assertEquals("alice.w", AccountManager.getInstance().getUserInfo().getUserName());
    }

    @Test
    public void aTokenRefreshAnsweredAfterLogoutGivesNobodyTheTokens() throws Exception {
        assertTrue(fetch(new boolean[1])[0]);
        // The refresh answer carries new tokens, tok-2 and ref-2.
        answer = "{\"code\":0,\"message\":\"\",\"data\":{\"access_token\":\"tok-2\",\"refresh_token\":\"ref-2\",\"expire_in\":7200}}";
        final boolean[] done = {false};
        AccountManager.getInstance().refreshAccessTokenWithCallback("ref-1", new AccountManager.RefreshCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailure() {
                done[0] = true;
            }
        });
        // Logout happens right after the request is sent, before the looper is idled, so the
        // answer arrives after logout.
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
        String loggedOut = AccountManager.getInstance().getAccessToken();
        await(done);

        assertTrue(done[0]);
        assertEquals("/account/token/refresh", paths.get(paths.size() - 1));
        // The token is still the one seen right after logout, so the late refresh answer did not
        // bring tok-2 back.
        assertEquals(loggedOut, AccountManager.getInstance().getAccessToken());
        resetAccountManager();
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // A fresh manager also finds neither a login nor tok-2, so the late answer was not stored
        // either.
        assertEquals(loggedOut, AccountManager.getInstance().getAccessToken());
    }

    @Test
    public void anInvalidTokenAnswerSignsNobodyIn() throws Exception {
        // A nonzero code must lead to the failure callback, even though the HTTP status is 200.
        answer = "{\"code\":50000,\"message\":\"invalid access token\"}";
        boolean[] failed = {false};
        assertTrue(fetch(failed)[0]);

        assertTrue(failed[0]);
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void theLoginPageShowsTheCloseButtonTheAppAskedFor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper preferences = PreferenceHelper.getInstance(app);
        AccountSecurityHelper.init(app, new AccountOption.Builder().setShowCloseButton(true).build());
        // Polls up to 250 times at 20 ms, about 5 seconds, because the test expects the flag to
        // appear some time after init returns.
        for (int i = 0; i < 250 && !preferences.getBoolean("is_support_close_button", false); i++) {
            Thread.sleep(20);
        }
        assertTrue(preferences.getBoolean("is_support_close_button", false));
    }
}
