/*
 * Opens a lesson's menu page under Robolectric with canned lesson and unit answers, and counts the
 * unit groups in its expandable list. A second test sends subscribe and unsubscribe events for a
 * different lesson before any answer is registered, and checks that the page stays open. Storage,
 * event bus and tracker are injected in setUp ahead of every activity build.
 */
package com.quavivik.hstask.menu;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.quavivik.framework.stats.StatsListener;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hseventbus.HSEventBusImpl;
import com.quavivik.hsimpl.HSStorageImpl;
import com.quavivik.hsinterface.eventbus.HSEventBusHammer;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hstask.LoopbackApi;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.Task;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A lesson's menu page: the lesson, then its units, from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBaseApplication.class)
public class TaskMenuActivityTest {

    private LoopbackApi api;

    @Before
    public void setUp() throws Exception {
        api = LoopbackApi.start(false);
        PreferenceStore.INSTANCE.inject(new HSStorageImpl());
        HSEventBusHammer.INSTANCE.inject(new HSEventBusImpl());
        EventTracker.getInstance().setTracker(StatsListener.NOOP_LISTENER);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void menuListsTheLessonsUnits() {
        // Lesson t1 uses the standard_task template; its units come from the separate subtasks
        // request.
        api.answer("GET", "/api/v1/tasks/t1", "{\"status\":0,\"data\":{\"id\":\"t1\",\"title\":\"Listening 101\",\"template\":\"standard_task\"}}");
        // Two units, each holding one sub-task, so the list should show two groups.
        api.answer("GET", "/api/v1/tasks/t1/subtasks",
                "{\"status\":0,\"data\":[{\"id\":\"s1\",\"title\":\"Unit 1\",\"subtasks\":[{\"id\":\"st1\"}]},"
                        + "{\"id\":\"s2\",\"title\":\"Unit 2\",\"subtasks\":[{\"id\":\"st2\"}]}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskMenuActivity.class).putExtra("taskid", "t1");

        TaskMenuActivity activity = Robolectric.buildActivity(TaskMenuActivity.class, intent).setup().get();
        // Runs pending main-looper work so both answers reach the list before it is read.
        ShadowLooper.idleMainLooper();

        // The list sits inside a swipe-refresh wrapper, which is looked up by id and then
        // unwrapped.
        ExpandableListView list = (ExpandableListView) ((com.quavivik.hsview.SwipeRefreshTouchExpandableListView)
                activity.findViewById(R.id.task_menu_listView)).getListView();
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void aSubscribeChangeElsewhereWhileTheLessonIsLoadingLeavesThePageOpen() {
        // No answer is registered for t1 here and the looper is not idled, so the events arrive
        // before any lesson data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskMenuActivity.class).putExtra("taskid", "t1");
        TaskMenuActivity activity = Robolectric.buildActivity(TaskMenuActivity.class, intent).setup().get();
        // A lesson other than the one the page shows.
        Task other = new Task();
        other.setID("t2");

        // Subscribe and then unsubscribe for t2; neither should close the page that shows t1.
        activity.onSubscribe(other, true);
        activity.onUnsubscribe(other, true);

        assertFalse(activity.isFinishing());
    }
}
