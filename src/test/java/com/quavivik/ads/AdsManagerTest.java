/*
 * Exercises AdsManager under Robolectric. It checks whether an ad item falls inside its time
 * window and reads a cached ad entity back from KeyValueStore by id. It checks how handleAction
 * routes page and download actions to the browser, a confirmation dialog, a toast or nothing at
 * all, and one test checks the colors of SplashView's timer. setUp binds the Robolectric
 * application into AppEnvironment and rebuilds the KeyValueStore singleton, so each test starts
 * from an empty store. item builds an ad whose window runs from one hour before now to one hour
 * after, and individual tests then narrow it.
 */
package com.quavivik.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.ads.module.splash.SplashView;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.database.KeyValueStore;
import com.quavivik.framework.app.AppEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsManagerTest {

    /**
     * One hour in milliseconds: item uses it for the default window, and the time test uses half
     * of it to move a start or end just past now.
     */
    private static final long HOUR = 3600_000L;

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppEnvironment.getInstance().setApplication(app);
        // A fresh store for this test's application.
        Field instance = KeyValueStore.class.getDeclaredField("instance");
        // The singleton field is private, so it has to be opened before it can be written. Nulling
        // it makes init below build a store for this application instead of keeping the one an
        // earlier test created.
        instance.setAccessible(true);
        instance.set(null, null);
        KeyValueStore.init(app, null);
    }

    /**
     * Times are formatted only to the minute, so sub-minute offsets would be lost; the tests
     * therefore shift times by half an hour or more.
     */
    private static String at(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    private static HJAdsItem item(int actionType, String url, String app) {
        HJAdsItem item = new HJAdsItem();
        item.setActionType(actionType);
        item.setActionUrl(url);
        item.setAppIdentifier(app);
        item.setTitle("Lessons");
        // Start one hour ago and end one hour ahead, so an unmodified item is current.
        item.setStartTime(at(System.currentTimeMillis() - HOUR));
        item.setEndTime(at(System.currentTimeMillis() + HOUR));
        return item;
    }

    @Test
    public void anAdCountsOnlyBetweenItsStartAndEnd() {
        long now = System.currentTimeMillis();
        HJAdsItem running = item(AdsManager.ACTION_PAGE, "https://ads.example/a", null);
        HJAdsItem ended = item(AdsManager.ACTION_PAGE, "https://ads.example/a", null);
        // Ending half an hour ago puts the whole window in the past, while the next item starts
        // half an hour ahead and so has not begun yet.
        ended.setEndTime(at(now - HOUR / 2));
        HJAdsItem coming = item(AdsManager.ACTION_PAGE, "https://ads.example/a", null);
        coming.setStartTime(at(now + HOUR / 2));

        assertTrue(AdsManager.getInstance().isEffective(running));
        assertFalse(AdsManager.getInstance().isEffective(ended));
        assertFalse(AdsManager.getInstance().isEffective(coming));
        // A null item is reported as not effective rather than raising an error.
        assertFalse(AdsManager.getInstance().isEffective(null));
    }

    @Test
    public void aCachedAdIsReadBackUnderItsId() {
        // Stored under the id string "12". parseEntity should map ad_id to getAdsId and the
        // one-element ad_item_list to a one-item list, while id "13" has no entry and gives null.
        KeyValueStore.getInstance().put("12",
                "{\"ad_id\":12,\"ad_type\":33,\"ad_item_list\":[{\"title\":\"Lessons\"}]}");

        HJAdsEntity entity = AdsManager.getInstance().parseEntity("12");

        assertEquals(12, entity.getAdsId());
        assertEquals(1, entity.getHJAdsItems().size());
        assertNull(AdsManager.getInstance().parseEntity("13"));
    }

    @Test
    public void aPageAdOpensTheBrowserOnItsUrl() {
        boolean handled = AdsManager.getInstance().handleAction(app,
                item(AdsManager.ACTION_PAGE, "https://ads.example/spring", null), null);

        // Robolectric records the intent that handleAction passed to startActivity, and this
        // returns it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(handled);
        assertEquals(JSWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://ads.example/spring", started.getStringExtra(JSWebViewActivity.JS_WEB_VIEW_URL));
    }

    @Test
    public void aDownloadAdForAnInstalledAppDoesNothing() {
        // Registering a launcher activity for com.example.lessons makes the package manager report
        // that app as installed. A download ad naming it is then expected to return false and show
        // no dialog.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.lessons";
        info.activityInfo.name = "com.example.lessons.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);

        boolean handled = AdsManager.getInstance().handleAction(app,
                item(AdsManager.ACTION_DOWNLOAD, "https://ads.example/lessons.apk", "com.example.lessons"), null);

        assertFalse(handled);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDownloadAdOffWifiAsksFirst() {
        // An Activity context, not the application, so that handleAction can show a dialog; the
        // test relies on the default test network not being Wi-Fi.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        boolean handled = AdsManager.getInstance().handleAction(activity,
                item(AdsManager.ACTION_DOWNLOAD, "https://ads.example/lessons.apk", "com.example.lessons"), null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(handled);
        assertTrue(dialog instanceof TwoButtonDialog);
        assertTrue(dialog.isShowing());
        assertEquals(AdsManager.DOWNLOAD_CONFIRM_TEXT,
                ((TextView) dialog.findViewById(R.id.description)).getText().toString());
        // Pressing button1 must dismiss the dialog, which the last assertion checks.
        dialog.findViewById(R.id.button1).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDownloadAdWithNoNetworkOnlySaysSo() {
        // With no active network, handleAction is expected to show only the toast whose text is
        // asserted below and no dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AdsManager.getInstance().handleAction(activity,
                item(AdsManager.ACTION_DOWNLOAD, "https://ads.example/lessons.apk", "com.example.lessons"), null);

        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void splashBackgroundColorLeavesTheTimerReadable() {
        // A black default background is given as an attribute, and the timer is expected to get
        // white text and no background so it stays readable.
        SplashView splash = new SplashView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.splashDefaultBgColor, "#FF000000").build());

        TextView timer = (TextView) splash.findViewById(R.id.splash_timerview);
        assertEquals(0xFFFFFFFF, timer.getCurrentTextColor());
        assertNull(timer.getBackground());
    }
}
