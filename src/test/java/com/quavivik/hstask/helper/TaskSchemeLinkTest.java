package com.quavivik.hstask.helper;

import android.content.Intent;
import android.net.Uri;

import com.quavivik.hstask.lesson.menu.LessonMenuActivity;
import com.quavivik.normandy.AppStartTest;
import com.quavivik.normandy.app.main.MainActivity;
import com.quavivik.normandy.app.scheme.SchemeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
    public void setUp() {
        AppStartTest.setUpDevice();
    }

    @After
    public void tearDown() {
        AppStartTest.resetApplication();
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
