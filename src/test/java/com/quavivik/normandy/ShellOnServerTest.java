package com.quavivik.normandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushServer;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.ads.AdsManager;
import com.quavivik.ads.module.splash.SplashView;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.common.storage.StorageUtils;
import com.quavivik.hsview.SlideSwitch;
import com.quavivik.hsibusiness.checkIn.CommonCheckIn;
import com.quavivik.normandy.app.me.checkin.CheckInAwardView;
import com.quavivik.normandy.app.me.checkin.CheckInCallback;
import com.quavivik.normandy.app.me.checkin.CheckInController;
import com.quavivik.normandy.app.ads.AdConstants;
import com.quavivik.normandy.app.daily.DailySentenceActivity;
import com.quavivik.normandy.app.me.remind.MessagePushApi;
import com.quavivik.normandy.app.me.remind.RemindActivity;
import com.quavivik.normandy.app.scheme.SchemeActivity;
import com.quavivik.pushsdk.service.PushSdkService;
import com.quavivik.framework.automaticupdate.UpgradeActivity;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.normandy.constants.PreferenceKeys;
import com.quavivik.framework.automaticupdate.service.VersionService;
import com.quavivik.normandy.app.main.MainActivity;
import com.quavivik.normandy.app.message.MessageActivity;
import com.quavivik.normandy.app.setting.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/** The shell's jobs (welcome, update, push, check-in, header, reminder, ads) from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShellOnServerTest extends OnServer {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A returning user, past the welcome pages, launches the app and lands on the main screen. */
    private MainActivity main() {
        PreferenceStore.INSTANCE.putBoolean(PreferenceKeys.WELCOME_SHOW, false, true);
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return open(MainActivity.class, next);
    }

    /** The latest start of a service of that class (the app starts others, the push service among them). */
    private Intent startedService(Class<?> service) {
        Intent found = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        assertTrue("no " + service.getSimpleName() + " started", found != null);
        return found;
    }

    /** Waits for the app to start a screen that the intent matches (the app starts others meanwhile). */
    private Intent started(Predicate<Intent> wanted) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                found[0] = wanted.test(next) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** As waitFor, moving the clock on: Picasso hands a picture over after a short delay on its own thread. */
    private static void waitTicking(Callable<Boolean> done) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.call();
        });
    }

    @Test
    public void tryUseOrALoginOnTheWelcomePagesLandsOnTheMainScreen() throws Exception {
        // A new user, who has not seen the welcome pages, tries the app: the account host signs up a guest.
        PreferenceStore.INSTANCE.putBoolean(PreferenceKeys.WELCOME_SHOW, true, true);
        Intent next = launch();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        WelcomeActivity trying = open(WelcomeActivity.class, next);
        trying.findViewById(R.id.try_use).performClick();
        CheckInController.INSTANCE.clear();
        boolean[] cancelled = {false};
        CheckInCallback heard = new CheckInCallback() {
            public void onCheckInSuccess(CommonCheckIn checkIn) {}
            public void onCheckInFailed(String msg) {}
            public void onCheckInCancel() { cancelled[0] = true; }
        };
        CheckInController.INSTANCE.addListener(heard);
        MainActivity home = open(MainActivity.class, started(MainActivity.class));
        assertTrue(trying.isFinishing() && AccountManager.getInstance().getUserInfo().isGuest());
        // A guest is offered the sign-in in the header and the drawer, and the home's check-in stops before any request.
        assertEquals("Sign in", ((TextView) home.findViewById(R.id.home_username)).getText().toString());
        assertEquals("Sign in", ((TextView) home.findViewById(R.id.left_menu_username)).getText().toString());
        assertTrue(cancelled[0]);

        // Or logs in.
        AccountManager.getInstance().logout(app);
        WelcomeActivity welcome = open(WelcomeActivity.class, next);
        signInAlice();

        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void checkForUpdatesOffersTheNewerVersionDownloadsItAndThenSaysLatest() throws Exception {
        MainActivity main = main();
        AboutActivity about = open(AboutActivity.class, new Intent(main, AboutActivity.class));
        ListView rows = (ListView) about.findViewById(R.id.about_quavivik_listview);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        UpgradeActivity offer = open(UpgradeActivity.class, started(i -> i.getComponent() != null
                && UpgradeActivity.class.getName().equals(i.getComponent().getClassName())));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.quavivik.framework.automaticupdate.R.id.confirm).performClick();
        Intent download = startedService(VersionService.class);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildService(VersionService.class, download).create().startCommand(0, 1);
        started(i -> "application/vnd.android.package-archive".equals(i.getType()));
        assertTrue(new File(Environment.getExternalStorageDirectory(), app.getPackageName() + ".apk").length() > 0);

        // Now on the newest version, the check says so.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 5;
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        waitFor(() -> app.getString(R.string.current_version_the_newest).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCheckInRaisesTheGoldTheHomeHeaderShows() throws Exception {
        // carol, new to the server (its first user, id 10000). Robolectric keeps the app's singletons and
        // stored settings between tests, where a new process would start without the last one's check-in.
        CheckInController.INSTANCE.clear();
        UserInfo carol = new UserInfo();
        carol.setUserId(10000);
        carol.setUserName("carol");
        carol.setAccessToken("tok-carol");
        AccountManager.getInstance().loginQuavivik(app, carol);
        MainActivity main = main();
        TextView gold = (TextView) main.findViewById(R.id.home_gold);
        // 20 to start with, and the day's check-in at the home's start adds 5.
        waitFor(() -> gold.getVisibility() == View.VISIBLE && "25 coins".contentEquals(gold.getText()));

        // The home that made the check-in shows its award once; the next one does not.
        assertTrue(ShadowToast.getLatestToast().getView() instanceof CheckInAwardView);
        ShadowToast.reset();
        main();
        assertTrue(ShadowToast.getLatestToast() == null);
    }

    @Test
    public void theHeaderDotFollowsTheUnreadMessagesAndOpensTheMessageCentre() throws Exception {
        signInAlice();
        MainActivity main = main();
        View dot = main.findViewById(R.id.home_message_notify);
        waitFor(() -> dot.getVisibility() == View.VISIBLE);

        dot.performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Read elsewhere (the message centre marks them read on the server): back on the home, the dot follows.
        asAlice("PATCH", "/api/v1/me/messagesv2/read");
        screens.get(screens.size() - 1).pause().resume();
        waitFor(() -> dot.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aPushedMessageBecomesANotificationThatOpensItsScreen() throws Exception {
        main();
        // JPush's receiver is registered on a thread of the app's start.
        Intent received = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName());
        waitFor(() -> !shadowOf(app).getReceiversForIntent(received).isEmpty());

        JPushServer.deliver(app, "Daily sentence", "Today's sentence is here",
                "{\"mode\":1,\"version\":\"4\",\"action\":\"quavivik://com.quavivik.normandy/dailysentence\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(PushSdkService.class, startedService(PushSdkService.class)).create().startCommand(0, 1);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        Intent tap = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
        // The tap goes through the push service, which opens the message's link.
        Robolectric.buildService(PushSdkService.class, tap).create().startCommand(0, 2);
        Intent link = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals(SchemeActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        SchemeActivity scheme = open(SchemeActivity.class, link);
        assertEquals(DailySentenceActivity.class.getName(), shadowOf(scheme).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theReminderPushSwitchesKeepTheirStateOnTheServer() throws Exception {
        signInAlice();
        MainActivity main = main();
        RemindActivity remind = open(RemindActivity.class, new Intent(main, RemindActivity.class));
        // The server has lesson updates on; alice turns them off (row 3: its switch).
        waitFor(MessagePushApi.INSTANCE::isLessonUpdateOn);
        ListView rows = (ListView) remind.findViewById(R.id.notification_list);
        View lessonUpdates = rows.getAdapter().getView(3, null, rows);
        ((SlideSwitch) lessonUpdates.findViewById(R.id.slide_switch)).animateToState(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // On another visit with the local setting lost, the server's state comes back.
        PreferenceStore.INSTANCE.putBoolean(PreferenceKeys.REMIND_LESSON_UPDATE_SWITCH, true, true);
        open(RemindActivity.class, new Intent(main, RemindActivity.class));
        waitFor(() -> !MessagePushApi.INSTANCE.isLessonUpdateOn());
        assertTrue(MessagePushApi.INSTANCE.isMessageOn());
    }

    @Test
    public void theSplashShowsTheServersAdAndATapDownloadsItsApp() throws Exception {
        // The first start fetches the ads and keeps them; the next start's splash shows its ad.
        MainActivity main = main();
        waitFor(() -> AdsManager.getInstance().parseEntity(AdConstants.Companion.getAdKeySplash()) != null);
        SplashActivity splash = open(SplashActivity.class, null);
        SplashView ad = (SplashView) splash.findViewById(R.id.splash_view);
        waitTicking(() -> ad.getJumpButton().getVisibility() == View.VISIBLE);
        shown(ad.getJumpButton(), "Skip");

        ad.getSplashLayout().performClick();
        File apk = new File(StorageUtils.getRootPath(app) + "/HJApp/hjads/com.quavivik.wordcards");
        waitFor(() -> apk.length() > 0);

        // The home header's bulb shows its ad, and a tap opens the ad's page.
        View bulb = main.findViewById(R.id.small_bulb_layout);
        waitTicking(bulb::hasOnClickListeners);
        bulb.performClick();
        assertEquals(JSWebViewActivity.class.getName(), started(i -> i.getComponent() != null).getComponent().getClassName());
    }
}
