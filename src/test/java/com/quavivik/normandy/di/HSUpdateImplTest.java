package com.quavivik.normandy.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import com.quavivik.normandy.R;
import com.quavivik.normandy.app.setting.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The update check from the About screen's "Check for updates" row, with the real application
 * (HSDIHelper injects HSUpdateImpl). The request's cipher is not in the app's code, so no request
 * goes out and the check tells the user the version is the newest.
 */
@RunWith(RobolectricTestRunner.class)
public class HSUpdateImplTest {

    private static AboutActivity clickCheckForUpdates() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ListView list = (ListView) about.findViewById(R.id.about_quavivik_listview);
        list.performItemClick(null, 0, 0);
        return about;
    }

    @Test
    public void checkForUpdatesSaysTheVersionIsTheNewest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AboutActivity about = clickCheckForUpdates();
        assertEquals(app.getString(R.string.check_new_version_ing), ShadowToast.getTextOfLatestToast());

        String newest = app.getString(R.string.current_version_the_newest);
        long end = System.currentTimeMillis() + 10000;
        while (!newest.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(newest, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void checkWithoutNetworkSaysSoAndChecksNothing() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        clickCheckForUpdates();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
