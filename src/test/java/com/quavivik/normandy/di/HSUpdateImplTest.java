package com.quavivik.normandy.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.quavivik.framework.stats.StatsListener;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.normandy.AppManager;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        ServiceController<AudioPlayService> service = Robolectric.buildService(AudioPlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayService.class),
                service.get().onBind(new Intent(app, AudioPlayService.class)));
        service.create();
    }

    @After
    public void tearDown() {
        if (about != null) {
            about.pause().stop().destroy();
        }
        EventTracker.INSTANCE.setTracker(StatsListener.NOOP_LISTENER);
        AccountManager.INSTANCE.removeListener(AppManager.INSTANCE);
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
