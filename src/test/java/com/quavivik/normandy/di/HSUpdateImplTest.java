package com.quavivik.normandy.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import com.quavivik.normandy.AppStartTest;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.setting.AboutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The update check from the About screen's "Check for updates" row, with the real application
 * (HSDIHelper injects HSUpdateImpl). The request's cipher is not in the app's code, so no request
 * goes out and the check tells the user the version is the newest.
 */
@RunWith(RobolectricTestRunner.class)
public class HSUpdateImplTest {

    private Application app;
    private ConnectivityManager connectivity;
    private ActivityController<AboutActivity> about;

    /** A connected Wi-Fi network named as a device names it, and the audio service the app binds. */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppStartTest.setUpDevice();
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @After
    public void tearDown() {
        if (about != null) {
            about.pause().stop().destroy();
        }
        AppStartTest.resetApplication();
    }

    private void clickCheckForUpdates() {
        about = Robolectric.buildActivity(AboutActivity.class).setup();
        ListView list = (ListView) about.get().findViewById(R.id.about_quavivik_listview);
        list.performItemClick(null, 0, 0);
    }

    @Test
    public void checkForUpdatesSaysTheVersionIsTheNewest() throws Exception {
        clickCheckForUpdates();
        assertEquals(app.getString(R.string.check_new_version_ing), ShadowToast.getTextOfLatestToast());

        String newest = app.getString(R.string.current_version_the_newest);
        long end = System.currentTimeMillis() + 10000;
        while (!newest.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(newest, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(about.get()).getNextStartedActivity());
    }

    @Test
    public void checkWithoutNetworkSaysSoAndChecksNothing() {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        clickCheckForUpdates();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
