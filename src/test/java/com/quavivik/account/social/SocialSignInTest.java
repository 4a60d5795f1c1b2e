/*
 * Tests the QQ, Weibo and WeChat sign-in handlers directly, without any screen. Each handler
 * reports to one callback, which records a success or a failure in one-slot arrays that the tests
 * then check. WeChat's code-for-token exchange goes to an HTTP server that setUp starts on a free
 * loopback port. That server's URL is written into WeixinLoginPlatform's static token URL, and
 * each WeChat test sets tokenAnswer before it sends a response.
 */
package com.quavivik.account.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.quavivik.account.R;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.SocialSdk;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Signing in with QQ (the QQ app's answer), Weibo (the Weibo app's answer) and WeChat (the code traded at WeChat's OAuth endpoint,
 * here a loopback server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocialSignInTest {

    private Application app;
    /**
     * JUnit makes a new instance for each test, so both slots start empty every time.
     */
    private final SocialLoginInfo[] success = new SocialLoginInfo[1];
    private final String[] failure = new String[1];
    private final SocialLoginCallback callback = new SocialLoginCallback() {
        @Override
        public void onSuccess(SocialLoginInfo info) {
            success[0] = info;
        }

        @Override
        public void onFail(String message) {
            failure[0] = message;
        }

        @Override
        public void onCancel() {
            // A cancel is recorded as the failure "cancel".
            failure[0] = "cancel";
        }
    };
    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads what the test thread writes.
     */
    private volatile String tokenAnswer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppEnvironment.getInstance().setApplication(app);
        // Port 0 takes any free port; the backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Every path gets the same answer; tokenAnswer must be set before a request, or
            // getBytes fails in the handler.
            byte[] body = tokenAnswer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // A static field, so the redirect holds for the rest of the process, beyond this test.
        WeixinLoginPlatform.sTokenUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/sns/oauth2/access_token";
        // Sets the WeChat app id, scope and secret used in the exchange.
        SocialSdk.setWeixinKey("wx-app", "snsapi_userinfo", "wx-secret");
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for exchanges still running.
        server.stop(0);
    }

    @Test
    public void qqAnswerIsStoredForTheNextLoginAndHandedOn() {
        Intent answer = new Intent().putExtra("key_response",
                "{\"openid\":\"qq-open\",\"access_token\":\"qq-token\",\"expires_in\":\"7776000\"}");

        // handleLoginData parses key_response and reports to QQLoginListener, which calls the
        // callback.
        SocialSdk.getTencent(app).handleLoginData(answer, new QQLoginListener(app, callback));

        assertEquals("qq-open", success[0].openId);
        assertEquals("qq-token", success[0].accessToken);
        assertEquals(SocialPlatform.PLATFORM_QQ.getValue(), success[0].platform);
        PreferenceHelper prefs = PreferenceHelper.getInstance(app);
        // The open id and expiry are kept in preferences under QQLogin's keys for the next login.
        assertEquals("qq-open", prefs.getString(QQLogin.PREF_KEY_OPEN_ID, ""));
        assertEquals("7776000", prefs.getString(QQLogin.PREF_KEY_EXPIRE, ""));
    }

    @Test
    public void qqAnswerWithoutATokenFailsWithTheRetryText() {
        // Without access_token, the listener fails with the app's try-again text.
        Intent answer = new Intent().putExtra("key_response", "{\"openid\":\"qq-open\"}");

        SocialSdk.getTencent(app).handleLoginData(answer, new QQLoginListener(app, callback));

        assertNull(success[0]);
        assertEquals(app.getString(R.string.error_tryagain), failure[0]);
    }

    @Test
    public void weiboAnswerWithoutATokenFails() {
        PackageInfo weibo = new PackageInfo();
        // With Weibo's package installed, SinaLogin can take the single-sign-on path, whose
        // SsoHandler the test then answers.
        weibo.packageName = SsoHandler.WEIBO_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(weibo);
        SinaLogin login = new SinaLogin(Robolectric.buildActivity(Activity.class).setup().get(), callback);
        login.login();

        // The answer has a uid and an expiry but no access_token.
        login.getSsoHandler().authorizeCallBack(SsoHandler.REQUEST_CODE_SSO_AUTH, Activity.RESULT_OK,
                new Intent().putExtra("uid", "wb-open").putExtra("expires_in", "7200"));

        assertNull(success[0]);
        assertNotNull(failure[0]);
    }

    private void answerWeChat(String code, String state) throws InterruptedException {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = state;
        // The handler is created expecting state "s1" and takes the response's code.
        new WeixinLoginPlatform(app, callback).onAuthResp(resp, "s1");
        // Up to 250 rounds of 20 ms (about 5 s), running the main looper each time so that results
        // posted to the main thread arrive; it stops as soon as either slot is filled.
        for (int i = 0; i < 250 && success[0] == null && failure[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void weChatCodeIsTradedForTheOpenIdAndTokens() throws Exception {
        tokenAnswer = "{\"access_token\":\"wx-token\",\"expires_in\":7200,\"refresh_token\":\"wx-refresh\","
                + "\"openid\":\"wx-open\",\"scope\":\"snsapi_userinfo\"}";

        answerWeChat("code-1", "s1");

        assertEquals("wx-open", success[0].openId);
        assertEquals("wx-token", success[0].accessToken);
        assertEquals("wx-refresh", success[0].refreshToken);
        assertEquals(SocialPlatform.PLATFORM_WEIXIN.getValue(), success[0].platform);
    }

    @Test
    public void weChatErrorAnswerAndForeignStateFail() throws Exception {
        tokenAnswer = "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
        answerWeChat("code-1", "s1");
        // The server's errmsg becomes the failure text.
        assertEquals("invalid code", failure[0]);

        // Cleared so the second answer's failure can be seen; success is still empty from the
        // first answer.
        failure[0] = null;
        answerWeChat("code-2", "someone-else");
        assertNull(success[0]);
        // With a state other than "s1", no exchange is made, and the failure text is the
        // response's errCode as a string.
        assertEquals(String.valueOf(BaseResp.ErrCode.ERR_OK), failure[0]);
    }
}
