/*
 * Drives the unit-list screen under Robolectric against a canned local API. setUp registers one
 * lesson with three units. The test then opens the screen on the second unit, checks the row count
 * and the checked row, taps the third unit and inspects the intent the screen started. Storage and
 * a no-op tracker are global singletons, so they are injected before any activity is built.
 */
package com.quavivik.hstask.lesson.menu;

import android.content.Intent;
import android.widget.ListView;

import com.quavivik.framework.stats.StatsListener;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hsimpl.HSStorageImpl;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hstask.LoopbackApi;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.lesson.card.LessonCardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The unit list the lesson cards' title opens: the lesson's units with the current one checked;
 * picking one takes the open lesson cards to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBaseApplication.class)
public class LessonUnitActivityTest {

    /**
     * Stub API the screen talks to; it is started fresh in setUp and stopped in tearDown, so each
     * test begins with its own answers.
     */
    private LoopbackApi api;

    @Before
    public void setUp() throws Exception {
        api = LoopbackApi.start();
        PreferenceStore.INSTANCE.inject(new HSStorageImpl());
        EventTracker.getInstance().setTracker(StatsListener.NOOP_LISTENER);
        // Lesson t1 with units s1, s2 and s3 in that order, so list position 1 is s2 and position
        // 2 is s3.
        api.answer("GET", "/api/v1/tasks/t1", "{\"status\":0,\"data\":{\"id\":\"t1\",\"title\":\"Lesson\","
                + "\"sections\":[{\"id\":\"s1\",\"title\":\"Unit 1\"},{\"id\":\"s2\",\"title\":\"Unit 2\"},{\"id\":\"s3\",\"title\":\"Unit 3\"}]}}");
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void pickingAUnitTakesTheOpenCardsThere() {
        // The extras name the lesson and its current unit; s2 should come out as the checked row
        // at position 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonUnitActivity.class)
                .putExtra("taskid", "t1").putExtra("task_section_id", "s2");
        LessonUnitActivity activity = Robolectric.buildActivity(LessonUnitActivity.class, intent).setup().get();
        // Advances the main looper one second of virtual time so the lesson answer reaches the
        // list before it is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView units = activity.findViewById(R.id.lesson_unit_list);
        assertEquals(3, units.getAdapter().getCount());
        assertEquals(1, units.getCheckedItemPosition());

        // Taps position 2, which the loaded order maps to unit s3.
        units.performItemClick(null, 2, 2);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonCardActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("s3", started.getStringExtra("task_section_id"));
        // The whole lesson goes along as a Serializable extra, and its id must survive the trip.
        assertEquals("t1", ((Task) started.getSerializableExtra("menu_task_obj")).getID());
        // The open lesson cards get the unit through onNewIntent instead of a second screen.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        // After handing the unit over, the list screen closes itself.
        assertTrue(activity.isFinishing());
    }
}
