package com.quavivik.normandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ImageView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.appserver.AppServer;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.hsinterface.http.HSHttpHammer;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.normandy.app.scheme.SchemeActivity;
import com.quavivik.normandy.constants.PreferenceKeys;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The base of the tests that run the app from its start (the real QuavivikApplication and HSDIHelper's wiring)
 * against the server stand-in: alpha + dev, as the app manager's env_changed broadcast sets it, with the
 * stand-in on the port that the app's hosts name. Subclasses carry @RunWith(RobolectricTestRunner.class).
 */
public abstract class OnServer {

    protected final List<ActivityController<?>> screens = new ArrayList<>();
    protected AppServer server;

    /** A Wi-Fi network and the audio service to bind, as in AppStartTest; the server where the app's hosts point. */
    @Before
    public void startServer() throws Exception {
        AppStartTest.setUpDevice();
        switchEnvironment(HJEnvironment.ENV_ALPHA, HJEnvironment.Mode.MODE_DEV);
        server = AppServer.start(URI.create(HSHttpHammer.INSTANCE.getApiUrl("node")).getPort());
    }

    @After
    public void stopServer() {
        screens.forEach(screen -> screen.pause().stop().destroy());
        server.stop();
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
        switchEnvironment(HJEnvironment.ENV_RELEASE, HJEnvironment.Mode.MODE_NON_DEV);
        AppStartTest.resetApplication();
    }

    protected static void switchEnvironment(HJEnvironment env, HJEnvironment.Mode mode) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.quavivik.appmanager.env_changed").putExtra("package_name", app.getPackageName())
                .putExtra("env_code", env.getCode()).putExtra("mode", mode.getCode()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in's known user alice (id 42, token tok-alice) signed in, past the first-launch welcome. */
    protected static void signInAlice() {
        signIn(42, "alice", "tok-alice", "");
    }

    /** One of the stand-in's known users (account.json) signed in, past the first-launch welcome. */
    protected static void signIn(long id, String name, String token, String mobile) {
        UserInfo user = new UserInfo();
        user.setUserId(id);
        user.setUserName(name);
        user.setAccessToken(token);
        user.setMobile(mobile);
        AccountManager.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), user);
        PreferenceStore.INSTANCE.putBoolean(PreferenceKeys.WELCOME_SHOW, false, true);
    }

    /** The launcher: the splash runs its time and starts the next screen, whose intent is returned. */
    protected Intent launch() {
        SplashActivity splash = open(SplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Opens a screen (created, started, resumed and shown); it is closed after the test. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** A request to the stand-in's "node" host as alice (tok-alice), as another of her devices makes it. */
    protected static void asAlice(String method, String path) throws Exception {
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(HSHttpHammer.INSTANCE.getApiUrl("node") + path))
                .header("pragma-token", "tok-alice").method(method, HttpRequest.BodyPublishers.noBody()).build(),
                HttpResponse.BodyHandlers.discarding());
    }

    /** A quavivik:// link opened as the system opens it (SchemeActivity): the screen it starts. */
    protected Intent link(String path) {
        Activity scheme = open(SchemeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("quavivik://com.quavivik.normandy/" + path)).setClass(RuntimeEnvironment.getApplication(), SchemeActivity.class));
        return shadowOf(scheme).getNextStartedActivity();
    }

    /** Waits for the app to start a screen (skipping the others it started) and opens it. */
    protected <T extends Activity> T opened(Class<T> screen) throws Exception {
        return open(screen, started(screen));
    }

    /** Waits for the app to start a screen, skipping the others it started: the intent that starts it. */
    protected static Intent started(Class<?> screen) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The view is on screen with a size, and says the words given (if any). */
    protected static void shown(View view, String words) {
        assertTrue(view + " " + view.getWidth() + "x" + view.getHeight(),
                view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        if (words != null) {
            assertEquals(words, ((TextView) view).getText().toString());
        }
    }

    /** The screen's bar shows Back with its picture, and no spinner while nothing loads. */
    protected static void barShowsBack(Activity screen) {
        ImageView back = screen.findViewById(R.id.base_action_bar_back_icon);
        shown(back, null);
        View spinner = screen.findViewById(R.id.base_action_bar_action_progress_bar);
        assertTrue(back.getDrawable() != null && (spinner == null || !spinner.isShown()));
    }

    /** A finger's tap on the middle of the view, delivered to whichever view the screen shows on top there. */
    protected static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a view shows a picture the stand-in served (its generated pictures are 16 px square). */
    protected static boolean showsServedImage(ImageView view) {
        return view != null && view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 16;
    }

    /** Runs the main looper until the app's callbacks, which come back from the HTTP threads, have arrived. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        long giveUp = System.currentTimeMillis() + 10_000;
        while (!done.call()) {
            assertTrue("no answer from the server", System.currentTimeMillis() < giveUp);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
