/*
 * Checks the request each TaskApi call sends and the model it parses from the reply, by serving
 * canned JSON from a LoopbackApi that is started before each test and stopped after it. Each test
 * registers an answer for a method and path, makes one call with a Collect callback, then reads
 * the recorded request through api.last() and the parsed data from the callback. The assertions
 * read the callback right after the call, so they depend on it having run before the call returns.
 * The last case serves an error for a task and expects the removed page to open and the current
 * screen to finish.
 */
package com.quavivik.hstask.api;

import android.app.Activity;
import android.content.Intent;

import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hstask.LoopbackApi;
import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskListResult;
import com.quavivik.hstask.api.model.TaskResult;
import com.quavivik.hstask.api.model.TaskSection;
import com.quavivik.hstask.api.model.TaskSectionsResult;
import com.quavivik.hstask.helper.TaskHelper;
import com.quavivik.hstask.lesson.card.CardDeleteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lesson catalogue's requests (task with its units, units alone, the store's task list) go
 * through HSHttpHammer to a loopback server and come back as models.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBaseApplication.class)
public class TaskApiTest {

    /**
     * One task with two units of one subtask each, a creator and two tags typed "type" and
     * "level", which the test reads back through getType() and getLevel().
     */
    private static final String TASK = "{\"status\":0,\"data\":{\"id\":\"t1\",\"title\":\"Listening 101\","
            + "\"tags\":[{\"type\":\"type\",\"title\":\"Listening\"},{\"type\":\"level\",\"title\":\"Easy\"}],"
            + "\"creator\":{\"hujiangid\":7,\"name\":\"Ms Lin\"},"
            + "\"sections\":[{\"id\":\"s1\",\"title\":\"Unit 1\",\"subtasks\":[{\"id\":\"st1\",\"title\":\"Part 1\"}]},"
            + "{\"id\":\"s2\",\"title\":\"Unit 2\",\"subtasks\":[{\"id\":\"st2\",\"title\":\"Part 2\"}]}]}}";

    private LoopbackApi api;

    @Before
    public void setUp() throws Exception {
        api = LoopbackApi.start();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Records what a request hands back, in arrival order: parsed models on success and HTTP
     * status codes on failure, so a test can count the calls as well as read them.
     */
    static class Collect<D extends com.quavivik.hsinterface.http.AbsRequestData> extends HSAPICallback<D> {
        final List<D> successes = new ArrayList<>();
        final List<Integer> failures = new ArrayList<>();

        @Override
        public void onRequestSuccess(D data, int httpStatus) {
            successes.add(data);
        }

        @Override
        public boolean onRequestFail(D data, int httpStatus) {
            failures.add(httpStatus);
            return true;
        }
    }

    @Test
    public void loadsTaskWithUnitsSubtasksCreatorAndTags() {
        api.answer("GET", "/api/v1/tasks/t1", TASK);
        Collect<TaskResult> callback = new Collect<>();

        TaskApi.Companion.getTask("t1", true, true, callback);

        LoopbackApi.Request sent = api.last();
        // With both expand flags true, the query asks for sections and subtasks, and the comma
        // between them is URL-encoded as %2C.
        assertEquals("expand=sections%2Csubtasks", sent.query);
        assertEquals(LoopbackApi.TOKEN, sent.headers.get("pragma-token"));
        Task task = callback.successes.get(0).getData();
        assertEquals("Listening 101", task.getTitle());
        assertEquals(2, task.getTaskSections().size());
        assertEquals("Ms Lin", task.getTaskCreator().getName());
        assertEquals("Listening", task.getType().getTitle());
        assertEquals("Easy", task.getLevel().getTitle());
        SubTask second = task.getTaskSections().get(1).getSubtasks().get(0);
        // Subtask st2 sits only in the second unit, so looking up its unit from the subtask must
        // give s2.
        TaskSection found = TaskHelper.findSectionOf(task, second);
        assertEquals("s2", found.getID());
    }

    @Test
    public void batchSubscribeSendsTheIdsAsJsonStrings() {
        api.answer("POST", "/api/v1/tasks/batchsubscribev2", "{\"status\":0,\"data\":true}");

        TaskApi.Companion.subscribeBatchTask(java.util.Arrays.asList("t1", "t2"), new Collect<>());

        // The ids go out as a JSON array of strings under taskIds, in the order given.
        assertEquals("{\"taskIds\":[\"t1\",\"t2\"]}", api.last().body);
    }

    @Test
    public void lessonMenuLoadsTheUnitsOfATask() {
        api.answer("GET", "/api/v1/tasks/t1/subtasks",
                "{\"status\":0,\"data\":[{\"id\":\"s1\",\"title\":\"Unit 1\",\"subtasks\":[{\"id\":\"st1\"},{\"id\":\"st2\"}]}]}");
        Collect<TaskSectionsResult> callback = new Collect<>();

        TaskApi.Companion.getTaskSections("t1", callback, com.quavivik.hsinterface.http.HSAPIGetRequest.RequestType.NET_ONLY);

        // This reply's data is a bare array of units, read back through getDatas().
        List<TaskSection> sections = callback.successes.get(0).getDatas();
        assertEquals("Unit 1", sections.get(0).getTitle());
        assertEquals(2, sections.get(0).getSubtasks().size());
    }

    @Test
    public void storeListSendsPagingLanguageAndFilters() {
        api.answer("GET", "/api/v1/tasks",
                "{\"status\":0,\"data\":{\"totalCount\":21,\"data\":[{\"id\":\"t1\",\"title\":\"A\"},{\"id\":\"t2\",\"title\":\"B\"}]}}");
        Collect<TaskListResult> callback = new Collect<>();

        // Both paging arguments are 20, so the query holds "20" whichever of them it carries; the
        // map entry becomes level=2 next to lang=en.
        TaskApi.Companion.getFilteredTasks(20, 20, "en", Collections.singletonMap("level", "2"), callback);

        String query = api.last().query;
        assertTrue(query, query.contains("lang=en") && query.contains("level=2") && query.contains("20"));
        // The total count is the server's figure for all matches, 21, not the two items on this
        // page.
        assertEquals(21, callback.successes.get(0).getTotalCount());
        assertEquals("B", callback.successes.get(0).getDatas().get(1).getTitle());
    }

    @Test
    public void aTaskTakenDownOpensTheRemovedPageAndClosesTheScreen() {
        // The reply has an error status and no data, and the test expects the request to fail.
        api.answer("GET", "/api/v1/tasks/gone", "{\"status\":-40976,\"message\":\"deleted\"}");
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity screen = controller.get();
        Collect<TaskResult> callback = new Collect<>();

        // No screen is passed in, yet the screen built above must start the removed page with the
        // task id and finish, and the callback must still get exactly one failure.
        TaskApi.Companion.getTask("gone", callback);

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CardDeleteActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("gone", started.getStringExtra("taskid"));
        assertTrue(screen.isFinishing());
        assertEquals(1, callback.failures.size());
    }
}
