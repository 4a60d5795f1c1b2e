/*
 * Runs the store screen end to end against an AppServer. The server listens on the port the app's
 * own URL configuration resolves to, and the real HTTP stack, JSON parser, storage and account
 * services are injected. setUp switches the environment by broadcast, wires the services, logs a
 * test user in and reports a connected Wi-Fi network before the server starts. The test lists the
 * store's lessons, subscribes to the second one, then fetches the user's own lessons and expects
 * exactly that one. Replies come back on background threads, so every wait goes through waitFor,
 * which polls a condition while draining the main looper.
 */
package com.quavivik.hstask.store;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quavivik.account.api.model.UserInfo;
import com.quavivik.appserver.AppServer;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.framework.stats.StatsListener;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hseventbus.HSEventBusImpl;
import com.quavivik.hshttp.ApiCacheImpl;
import com.quavivik.hshttp.ApiErrorHandler;
import com.quavivik.hshttp.ApiUrlImpl;
import com.quavivik.hshttp.HttpRequestImpl;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsimpl.HSStorageImpl;
import com.quavivik.hsimpl.JSONParserImpl;
import com.quavivik.hsimpl.account.AccountInfoProviderImpl;
import com.quavivik.hsimpl.account.AccountServiceImpl;
import com.quavivik.hsinterface.eventbus.HSEventBusHammer;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.http.HSHttpHammer;
import com.quavivik.hsinterface.json.JSONHammer;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.TaskApi;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskListResult;
import com.quavivik.hstask.service.Subscriber;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lesson store against the app's server stand-in (stubs/server), through the app's own HTTP stack
 * (HttpRequestImpl, ApiUrlImpl in the alpha-dev environment): the store lists the server's lessons, and a
 * lesson subscribed there shows up in the user's own list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBaseApplication.class)
public class TaskStoreOnServerTest {

    /**
     * Started at the end of setUp on the resolved port and stopped in tearDown.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppEnvironment.getInstance().init(app, "1.0", "test");
        // This run talks to the alpha environment in developer mode, switched as the app's env_changed broadcast does.
        app.sendBroadcast(new Intent("com.quavivik.appmanager.env_changed").putExtra("package_name", app.getPackageName())
                .putExtra("env_code", HJEnvironment.ENV_ALPHA.getCode()).putExtra("mode", HJEnvironment.Mode.MODE_DEV.getCode()));
        // Delivers the queued env_changed broadcast so the switch takes effect before the HTTP
        // stack is wired and asked for URLs.
        ShadowLooper.idleMainLooper();
        // Wired as HSDIHelper does.
        JSONHammer.INSTANCE.inject(new JSONParserImpl());
        PreferenceStore.INSTANCE.inject(new HSStorageImpl());
        HSEventBusHammer.INSTANCE.inject(new HSEventBusImpl());
        EventTracker.getInstance().setTracker(StatsListener.NOOP_LISTENER);
        // Request runner, error handler reading status_code.json, cache and URL resolver; the
        // resolver later supplies the server's port.
        HSHttpHammer.INSTANCE.inject(new HttpRequestImpl(), new ApiErrorHandler("status_code.json"), new ApiCacheImpl(), new ApiUrlImpl());
        AccountManager.INSTANCE.init(new AccountServiceImpl(), new AccountInfoProviderImpl());
        // The test user, id 42 with an access token; the subscribe and my-lessons requests are
        // made as this user.
        UserInfo alice = new UserInfo();
        alice.setUserId(42);
        alice.setUserName("alice");
        alice.setAccessToken("tok-alice");
        // Logs in through the account library's own manager, a different class from the
        // AccountManager initialised above.
        com.quavivik.account.AccountManager.getInstance().loginQuavivik(app, alice);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network to anything that asks the connectivity service.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The server listens where the app's hosts point.
        server = AppServer.start(new URL(HSHttpHammer.INSTANCE.getApiUrl("node")).getPort());
    }

    @After
    public void tearDown() {
        // Stops the server, then logs the user out so the next test does not start signed in.
        server.stop();
        com.quavivik.account.AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aLessonSubscribedInTheStoreIsInMyLessons() throws Exception {
        // No sort extra here, unlike the stubbed store tests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskStoreActivity.class).putExtra("lang", "en");
        TaskStoreActivity activity = Robolectric.buildActivity(TaskStoreActivity.class, intent).setup().get();
        ListView list = ((SwipeRefreshPageListView<?>) activity.findViewById(R.id.card_store_listview)).getListView();
        // The wrapped adapter is read once and then polled, so this relies on the list keeping the
        // same adapter while it loads.
        final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Waits for the two lessons the server returns.
        waitFor(() -> rows.getCount() == 2);
        // Row 1, the server's second lesson.
        final Task reading = (Task) rows.getItem(1);
        assertEquals("News Reading for Beginners", reading.getTitle());

        // Subscribes with the store as the source; the reply comes back asynchronously, so the
        // flag is polled.
        Subscriber.getInstance().subscribe(activity, reading, Subscriber.CARD_STORE);
        // Polls the same Task object, which expects the subscribe result to update it in place.
        waitFor(reading::isSubscribed);

        final List<TaskListResult> mine = new ArrayList<>();
        // Fetches the user's own lessons; only a success adds to mine, so without a successful
        // reply waitFor gives up after ten seconds.
        TaskApi.Companion.getMyTasks(0, 150, "", new HSAPICallback<TaskListResult>() {
            @Override
            public void onRequestSuccess(TaskListResult data, int httpStatus) {
                mine.add(data);
            }
        });
        waitFor(() -> !mine.isEmpty());
        Task first = mine.get(0).getDatas().get(0);
        // Exactly one lesson is the user's, the one subscribed above.
        assertEquals(1, mine.get(0).getTotalCount());
        assertEquals(reading.getID(), first.getID());
        assertTrue(first.isSubscribed());
    }

    /** Runs the main looper until the app's callbacks, which come back from loopj's threads, have arrived. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Ten-second deadline measured by wall clock, since the replies come from real threads.
        long giveUp = System.currentTimeMillis() + 10_000;
        while (!done.call()) {
            if (System.currentTimeMillis() > giveUp) {
                fail("no answer from the server");
            }
            // Sleeps briefly so the background threads can make progress between looper drains.
            Thread.sleep(10);
            // Runs callbacks posted to the main looper, where the app delivers its results.
            ShadowLooper.idleMainLooper();
        }
    }
}
