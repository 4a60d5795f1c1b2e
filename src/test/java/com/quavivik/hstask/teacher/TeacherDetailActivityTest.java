/*
 * Opens TeacherDetailActivity under Robolectric against scripted loopback answers for a teacher
 * and that teacher's lessons, then reads the views and the recycler adapter. setUp starts the
 * server and injects preference storage, an event bus and a no-op tracker before any activity is
 * built. The open helper builds the activity through setup() and then advances the main looper by
 * 500 ms so the server replies are bound. The tests cover the first page of lessons, the next page
 * appended after it, and a missing teacher id.
 */
package com.quavivik.hstask.teacher;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A teacher's page: the teacher's details and lessons from the server; the paid gratuity stays off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBaseApplication.class)
public class TeacherDetailActivityTest {

    private LoopbackApi api;

    @Before
    public void setUp() throws Exception {
        api = LoopbackApi.start();
        PreferenceStore.INSTANCE.inject(new HSStorageImpl());
        HSEventBusHammer.INSTANCE.inject(new HSEventBusImpl());
        EventTracker.getInstance().setTracker(StatsListener.NOOP_LISTENER);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * The id goes under the "teacherid" extra, and null is passed on unchanged to test the
     * missing-id path. idleFor advances the looper clock by 500 ms and runs work scheduled within
     * that time, not only work that is already due.
     */
    private TeacherDetailActivity open(String teacherId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherDetailActivity.class)
                .putExtra("teacherid", teacherId);
        TeacherDetailActivity activity = Robolectric.buildActivity(TeacherDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    @Test
    public void showsTheTeacherAndTheTeachersLessons() {
        api.answer("GET", "/api/v1/teachers/7", "{\"status\":0,\"data\":{\"hujiangid\":7,\"name\":\"Ms Lin\",\"hot\":12,"
                + "\"introduction\":{\"signature\":\"Practice daily\"}}}");
        // The lessons path ends in a slash, and the answer is keyed on exactly that path.
        api.answer("GET", "/api/v1/teachers/7/tasks/", "{\"status\":0,\"data\":{\"totalCount\":2,\"data\":["
                + "{\"id\":\"t1\",\"title\":\"Listening 101\"},{\"id\":\"t2\",\"title\":\"Reading 101\"}]}}");

        TeacherDetailActivity activity = open("7");

        assertEquals("Ms Lin", ((TextView) activity.findViewById(R.id.teacher_name)).getText().toString());
        assertEquals("Practice daily", ((TextView) activity.findViewById(R.id.teacher_motto)).getText().toString());
        // The adapter's items hold only lessons, two here, while the recycler also shows header
        // rows ahead of them.
        List<Task> lessons = activity.getMSwipeRefreshRecyclerViewAdapter().getItems();
        assertEquals(2, lessons.size());
        assertEquals("Reading 101", lessons.get(1).getTitle());
        // Gratuities are paid and switched off in the app config: no button.
        assertEquals(View.GONE, activity.findViewById(R.id.teacher_gratuity_button).getVisibility());
    }

    @Test
    public void theNextPageOfLessonsGoesInRightAfterTheFirst() {
        api.answer("GET", "/api/v1/teachers/7", "{\"status\":0,\"data\":{\"hujiangid\":7,\"name\":\"Ms Lin\"}}");
        // totalCount 4 with two items on the first page leaves a second page to fetch.
        api.answer("GET", "/api/v1/teachers/7/tasks/", "{\"status\":0,\"data\":{\"totalCount\":4,\"data\":["
                + "{\"id\":\"t1\",\"title\":\"Listening 101\"},{\"id\":\"t2\",\"title\":\"Reading 101\"}]}}");
        TeacherDetailActivity activity = open("7");
        final List<Integer> insertedAt = new ArrayList<>();
        // The observer is registered after the first page is bound, so it only sees the insert
        // from the next page.
        activity.getMSwipeRefreshRecyclerViewAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                insertedAt.add(positionStart);
            }
        });
        // Answering the same path again gives t3 and t4 to the next lesson request.
        api.answer("GET", "/api/v1/teachers/7/tasks/", "{\"status\":0,\"data\":{\"totalCount\":4,\"data\":["
                + "{\"id\":\"t3\",\"title\":\"Writing 101\"},{\"id\":\"t4\",\"title\":\"Speaking 101\"}]}}");

        // onPullEndToRefresh is called with a null view to load the next page; the idle after it
        // binds the reply.
        activity.onPullEndToRefresh(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Four items means the second page was added after the first rather than replacing it.
        assertEquals(4, activity.getMSwipeRefreshRecyclerViewAdapter().getItems().size());
        // Three header rows, then the two lessons already shown.
        assertEquals(5, (int) insertedAt.get(0));
    }

    @Test
    public void withoutATeacherIdThePageClosesWithoutARequest() {
        // With a null id the activity finishes during setup, and requests stays empty because
        // nothing reached the server.
        TeacherDetailActivity activity = open(null);

        assertTrue(activity.isFinishing());
        assertTrue(api.requests.isEmpty());
    }
}
