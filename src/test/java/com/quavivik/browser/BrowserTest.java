/*
 * Covers the browser module under Robolectric. BrowserManager.openUrl builds the JSWebViewActivity
 * intent and registers a BrowserJsBridge in BrowserRegistry under a key that the intent carries.
 * The container loads the URL, exposes the bridge as "HJApp" and serves hjlocalresource URLs from
 * file paths recorded in KeyValueStore. Bridge services answer through a JSCallbackContext, which
 * Page records and onlyAnswer parses, while Account is installed as the BrowserController delegate
 * in setUp so tests can set login state and token and fire the stored result callback to make the
 * token check fail. Further tests cover listener removal during notification, closing containers,
 * HJWebViewActivity options and separate bridges per fragment.
 */
package com.quavivik.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.quavivik.browser.action.BrowserController;
import com.quavivik.browser.action.BrowserControllerProxy;
import com.quavivik.browser.fragment.JSWebViewFragment;
import com.quavivik.browser.helper.BrowserOptionsCache;
import com.quavivik.browser.helper.CookieHelper;
import com.quavivik.browser.helper2.AppLauncher;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.browser.view.HJWebViewActivity;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.network.KeyValueStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserTest {

    /** The page: keeps the scripts the bridge runs in it. */
    static class Page implements JSCallbackContext {
        /**
         * Scripts in the order the bridge executed them; onlyAnswer expects exactly one.
         */
        final List<String> scripts = new ArrayList<>();

        @Override
        public void executeScript(String script) {
            scripts.add(script);
        }
    }

    /** The account side as the app hands it to the browser. */
    static class Account implements BrowserController {
        /**
         * Read by the bridge and browser code through the proxy; tests set loggedIn and token
         * directly.
         */
        boolean loggedIn;
        String token;
        /**
         * The callback the browser code registers, kept so a test can call onFailure on it as a
         * failed token check.
         */
        ResultCallback result;

        @Override
        public void setResultCallback(ResultCallback resultCallback) {
            result = resultCallback;
        }

        @Override
        public void logout() {
            loggedIn = false;
        }

        @Override
        public boolean isLoggedIn() {
            return loggedIn;
        }

        @Override
        public void setSyncCallback(SyncCallback callback) {
            // Any sync request fails at once with error code 0.
            callback.onError(0);
        }

        @Override
        public String getToken() {
            return token;
        }

        @Override
        public String getAccountName() {
            return null;
        }

        @Override
        public int getLoginType() {
            return 0;
        }

        @Override
        public void clearSession(Context context) {
        }
    }

    private Application app;
    private final Account account = new Account();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppEnvironment.getInstance().setApplication(app);
        // Routes every test's BrowserController calls to this Account.
        BrowserControllerProxy.getInstance().setDelegate(account);
    }

    private JSONObject onlyAnswer(Page page, String callback) throws Exception {
        // Runs tasks posted to the main looper, so an answer posted there reaches the page before
        // it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.scripts.size());
        String script = page.scripts.get(0);
        // The expected form is javascript:callback('json'). For "javascript:onEnv('{...}')" the
        // prefix is cut and the final two characters, the closing quote and bracket, are dropped,
        // which leaves "{...}".
        String prefix = "javascript:" + callback + "('";
        assertTrue(script, script.startsWith(prefix));
        return new JSONObject(script.substring(prefix.length(), script.length() - 2));
    }

    /** The intent BrowserManager.openUrl starts the container with. */
    private Intent openUrl(String url) {
        BrowserManager.getInstance().openUrl(app, url);
        // Captures the started intent instead of launching the activity.
        return shadowOf(app).getNextStartedActivity();
    }

    private BrowserJsBridge bridgeFor(Page page) {
        BrowserJsBridge bridge = new BrowserJsBridge();
        // The bridge is given a context before any service call.
        bridge.registerContext(app);
        bridge.setJSCallback(page);
        return bridge;
    }

    @Test
    public void openUrlStartsTheContainerWithAFreshBridge() {
        Intent started = openUrl("https://page.example/lesson");

        assertEquals(JSWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://page.example/lesson", started.getStringExtra(JSWebViewActivity.JS_WEB_VIEW_URL));
        // The new-task flag is needed because the start comes from the application context rather
        // than an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        String key = started.getStringExtra(JSWebViewActivity.JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME);
        // The key in the intent must resolve in the registry to a bridge.
        assertTrue(BrowserRegistry.getInstance().getJsHandler(key) instanceof BrowserJsBridge);
    }

    @Test
    public void containerLoadsThePageWithTheAppBridge() {
        Intent intent = openUrl("https://page.example/lesson");
        // Created and resumed without a layout pass: the page load needs none.
        ActivityController<JSWebViewActivity> controller =
                Robolectric.buildActivity(JSWebViewActivity.class, intent).setup();
        // setup creates and resumes the activity, which starts the page load.
        HJWebView webView = (HJWebView) controller.get().getWebView();

        assertEquals("https://page.example/lesson", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("HJApp") instanceof BrowserJsBridge);
        controller.destroy();
    }

    @Test
    public void containerServesADownloadedLocalResource() throws Exception {
        File file = new File(app.getCacheDir(), "lesson.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // Maps the local resource URL to the three-byte file. shouldInterceptRequest must find it
        // and answer with the PNG MIME type and all three bytes.
        KeyValueStore.put("hjlocalresource://imageid42", file.getAbsolutePath());
        Intent intent = openUrl("https://page.example/lesson");
        ActivityController<JSWebViewActivity> controller =
                Robolectric.buildActivity(JSWebViewActivity.class, intent).setup();

        WebResourceResponse response = controller.get()
                .shouldInterceptRequest(controller.get().getWebView(), "hjlocalresource://imageid42");

        assertNotNull(response);
        assertEquals("image/png", response.getMimeType());
        assertEquals(3, response.getData().available());
        controller.destroy();
    }

    @Test
    public void appExistProcessorAnswersWhetherThePackageIsInstalled() throws Exception {
        Page page = new Page();
        // The app's own package counts as installed and gives true, while an absent package gives
        // false.
        bridgeFor(page).service_isAppExist("{\"packageName\":\"" + app.getPackageName() + "\"}", "onExist");
        assertTrue(onlyAnswer(page, "onExist").getJSONObject(JsResultBuilder.DATA_KEY).getBoolean("result"));

        Page other = new Page();
        bridgeFor(other).service_isAppExist("{\"packageName\":\"com.example.absent\"}", "onExist");
        assertFalse(onlyAnswer(other, "onExist").getJSONObject(JsResultBuilder.DATA_KEY).getBoolean("result"));
    }

    @Test
    public void launchingAnAbsentAppQuietlyStartsNothing() {
        AppLauncher.launchAppQuietly(app, "com.example.absent");

        // For an absent package nothing is started and no error escapes.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void environmentMarksATokenWithoutSignInAsTrial() throws Exception {
        // A token without sign-in should be reported as a trial carrying that token, while signing
        // in clears is_trial.
        account.loggedIn = false;
        account.token = "t-1";
        Page page = new Page();
        bridgeFor(page).service_getEnvironment("{}", "onEnv");

        JSONObject data = onlyAnswer(page, "onEnv").getJSONObject(JsResultBuilder.DATA_KEY);
        assertTrue(data.getBoolean("is_trial"));
        assertEquals("t-1", data.getString("access_token"));

        account.loggedIn = true;
        Page signedIn = new Page();
        bridgeFor(signedIn).service_getEnvironment("{}", "onEnv");
        assertFalse(onlyAnswer(signedIn, "onEnv").getJSONObject(JsResultBuilder.DATA_KEY).getBoolean("is_trial"));
    }

    @Test
    public void loadingIntoAClosedContainerIsSkipped() {
        ActivityController<JSWebViewActivity> controller =
                Robolectric.buildActivity(JSWebViewActivity.class, openUrl("https://page.example/lesson")).setup();
        // The container is destroyed first, so loading into its URL must return quietly; the test
        // passes if nothing throws.
        controller.destroy();

        BrowserManager.getInstance().loadUrl("https://page.example/lesson", "https://page.example/next");
    }

    @Test
    public void closingOneContainerLeavesTheOtherClosable() {
        ActivityController<JSWebViewActivity> first =
                Robolectric.buildActivity(JSWebViewActivity.class, openUrl("https://page.example/lesson")).setup();
        ActivityController<JSWebViewActivity> second =
                Robolectric.buildActivity(JSWebViewActivity.class, openUrl("https://page.example/pay")).setup();
        // After the first container is destroyed, requestClose must still reach and finish the
        // second.
        first.destroy();

        BrowserWindowController.getInstance().requestClose();

        assertTrue(second.get().isFinishing());
        second.destroy();
    }

    @Test
    public void containerOpenedWithoutABridgeSurvivesRotationAndClose() {
        // Built by hand without a registry key, so the container has no bridge; rotating and
        // tearing it down must not throw.
        Intent intent = new Intent(app, JSWebViewActivity.class)
                .putExtra(JSWebViewActivity.JS_WEB_VIEW_URL, "https://page.example/lesson");
        ActivityController<JSWebViewActivity> controller =
                Robolectric.buildActivity(JSWebViewActivity.class, intent).setup();
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

        controller.configurationChange(landscape);
        controller.pause().stop().destroy();
    }

    @Test
    public void everyLoginListenerHearsTheLoginWhenOneLeavesOnIt() {
        final List<String> heard = new ArrayList<>();
        LoginStateManager.LoginListener leaving = new LoginStateManager.LoginListener() {
            @Override
            public void onLogin() {
                heard.add("leaving");
                // Removes itself inside notifyLogin. The assertion requires that the next listener
                // still hears the login, so notification must survive removal mid-iteration.
                LoginStateManager.getInstance().removeLoginListener(this);
            }

            @Override
            public void onLogout() {
            }
        };
        LoginStateManager.LoginListener staying = new LoginStateManager.LoginListener() {
            @Override
            public void onLogin() {
                heard.add("staying");
            }

            @Override
            public void onLogout() {
            }
        };
        LoginStateManager.getInstance().addLoginListener(leaving);
        LoginStateManager.getInstance().addLoginListener(staying);

        LoginStateManager.getInstance().notifyLogin();

        assertEquals(Arrays.asList("leaving", "staying"), heard);
        // LoginStateManager outlives the test, so the remaining listener is removed to keep it
        // from seeing later tests.
        LoginStateManager.getInstance().removeLoginListener(staying);
    }

    @Test
    public void cookieSyncAnswersWhenTheTokenCheckFails() {
        account.loggedIn = true;
        final boolean[] answered = {false};
        // With loggedIn true, the browser registers the result callback on Account; firing its
        // onFailure must still make syncLogin call onSuccess, so the caller always gets an answer.
        CookieHelper.syncLogin(app, new WebView(app), new CookieHelper.LoginCallback() {
            @Override
            public void onSuccess() {
                answered[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });

        account.result.onFailure();

        assertTrue(answered[0]);
    }

    @Test
    public void containerLoadsThePageSignedOutWhenTheTokenCheckFails() {
        account.loggedIn = true;
        ActivityController<JSWebViewActivity> controller =
                Robolectric.buildActivity(JSWebViewActivity.class, openUrl("https://page.example/lesson")).setup();
        HJWebView webView = (HJWebView) controller.get().getWebView();

        // A failed token check must log the account out and still leave the page loaded at its
        // URL.
        account.result.onFailure();

        assertFalse(account.loggedIn);
        assertEquals("https://page.example/lesson", shadowOf(webView).getLastLoadedUrl());
        controller.destroy();
    }

    /** The intent HJWebViewActivity.start launches the page with. */
    private Intent startPage(String url, BrowserConfig config) {
        // Captures the intent that start builds instead of launching it.
        HJWebViewActivity.start(app, url, config);
        return shadowOf(app).getNextStartedActivity();
    }

    private HJWebView pageWebView(ActivityController<HJWebViewActivity> controller) {
        return (HJWebView) controller.get().findViewById(R.id.web_view);
    }

    @Test
    public void pageShowsTheTitleTheAppSet() {
        BrowserConfig config = new BrowserConfig.BrowserConfigBuilder()
                .setUrl("https://page.example/lesson").setTitle("Lesson").build();
        ActivityController<HJWebViewActivity> controller =
                Robolectric.buildActivity(HJWebViewActivity.class, startPage("https://page.example/lesson", config)).setup();

        assertEquals("Lesson", controller.get().getTitle().toString());
        controller.destroy();
    }

    @Test
    public void pageRestartedWithoutItsCachedConfigStillLoads() {
        Intent intent = startPage("https://page.example/lesson", null);
        // Drops the options cached under the intent's "time" extra, so the activity has to start
        // without its cached config.
        BrowserOptionsCache.getInstance().removeOptions(intent.getStringExtra("time"));
        ActivityController<HJWebViewActivity> controller =
                Robolectric.buildActivity(HJWebViewActivity.class, intent).setup();

        assertNotNull(pageWebView(controller));
        controller.destroy();
    }

    @Test
    public void pageLoadsALocalAssetPageThroughTheLocalPrefix() {
        ActivityController<HJWebViewActivity> controller =
                Robolectric.buildActivity(HJWebViewActivity.class, startPage("asset://lesson/index.html", null)).setup();

        assertEquals("http://local.example/index.html", shadowOf(pageWebView(controller)).getLastLoadedUrl());
        controller.destroy();
    }

    @Test
    public void twoWebFragmentsKeepTheirOwnBridges() {
        BrowserJsBridge first = new BrowserJsBridge();
        JSWebViewFragment a = JSWebViewFragment.newInstance("https://page.example/a", first);
        JSWebViewFragment b = JSWebViewFragment.newInstance("https://page.example/b", new BrowserJsBridge());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds both fragments synchronously, so their views exist when the assertion
        // runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, a).add(android.R.id.content, b).commitNow();
        // Fragment a's web view must expose its own bridge, not the one given to b.
        assertSame(first, shadowOf((WebView) a.getView().findViewById(R.id.web_view)).getJavascriptInterface("HJApp"));
    }
}
