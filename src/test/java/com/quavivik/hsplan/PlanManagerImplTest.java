/*
 * Tests PlanManagerImpl through HSPlanHammer against a LoopbackApi that answers REST paths with
 * canned JSON and records the requests it gets. Storage and the event bus are real, while the
 * timer is a stub whose study time the test sets through studied. A "time"/"changed" event on the
 * bus is what the last test uses to make the manager compare that time with the target.
 */
package com.quavivik.hsplan;

import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hseventbus.HSEventBusImpl;
import com.quavivik.hsibusiness.plan.HSPlan;
import com.quavivik.hsibusiness.plan.HSPlanEventKey;
import com.quavivik.hsibusiness.plan.HSPlanHammer;
import com.quavivik.hsibusiness.plan.IHSPlanManager;
import com.quavivik.hsibusiness.timer.ITimer;
import com.quavivik.hsibusiness.timer.TimerHammer;
import com.quavivik.hsimpl.HSStorageImpl;
import com.quavivik.hsinterface.eventbus.HSEventBusHammer;
import com.quavivik.hsinterface.eventbus.HSEventBusListener;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hstask.LoopbackApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The daily plan as HSDIHelper wires it: the user's plan record from the server, the study time
 * target kept per user, and the completion posted once the day's study time reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBaseApplication.class)
public class PlanManagerImplTest {

    private LoopbackApi api;
    /**
     * Seconds the stub timer reports as today's study time; tests change it between events.
     */
    private long studied;

    @Before
    public void setUp() throws Exception {
        api = LoopbackApi.start();
        PreferenceStore.INSTANCE.inject(new HSStorageImpl());
        HSEventBusHammer.INSTANCE.inject(new HSEventBusImpl());
        TimerHammer.INSTANCE.inject(new ITimer() {
            @Override public void startTiming(String taskID, String subtaskID) { }
            @Override public void endTiming(String taskID, String subtaskID) { }
            @Override public long getTodayStudyDuration() { return studied; }
        });
        // Injected after the storage, event bus and timer stubs are in place.
        HSPlanHammer.INSTANCE.inject(new PlanManagerImpl(), null);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void fetchPlanReadsTheUsersPlanRecord() {
        // The reply uses status 0 for success and carries the record under data.
        api.answer("GET", "/api/v1/me/plansv2", "{\"status\":0,\"data\":{\"totalDays\":12,"
                + "\"totalMaxContinueDays\":5,\"totalRecentContinueDays\":3,\"rewardUrl\":\"http://127.0.0.1/reward\"}}");
        final List<HSPlan> plans = new ArrayList<>();

        HSPlanHammer.INSTANCE.fetchPlan(new IHSPlanManager.IHSPlanCallback() {
            @Override public boolean onError(int code, String msg) { return true; }
            @Override public void onSuccess(HSPlan data) { plans.add(data); }
        });

        // The list is read as soon as fetchPlan returns, so the answer must arrive synchronously
        // here. The last plan is taken in case onSuccess fires more than once.
        HSPlan plan = plans.get(plans.size() - 1);
        assertEquals(12, plan.getTotalDays());
        assertEquals(5, plan.getTotalMaxContinueDays());
        assertEquals("http://127.0.0.1/reward", plan.getRewardUrl());
    }

    @Test
    public void fetchPlanReportsTheServersError() {
        api.answer("GET", "/api/v1/me/plansv2", "{\"status\":-1,\"message\":\"no plan\"}");
        final List<String> errors = new ArrayList<>();

        HSPlanHammer.INSTANCE.fetchPlan(new IHSPlanManager.IHSPlanCallback() {
            @Override public boolean onError(int code, String msg) { errors.add(code + ":" + msg); return true; }
            @Override public void onSuccess(HSPlan data) { }
        });

        // A non-zero status reaches onError with the status as the code and the server's message
        // as the text.
        assertEquals("-1:no plan", errors.get(0));
    }

    @Test
    public void aNewTargetIsKeptAndAnnounced() {
        final List<String> actions = new ArrayList<>();
        HSEventBusHammer.INSTANCE.register(HSPlanEventKey.INSTANCE.getType(), new HSEventBusListener() {
            @Override public void onReceiveMsg(String name, String action, Map<String, String> params) {
                actions.add(action);
            }
        });
        // Before any change, the target is the default.
        assertEquals(PlanManagerImpl.DEFAULT_PLAN_DURATION, HSPlanHammer.INSTANCE.getTodayPlanDuration());

        // The target is in seconds: 20 minutes is 1200.
        HSPlanHammer.INSTANCE.changeTodayPlanDuration(20 * 60);
        // The change event goes through the main looper, so the looper is idled before the
        // listener's list is checked.
        ShadowLooper.idleMainLooper();

        assertEquals(1200, HSPlanHammer.INSTANCE.getTodayPlanDuration());
        assertEquals(HSPlanEventKey.INSTANCE.getActionPlanDurationChanged(), actions.get(0));
    }

    @Test
    public void reachingTheTargetPostsTheCompletionOnceADay() {
        api.answer("POST", "/api/v1/me/plansv2/complete", "{\"status\":0,\"data\":{\"totalDays\":13}}");
        Map<String, String> timerChanged = Collections.singletonMap("duration", "0");

        // 599 s is one second short of the default 600 s target, so there is no completion and no
        // request.
        studied = 599;
        HSEventBusHammer.INSTANCE.post("time", "changed", timerChanged);
        ShadowLooper.idleMainLooper();
        assertFalse(HSPlanHammer.INSTANCE.isTodayPlanFinished());
        assertTrue(api.requests.isEmpty());

        studied = 600;
        // Two events at the target must send only one completion request, as the count of 1 below
        // checks.
        HSEventBusHammer.INSTANCE.post("time", "changed", timerChanged);
        HSEventBusHammer.INSTANCE.post("time", "changed", timerChanged);
        ShadowLooper.idleMainLooper();

        assertTrue(HSPlanHammer.INSTANCE.isTodayPlanFinished());
        assertEquals(1, api.requests.size());
        // The posted body carries the target in seconds, and the body is also used as the failure
        // message.
        assertTrue(api.last().body, api.last().body.contains("target=600"));
    }
}
