package com.quavivik.normandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.appserver.AppServer;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.hsinterface.http.HSHttpHammer;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.service.Subscriber;
import com.quavivik.hstask.store.TaskStoreActivity;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.normandy.app.main.MainActivity;
import com.quavivik.normandy.constants.PreferenceKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** The app from its start (QuavivikApplication, HSDIHelper's wiring) against the server stand-in, in alpha + dev. */
@RunWith(RobolectricTestRunner.class)
public class AppOnServerTest {

    private final List<ActivityController<?>> screens = new ArrayList<>();
    private AppServer server;

    /** A Wi-Fi network and the audio service to bind, as in AppStartTest; the server where the app's hosts point. */
    @Before
    public void setUp() throws Exception {
        AppStartTest.setUpDevice();
        switchEnvironment(HJEnvironment.ENV_ALPHA, HJEnvironment.Mode.MODE_DEV);
        server = AppServer.start(URI.create(HSHttpHammer.INSTANCE.getApiUrl("node")).getPort());
    }

    @After
    public void tearDown() {
        screens.forEach(screen -> screen.pause().stop().destroy());
        server.stop();
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
        switchEnvironment(HJEnvironment.ENV_RELEASE, HJEnvironment.Mode.MODE_NON_DEV);
        AppStartTest.resetApplication();
    }

    private static void switchEnvironment(HJEnvironment env, HJEnvironment.Mode mode) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.quavivik.appmanager.env_changed").putExtra("package_name", app.getPackageName())
                .putExtra("env_code", env.getCode()).putExtra("mode", mode.getCode()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    @Test
    public void aLessonSubscribedInTheStoreShowsOnTheHome() throws Exception {
        // alice, the server's known user, subscribed to one lesson earlier on another device; she signs in here.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(HSHttpHammer.INSTANCE.getApiUrl("node")
                + "/api/v1/tasks/t-listen/subscribe")).header("pragma-token", "tok-alice")
                .method("PATCH", HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.discarding());
        UserInfo alice = new UserInfo();
        alice.setUserId(42);
        alice.setUserName("alice");
        alice.setAccessToken("tok-alice");
        AccountManager.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), alice);
        PreferenceStore.INSTANCE.putBoolean(PreferenceKeys.WELCOME_SHOW, false, true);

        // The launcher: the splash opens the main screen when its time is up; the home (subscribe tab) lists her lessons.
        SplashActivity splash = open(SplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = open(MainActivity.class, next);
        ListAdapter home = ((SwipeRefreshPageListView<?>) main.findViewById(R.id.listview)).getListView().getAdapter();
        waitFor(() -> titles(home).equals(List.of("Everyday English Listening")));

        // From the store, in English, alice subscribes to the other lesson there.
        TaskStoreActivity store = open(TaskStoreActivity.class, new Intent(main, TaskStoreActivity.class).putExtra("lang", "en"));
        ListAdapter rows = ((SwipeRefreshPageListView<?>) store.findViewById(R.id.card_store_listview)).getListView().getAdapter();
        waitFor(() -> tasks(rows).size() == 2);
        Subscriber.getInstance().subscribe(store, tasks(rows).get(1), Subscriber.CARD_STORE);

        waitFor(() -> titles(home).equals(List.of("News Reading for Beginners", "Everyday English Listening")));
    }

    /** The lessons a list shows, without its headers and footers. */
    private static List<Task> tasks(ListAdapter list) {
        return IntStream.range(0, list.getCount()).mapToObj(list::getItem).filter(Task.class::isInstance)
                .map(Task.class::cast).collect(Collectors.toList());
    }

    private static List<String> titles(ListAdapter list) {
        return tasks(list).stream().map(Task::getTitle).collect(Collectors.toList());
    }

    /** Runs the main looper until the app's callbacks, which come back from the HTTP threads, have arrived. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long giveUp = System.currentTimeMillis() + 10_000;
        while (!done.call()) {
            assertTrue("no answer from the server", System.currentTimeMillis() < giveUp);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
