/*
 * Robolectric tests that boot the manifest's own application and drive its screens through
 * ActivityControllers, checking where the splash leads, that the modules are wired, the subscribe
 * tab's update badges against a loopback server, deep-link routing, that an environment broadcast
 * from a foreign package is ignored, and what analytics events are committed. Before each test,
 * setUpDevice gives the device a connected Wi-Fi network and a bindable audio service. Every
 * screen built through open is kept in screens, so tearDown can close them all and then call
 * resetApplication to undo what the application registered process-wide. setUpDevice and
 * resetApplication are public and static so that other test classes can run the same setup and
 * cleanup.
 */
package com.quavivik.normandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.framework.stats.StatsListener;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.account.AccountService;
import com.quavivik.hsimpl.account.AccountServiceImpl;
import com.quavivik.hsibusiness.app.AppHarmmer;
import com.quavivik.hsinterface.json.JSONHammer;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hstask.LoopbackApi;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.helper.TaskHelper;
import com.quavivik.hstask.lang.LanguageModel;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.normandy.app.home.HomeFragment;
import com.quavivik.normandy.app.main.MainActivity;
import com.quavivik.normandy.app.main.PushConstants;
import com.quavivik.normandy.app.scheme.SchemeActivity;
import com.quavivik.normandy.constants.PreferenceKeys;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's start, through the real QuavivikApplication (the manifest's application): the launcher
 * (splash) and the main screen, and the deep-link router.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Holds every controller that open has built, in opening order, for tearDown to close;
     * activities built directly with Robolectric.buildActivity are not tracked here.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs before any screen is built, so the network and the audio binder are in place by the
        // time the application or a screen asks for them.
        setUpDevice();
    }

    /**
     * A connected Wi-Fi network, named as a device names it (the analytics header reads the name),
     * and the audio service to bind: what the real application needs of the device.
     */
    public static void setUpDevice() {
        // The arguments are detailed state, network type, subtype 0, available, and state; the
        // factory takes no type name.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The name is set by reflection because the factory has no parameter for it; without it
        // getTypeName would not return the name a device reports.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes getActiveNetworkInfo on this ConnectivityManager return the connected Wi-Fi
        // network above.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The audio player binds its service when it is first used.
        Application app = RuntimeEnvironment.getApplication();
        // The controller's service instance exists from this point, before any lifecycle call has
        // run on it.
        ServiceController<AudioPlayService> service = Robolectric.buildService(AudioPlayService.class);
        // Registers the binder from this instance's onBind, so a later bindService for
        // AudioPlayService connects straight to it and no real service start is needed.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayService.class),
                service.get().onBind(new Intent(app, AudioPlayService.class)));
        // onCreate runs on the same instance whose binder was registered above, so the bound
        // player and the created service are one object.
        service.create();
    }

    /** Takes back what the application set up process-wide (analytics, the account listener). */
    public static void resetApplication() {
        // Replaces any tracker a test installed, including the recording proxy from recordEvents,
        // so events from later tests go nowhere.
        EventTracker.INSTANCE.setTracker(StatsListener.NOOP_LISTENER);
        // Unregisters AppManager.INSTANCE from the account manager, so a later application start
        // does not leave the listener registered a second time.
        AccountManager.INSTANCE.removeListener(AppManager.INSTANCE);
    }

    /**
     * Closes the screens, whose listeners sit in process-wide registries, and takes back what the
     * application set up process-wide (analytics, the account listener), so later tests start clean.
     */
    @After
    public void tearDown() {
        // The screens were brought up with setup(), so pause, stop and destroy walk each one back
        // down in lifecycle order, letting it remove the listeners it registered.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Runs only after every screen has been destroyed, so no screen can register anything
        // again once the process-wide state has been reset.
        resetApplication();
    }

    /**
     * Builds the screen and brings it to resumed through setup(), then records the controller for
     * tearDown; the intent may be null, as runSplash passes.
     */
    private <T extends android.app.Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller;
    }

    /** Runs the splash until its time is up and returns the screen it opened next. */
    private Intent runSplash() {
        // Opened with no intent, as the launcher would open it.
        ActivityController<SplashActivity> splash = open(SplashActivity.class, null);
        // Advances the paused main looper's clock by 4 seconds, running every posted task that
        // falls due in that window, including the splash's delayed navigation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(splash.get().isFinishing());
        // Returns the most recently started intent and removes it from the shadow's queue, or null
        // if the splash started nothing.
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    @Test
    public void launcherReachesTheMainScreen() {
        // A returning user, who has seen the welcome pages.
        PreferenceStore.INSTANCE.putBoolean(PreferenceKeys.WELCOME_SHOW, false, true);

        // The welcome flag is false, so the splash should route straight to the main screen.
        Intent next = runSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The intent the splash started is used as is, so MainActivity receives whatever extras
        // the splash put on it.
        MainActivity main = open(MainActivity.class, next).get();
        TabWidget tabs = (TabWidget) main.findViewById(R.id.main_tab_widget);
        // app_config.json switches on discover, subscribe and circles.
        assertEquals(3, tabs.getTabCount());
        // It opens on the subscribe tab: the user's lessons.
        assertTrue(tabs.getChildAt(1).isSelected());
        // Besides the tab count and selection, the fragment container must hold the home list.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof HomeFragment);
    }

    @Test
    public void theApplicationWiresTheModules() {
        // HSDIHelper, which the application finds by its application id, fills the hammers.
        assertEquals("quavivik", AppHarmmer.INSTANCE.getScheme());
        // Parses one JSON field into LanguageModel through the hammer, showing that a JSON
        // implementation was installed and maps "title" onto getTitle.
        assertEquals("x", JSONHammer.INSTANCE.fromJsonString("{\"title\":\"x\"}", LanguageModel.class).getTitle());
    }

    /** A loopback server for the app's requests; the account stays the app's own. */
    private static class HomeApi extends LoopbackApi {
        /**
         * Passes a new server to LoopbackApi.wire and returns what wire returns.
         */
        static HomeApi open() throws IOException {
            return wire(new HomeApi());
        }

        private HomeApi() throws IOException {
            super();
        }

        @Override
        protected AccountService accountService() {
            // Supplies the app's own AccountServiceImpl as the account service, so the account
            // used is the app's rather than the server's.
            return new AccountServiceImpl();
        }
    }

    @Test
    public void theSubscribeTabMarksALessonUpdatedSinceItWasLastSeen() throws Exception {
        // The server is stopped in the finally block even if an assertion fails.
        LoopbackApi api = HomeApi.open();
        try {
            // Both tasks were last updated at "2000". Lesson t1 has a saved last-seen time of
            // "1000", which is earlier, so its badge should show. Lesson t2 has no saved time, so
            // it counts as seen as it is now and its badge stays invisible.
            api.answer("GET", "/api/v1/me/tasks", "{\"status\":0,\"data\":{\"totalCount\":2,\"data\":["
                    + "{\"id\":\"t1\",\"title\":\"Seen before\",\"imageUrl\":\"\",\"lastUpdateDate\":\"2000\"},"
                    + "{\"id\":\"t2\",\"title\":\"Never seen\",\"imageUrl\":\"\",\"lastUpdateDate\":\"2000\"}]}}");
            // The learner last saw lesson t1 before its latest update.
            TaskHelper.saveLastTime("t1", "1000");

            // KEY_TAB "subscribe" makes the main screen open on the lessons list that the loopback
            // server feeds.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                    .putExtra(PushConstants.KEY_TAB, "subscribe");
            MainActivity main = open(MainActivity.class, intent).get();
            // The page list view wraps a plain ListView; its adapter is what gets filled once the
            // request completes.
            ListView list = ((SwipeRefreshPageListView<?>) main.findViewById(R.id.listview)).getListView();

            Map<String, Integer> badges = new HashMap<>();
            // The reply comes back on another thread, so each round runs the main looper and then
            // sleeps 20 ms. The loop stops once both tasks have a badge, or after 100 rounds,
            // which is about 2 seconds of sleep.
            for (int i = 0; i < 100 && badges.size() < 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                // The map is rebuilt from scratch each round, so it reflects only the adapter as
                // it stands now.
                badges.clear();
                ListAdapter adapter = list.getAdapter();
                for (int position = 0; adapter != null && position < adapter.getCount(); position++) {
                    // Header or other non-Task items in the adapter are skipped.
                    if (adapter.getItem(position) instanceof Task) {
                        // A null convertView makes the adapter inflate and bind a fresh row, whose
                        // badge visibility reflects the current data.
                        View row = adapter.getView(position, null, list);
                        badges.put(((Task) adapter.getItem(position)).getID(),
                                row.findViewById(R.id.home_item_update).getVisibility());
                    }
                }
            }
            // t1 was last seen at 1000 and updated at 2000, so its badge is VISIBLE.
            assertEquals(View.VISIBLE, (int) badges.get("t1"));
            // A lesson seen for the first time counts as seen as it is now.
            assertEquals(View.INVISIBLE, (int) badges.get("t2"));
        } finally {
            api.stop();
        }
    }

    @Test
    public void firstLaunchShowsTheWelcomePages() {
        // Nobody has seen the welcome pages yet (the preference store outlives a single test).
        PreferenceStore.INSTANCE.putBoolean(PreferenceKeys.WELCOME_SHOW, true, true);

        // The welcome flag was set to true above, so the splash's next screen must be the welcome
        // pages rather than the main screen.
        Intent next = runSplash();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void schemeOpensTheMainScreenOnTheNamedTab() {
        // A link with the app's own scheme that names the main path and the circle tab.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("quavivik://com.quavivik.normandy/main?tab=circle"));
        SchemeActivity router = open(SchemeActivity.class, view).get();

        // With nothing beneath it, the main screen is started too, under the target (Robolectric
        // hands the started intents back last first).
        Intent target = shadowOf(router).getNextStartedActivity();
        // The first intent popped was started last: the target main screen, carrying the tab from
        // the link's query.
        assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("circle", target.getStringExtra(PushConstants.KEY_TAB));
        // The second intent popped is the plain main screen started beneath it, which has no tab
        // extra.
        Intent home = shadowOf(router).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(null, home.getStringExtra(PushConstants.KEY_TAB));
        // The router finishes itself after routing.
        assertTrue(router.isFinishing());
    }

    @Test
    public void schemeOfAnotherAppOpensNothing() {
        // The host and path match the app's, but the scheme does not.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("otherapp://com.quavivik.normandy/main"));
        SchemeActivity router = open(SchemeActivity.class, view).get();

        // Nothing was started, yet the router still finishes.
        assertEquals(null, shadowOf(router).getNextStartedActivity());
        assertTrue(router.isFinishing());
    }

    @Test
    public void envChangedFromAnotherAppLeavesTheEnvironment() throws Exception {
        // Installs a second package so that a context can be created for it and used as the sender
        // of the broadcast.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        // The environment before the broadcast, compared with the one after.
        HJEnvironment before = AppEnvironment.getInstance().getEnvironment();

        // The extras name this app and the beta environment code, so the sending package is the
        // only thing that makes this broadcast foreign.
        app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("com.quavivik.appmanager.env_changed")
                .putExtra("package_name", app.getPackageName()).putExtra("env_code", HJEnvironment.ENV_BETA.getCode()));
        // Runs the main looper so that the broadcast is delivered to any registered receiver
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before, AppEnvironment.getInstance().getEnvironment());
    }

    /** Records each committed event as {event id, its parameters as JSON}. */
    private static List<String[]> recordEvents() {
        // Each entry is {event id, parameters JSON}, taken from argument positions 2 and 5 of
        // logSixFields.
        List<String[]> events = new ArrayList<>();
        // A dynamic proxy stands in for StatsListener: it records logSixFields calls and returns
        // null from every call it receives.
        EventTracker.INSTANCE.setTracker((StatsListener) Proxy.newProxyInstance(AppStartTest.class.getClassLoader(),
                new Class<?>[]{StatsListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("logSixFields")) {
                        events.add(new String[]{(String) args[2], (String) args[5]});
                    }
                    return null;
                }));
        return events;
    }

    @Test
    public void listeningTicksReportTheSecondsSinceTheTickBefore() throws Exception {
        // Recording starts before the ticks, so both of their events are captured.
        List<String[]> events = recordEvents();
        QuavivikApplication app = (QuavivikApplication) RuntimeEnvironment.getApplication();
        // The preference store outlives a single test, so this value is cleared up front to leave
        // no time left over from an earlier run.
        PreferenceHelper.getInstance(app).remove("audio_pause2abc");
        AudioItemModel lesson = new AudioItemModel();
        lesson.setIndex(2);
        lesson.setCoverUrl("{\"id\":\"abc\"}");
        // Runs pending main-looper work from the application's start before the player is given
        // its lesson.
        shadowOf(Looper.getMainLooper()).idle();
        // Makes the lesson, index 2 with the id "abc" in its cover JSON, the current audio, so the
        // progress ticks are attributed to it.
        PlayControl.getInstance().setAudioInfo(Collections.singletonList(lesson), lesson, false, 2, false);
        try {
            // Progress ticks at 30 s and at 45 s of the lesson's audio.
            app.onProcess(30000);
            app.onProcess(45000);
            List<String> durations = new ArrayList<>();
            for (String[] event : events) {
                // Only events whose parameters carry "__duration__" are counted; any other events
                // recorded during the ticks are ignored.
                if (event[1].contains("__duration__")) {
                    durations.add(new JSONObject(event[1]).getString("__duration__"));
                }
            }
            assertEquals(Arrays.asList("30", "15"), durations);
        } finally {
            // Clears the player's list so that the lesson does not carry over into later tests.
            PlayControl.getInstance().removeAll();
        }
    }

    @Test
    public void addingALessonFromTheSubscribeTabIsReportedOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(PushConstants.KEY_TAB, "subscribe");
        // The screen is opened and the looper idled before recording starts, so events from
        // opening the tab are not counted.
        MainActivity main = open(MainActivity.class, intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String[]> events = recordEvents();

        // A single tap on the add-lesson entry must produce exactly one "main_add_task" event.
        main.findViewById(R.id.add_task_layout).performClick();

        int reports = 0;
        for (String[] event : events) {
            reports += "main_add_task".equals(event[0]) ? 1 : 0;
        }
        assertEquals(1, reports);
    }
}
