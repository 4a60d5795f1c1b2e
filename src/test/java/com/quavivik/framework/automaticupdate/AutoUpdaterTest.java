package com.quavivik.framework.automaticupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.quavivik.framework.automaticupdate.model.VersionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoUpdaterTest {

    private static final int INSTALLED = 4;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = INSTALLED;
    }

    private static String reply(int ver, boolean force) {
        return "{\"status\":0,\"message\":\"ok\",\"data\":{\"ver\":" + ver + ",\"url\":\"http://127.0.0.1/app.apk\","
                + "\"desc\":\"Faster lessons\",\"title\":\"Version " + ver + "\",\"force_upgrade\":" + force + "}}";
    }

    private static VersionInfo parse(String json) {
        return new Gson().fromJson(json, VersionInfo.class);
    }

    private AutoUpdater newUpdater() {
        return new AutoUpdater(app, android.R.drawable.stat_sys_download, "Quavivik");
    }

    /** The automatic check's answer to a reply: the upgrade screen it opened, or null. */
    private Intent offered(AutoUpdater updater, VersionInfo reply) {
        updater.new FetchVersionTask().handleVersionResult(reply);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void manualCheckCallsOnlyTheInstalledVersionLatest() {
        AutoUpdater updater = newUpdater();
        final Boolean[] latest = new Boolean[1];
        updater.checkVersion("com.quavivik.sknow", (isLatestVersion, versionInfo) -> latest[0] = isLatestVersion);
        AutoUpdater.CheckVersionTask task = updater.new CheckVersionTask();

        task.handleVersionResult(parse(reply(INSTALLED, false)));
        assertEquals(Boolean.TRUE, latest[0]);
        task.handleVersionResult(parse(reply(INSTALLED + 1, false)));
        assertEquals(Boolean.FALSE, latest[0]);
    }

    @Test
    public void aSecondCheckLeavesTheFirstCheckItsOwnAnswer() {
        AutoUpdater updater = newUpdater();
        final Boolean[] first = new Boolean[1];
        final Boolean[] second = new Boolean[1];
        updater.checkVersion("com.quavivik.sknow", (isLatestVersion, versionInfo) -> first[0] = isLatestVersion);
        AutoUpdater.CheckVersionTask firstTask = updater.new CheckVersionTask();
        updater.checkVersion("com.quavivik.sknow", (isLatestVersion, versionInfo) -> second[0] = isLatestVersion);

        firstTask.handleVersionResult(parse(reply(INSTALLED + 1, false)));
        assertEquals(Boolean.FALSE, first[0]);
        assertNull(second[0]);
    }

    @Test
    public void newerVersionOpensTheUpgradeOfferAndTheSameVersionDoesNot() {
        AutoUpdater updater = newUpdater();
        updater.startUpgradeCheck("com.quavivik.sknow");
        shadowOf(app).clearNextStartedActivities();

        assertNull(offered(updater, parse(reply(INSTALLED, false))));
        Intent intent = offered(updater, parse(reply(INSTALLED + 1, false)));
        assertNotNull(intent);
        assertEquals(UpgradeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.quavivik.sknow", intent.getStringExtra("app_alias"));
        assertFalse(intent.getBooleanExtra("is_update_url", true));
        assertEquals(INSTALLED + 1, ((VersionInfo) intent.getSerializableExtra("version")).data.ver);
    }

    @Test
    public void declinedVersionIsNotOfferedAgainUnlessForced() {
        AutoUpdater updater = newUpdater();
        Intent intent = offered(updater, parse(reply(INSTALLED + 1, false)));
        Robolectric.buildActivity(UpgradeActivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());

        assertNull(offered(updater, parse(reply(INSTALLED + 1, false))));
        assertNotNull(offered(updater, parse(reply(INSTALLED + 1, true))));
        assertNotNull(offered(updater, parse(reply(INSTALLED + 2, false))));
    }

    @Test
    public void acceptingTheOfferStartsTheDownloadOfItsApk() {
        AutoUpdater updater = newUpdater();
        Intent intent = offered(updater, parse(reply(INSTALLED + 1, true)));
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
        dialog.findViewById(R.id.confirm).performClick();

        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals("com.quavivik.framework.automaticupdate.service.VersionService", service.getComponent().getClassName());
        assertEquals("http://127.0.0.1/app.apk", service.getStringExtra("downLoadUrl"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
