/*
 * Opens the plan page and the plan settings page under Robolectric and checks what they show and
 * what taps on them do. setUp gives every page the same setup: a LoopbackApi answering a plan
 * record of 12 total days with a 5-day best streak, a timer stub reporting 300 seconds studied
 * today, a no-op tracker, and a fresh PlanManagerImpl behind HSPlanHammer. The settings page also
 * needs a reminder provider, which openSettingsPage installs before building it.
 */
package com.quavivik.hsplan;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavivik.framework.stats.StatsListener;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hseventbus.HSEventBusImpl;
import com.quavivik.hsibusiness.plan.HSPlanHammer;
import com.quavivik.hsibusiness.reminder.IReminder;
import com.quavivik.hsibusiness.reminder.ReminderHammer;
import com.quavivik.hsibusiness.timer.ITimer;
import com.quavivik.hsibusiness.timer.TimerHammer;
import com.quavivik.hsimpl.HSStorageImpl;
import com.quavivik.hsinterface.eventbus.HSEventBusHammer;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsplan.modify.PlanModifyActivity;
import com.quavivik.hstask.LoopbackApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import static org.junit.Assert.assertEquals;

/**
 * The plan pages: the plan page shows the user's record and today's progress, a medal opens its
 * dialog, and the settings page changes the daily target.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBaseApplication.class)
public class PlanPagesTest {

    private LoopbackApi api;

    @Before
    public void setUp() throws Exception {
        api = LoopbackApi.start();
        PreferenceStore.INSTANCE.inject(new HSStorageImpl());
        HSEventBusHammer.INSTANCE.inject(new HSEventBusImpl());
        EventTracker.getInstance().setTracker(StatsListener.NOOP_LISTENER);
        TimerHammer.INSTANCE.inject(new ITimer() {
            @Override public void startTiming(String taskID, String subtaskID) { }
            @Override public void endTiming(String taskID, String subtaskID) { }
            // Fixed at 300 seconds, which the plan page shows as 5 minutes.
            @Override public long getTodayStudyDuration() { return 300; }
        });
        HSPlanHammer.INSTANCE.inject(new PlanManagerImpl(), null);
        api.answer("GET", "/api/v1/me/plansv2", "{\"status\":0,\"data\":{\"totalDays\":12,"
                + "\"totalMaxContinueDays\":5,\"totalRecentContinueDays\":3}}");
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private PlanActivity openPlanPage() {
        PlanActivity activity = Robolectric.buildActivity(PlanActivity.class).setup().get();
        // Runs 200 ms of main looper time so the plan fetch result and the views it fills are
        // applied before the test reads them.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        return activity;
    }

    private static String text(android.app.Activity activity, int id) {
        // A view of another type at this id would throw a ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void planPageShowsTheRecordAndTodaysProgress() {
        PlanActivity activity = openPlanPage();

        assertEquals("12", text(activity, R.id.plan_total_days));
        // The best streak is shown with a "d" suffix.
        assertEquals("5d", text(activity, R.id.plan_max_continuous_days));
        // The expected text comes from the same string resource formatted with 2, so the test
        // follows the resource's wording.
        assertEquals(activity.getString(R.string.plan_detail_header_medal_title, 2), text(activity, R.id.plan_medal_count_view));
        // 300 s studied of the 10 minute default target
        assertEquals("5", text(activity, R.id.plan_today_study_time_view));
        assertEquals("10 min", text(activity, R.id.plan_today_duration_view));
    }

    @Test
    public void aMedalOpensItsDialogEarnedOrNot() {
        PlanActivity activity = openPlanPage();

        // Each click shows a dialog, and the latest one is read right away. This way the second
        // lookup sees the 30-day dialog rather than the 7-day one.
        activity.findViewById(R.id.plan_medal_7).performClick();
        Dialog earned = ShadowDialog.getLatestDialog();
        // For this record, the 7-day medal must show the earned title and the 30-day medal the
        // not-earned title.
        assertEquals(activity.getString(R.string.plan_medal_dialog_got, 7),
                ((TextView) earned.findViewById(R.id.plan_medal_dialog_title)).getText().toString());

        activity.findViewById(R.id.plan_medal_30).performClick();
        Dialog notYet = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.plan_medal_dialog_not_got, 30),
                ((TextView) notYet.findViewById(R.id.plan_medal_dialog_title)).getText().toString());
    }

    /** Opens the plan settings page with a reminder that was never turned on. */
    private static PlanModifyActivity openSettingsPage() {
        // The provider is set before the activity is built, so the page finds it when it starts.
        ReminderHammer.INSTANCE.setProvider(new IReminder() {
            @Override public boolean isEverOpenRemind() { return false; }
            @Override public boolean isRemindTimeOpened() { return false; }
            @Override public Pair<Integer, Integer> getRemindTime() { return new Pair<>(20, 0); }
            @Override public void tryOpenRemindRepeat(Context context) { }
            @Override public void openRemindRepeat(Context context, int hour, int minute, boolean isTryReset) { }
            @Override public void closeRemindRepeat(Context context) { }
            @Override public void showSetRemindTimeDialog(Context context, boolean isFromTask,
                    Function2<? super Integer, ? super Integer, Unit> confirm, Function0<Unit> cancel) { }
            @Override public boolean isEverShowRemindDialog() { return false; }
        });
        PlanModifyActivity activity = Robolectric.buildActivity(PlanModifyActivity.class).setup().get();
        return activity;
    }

    @Test
    public void settingsPageChangesTheDailyTarget() {
        PlanModifyActivity activity = openSettingsPage();
        RadioGroup group = activity.findViewById(R.id.plan_modify_duration_group);

        RadioButton twenty = null;
        // The duration buttons carry their minutes as an Integer tag. The loop picks the one
        // tagged 20, and the last match wins if several share the tag.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (Integer.valueOf(20).equals(group.getChildAt(i).getTag())) {
                twenty = (RadioButton) group.getChildAt(i);
            }
        }
        twenty.performClick();

        // 20 minutes becomes 1200 seconds in the manager at once, without idling the looper, and a
        // toast confirms the change.
        assertEquals(1200, HSPlanHammer.INSTANCE.getTodayPlanDuration());
        assertEquals(activity.getString(R.string.plan_day_changed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingThePlanHeaderOfTheSettingsPageDoesNothing() {
        PlanModifyActivity activity = openSettingsPage();
        ListView list = activity.findViewById(R.id.plan_modify_list);

        // Builds the first row's view from the adapter and clicks position 0, the plan header row.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getItemIdAtPosition(0));

        // No dialog was shown, so the latest dialog is still null.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
