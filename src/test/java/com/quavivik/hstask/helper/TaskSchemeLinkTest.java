package com.quavivik.hstask.helper;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.quavivik.framework.stats.StatsListener;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hstask.lesson.menu.LessonMenuActivity;
import com.quavivik.normandy.AppManager;
import com.quavivik.normandy.app.main.MainActivity;
import com.quavivik.normandy.app.scheme.SchemeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A lesson link (as the app hands out in a QR code) through the app's own deep-link router, with
 * the real QuavivikApplication, which registers the lesson screens' paths at start.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskSchemeLinkTest {

    /**
     * A connected Wi-Fi network, named as a device names it (the analytics header reads the name),
     * and the audio service to bind.
     */
    @Before
    public void setUpNetwork() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The audio player binds its service when it is first used.
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<AudioPlayService> service = Robolectric.buildService(AudioPlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayService.class),
                service.get().onBind(new Intent(app, AudioPlayService.class)));
        service.create();
    }

    /** Takes back what the application set up process-wide, so later tests start clean. */
    @After
    public void tearDown() {
        EventTracker.INSTANCE.setTracker(StatsListener.NOOP_LISTENER);
        AccountManager.INSTANCE.removeListener(AppManager.INSTANCE);
    }

    @Test
    public void aLessonMenuLinkOpensThatLessonsMenu() {
        String link = TaskSchemeHelper.Companion.getLessonMenuScheme("t1");

        SchemeActivity router = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();

        // The target comes first (Robolectric hands the started intents back last first), then
        // the main screen put beneath it.
        Intent menu = shadowOf(router).getNextStartedActivity();
        assertEquals(LessonMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("t1", menu.getStringExtra("taskid"));
        assertEquals(MainActivity.class.getName(), shadowOf(router).getNextStartedActivity().getComponent().getClassName());
    }
}
