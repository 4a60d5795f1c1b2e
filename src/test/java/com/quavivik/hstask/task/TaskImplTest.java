/*
 * Drives TaskHammer.doTop against a loopback HTTP server and records what the event bus
 * broadcasts. An accepted pin must send a PATCH and then one top event for the lesson; a refused
 * pin must send no event. setUp starts the server, injects a fresh event bus, registers a listener
 * on the task event name and then injects TaskImpl. Each test scripts the server's answer before
 * calling doTop and idles the main looper before asserting.
 */
package com.quavivik.hstask.task;

import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hseventbus.HSEventBusImpl;
import com.quavivik.hsibusiness.task.TaskEvents;
import com.quavivik.hsibusiness.task.TaskHammer;
import com.quavivik.hsinterface.eventbus.HSEventBusHammer;
import com.quavivik.hsinterface.eventbus.HSEventBusListener;
import com.quavivik.hstask.LoopbackApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Pinning a lesson to the top, through TaskHammer as HSDIHelper wires it: the server is asked
 * first, and only its yes tells the lesson lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBaseApplication.class)
public class TaskImplTest {

    private LoopbackApi api;
    /**
     * Each broadcast on the task event name is stored as "action:taskId", so one string checks
     * both the action and the lesson id; JUnit makes a new test instance per test, so the list
     * starts empty in each one.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        api = LoopbackApi.start();
        // The bus is injected before the listener is registered, so the listener is on the same
        // bus instance that HSEventBusHammer hands to the code under test.
        HSEventBusHammer.INSTANCE.inject(new HSEventBusImpl());
        HSEventBusHammer.INSTANCE.register(TaskEvents.INSTANCE.eventName(), new HSEventBusListener() {
            @Override public void onReceiveMsg(String name, String action, Map<String, String> params) {
                events.add(action + ":" + params.get(TaskEvents.INSTANCE.taskIdKey()));
            }
        });
        TaskHammer.INSTANCE.inject(new TaskImpl());
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void pinningALessonAsksTheServerThenTellsTheLists() {
        // The answer is keyed on POST because the PATCH goes out as a POST; status 0 is the reply
        // this test treats as the server saying yes.
        api.answer("POST", "/api/v1/tasks/t1/top", "{\"status\":0}");

        TaskHammer.INSTANCE.doTop("t1");
        // The reply is handled through the main looper here, so the assertions read events only
        // after idling has run that work.
        ShadowLooper.idleMainLooper();

        // HttpURLConnection sends PATCH as POST with the method in X-HTTP-Method-Override
        assertEquals("PATCH", api.last().headers.get("x-http-method-override"));
        assertEquals(TaskEvents.INSTANCE.topAction() + ":t1", events.get(0));
    }

    @Test
    public void aRefusedPinTellsNoOne() {
        // A non-zero status with a message is the refusal; the empty events list afterwards shows
        // no top event followed it.
        api.answer("POST", "/api/v1/tasks/t1/top", "{\"status\":-1,\"message\":\"no\"}");

        TaskHammer.INSTANCE.doTop("t1");
        ShadowLooper.idleMainLooper();

        assertTrue(events.isEmpty());
    }
}
