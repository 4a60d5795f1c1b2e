/*
 * Tests the analytics pipeline. AnalyticsAgent stores events in the SQLite analytics table off the
 * test thread, OldBatchReport turns stored rows into one batch Metric, and ReportAlarmReceiver
 * queues an upload whose failure here must leave the rows in place. FeatureDispatcher runs
 * Features on a worker and notifies an observer, and stopping it while a feature runs must not end
 * the worker with an uncaught exception. setUp lists this app's process as running and makes the
 * active network a connected Wi-Fi before init, because the stored event header describes the
 * network.
 */
package com.quavivik.bisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import com.quavivik.bisdk.analytics.AnalyticsAgent;
import com.quavivik.bisdk.analytics.report.OldBatchReport;
import com.quavivik.bisdk.channel.Feature;
import com.quavivik.bisdk.channel.FeatureConditions;
import com.quavivik.bisdk.channel.FeatureDispatcher;
import com.quavivik.bisdk.channel.constant.FeatureType;
import com.quavivik.bisdk.database.sqlite.Selection2;
import com.quavivik.bisdk.database.sqlite.analytics.AnalyticsDatabaseHelper;
import com.quavivik.bisdk.database.sqlite.analytics.AnalyticsTable;
import com.quavivik.bisdk.model.Metric;
import com.quavivik.bisdk.receiver.ReportAlarmReceiver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsAgentTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Lists this package under the current pid among the running processes, so code that looks
        // up the current process finds it.
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null)));
        // A connected Wi-Fi network, which the event's header describes.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Sets the name that getTypeName reports, so the header shows Wi-Fi.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        AnalyticsAgent.init(app);
    }

    /**
     * An empty selection matches every row, so this is the total row count.
     */
    private int storedRows() {
        return AnalyticsTable.getInstance().query(new Selection2.Builder().build(),
                AnalyticsDatabaseHelper.getDatabase()).size();
    }

    /**
     * Polls every 50 ms for up to 100 rounds, about five seconds, because events are stored
     * asynchronously. It returns the final count, which may still be below atLeast when time runs
     * out.
     */
    private int waitForRows(int atLeast) throws InterruptedException {
        for (int i = 0; i < 100 && storedRows() < atLeast; i++) {
            Thread.sleep(50);
        }
        return storedRows();
    }

    @Test
    public void eventIsStoredBatchedAndKeptWhenSendingFails() throws Exception {
        AnalyticsAgent.onEventSimple("LessonPage", "lesson_download");
        int stored = waitForRows(1);
        assertTrue(stored >= 1);

        Metric batch = new Metric();
        // add fills the Metric from stored rows and returns true, and its label carries the event
        // name.
        assertTrue(new OldBatchReport().add(batch));
        assertTrue(batch.getLabel().contains("lesson_download"));

        // The alarm queues the batch upload; the report host can't be reached here, so the rows
        // stay for the next alarm.
        new ReportAlarmReceiver().onReceive(app,
                new Intent(app.getPackageName() + ReportAlarmReceiver.REPORT_ALARM_ACTION_SUFFIX).putExtra("msg", "test"));
        // A fixed wait for the queued upload to fail; the row count must then equal what was
        // stored before.
        Thread.sleep(1000);
        assertEquals(stored, storedRows());
    }

    @Test
    public void errorWithAMultiLineQuotedMessageIsStoredAsJson() throws Exception {
        // A message with quotes, a newline and a tab, all of which need escaping in JSON.
        String trace = "java.lang.IllegalStateException: no \"lesson\"\n\tat com.example.Lesson.open(Lesson.java:12)";
        AnalyticsAgent.logEvent("lesson_error", 100, trace, null);

        String content = null;
        for (int i = 0; i < 100 && content == null; i++) {
            for (Object row : AnalyticsTable.getInstance().query(new Selection2.Builder().build(),
                    AnalyticsDatabaseHelper.getDatabase())) {
                // The test takes its stored error from the label of the row whose getSize is 4.
                if (((Metric) row).getSize() == 4) {
                    content = ((Metric) row).getLabel();
                }
            }
            Thread.sleep(50);
        }
        // The label must parse as JSON, and field a2 must give back the trace unchanged.
        assertEquals(trace, new JSONObject(content).getString("a2"));
    }

    @Test
    public void observerHearsOfAFeatureTheWorkerRan() throws Exception {
        final CountDownLatch heard = new CountDownLatch(1);
        // One worker thread and an observer that releases the latch when notified.
        FeatureDispatcher dispatcher = new FeatureDispatcher(1, (o, arg) -> heard.countDown());
        dispatcher.start();
        dispatcher.add(analyticsFeature(() -> true));

        // Waits up to five seconds for the observer; stop runs either way, before the assertion.
        boolean notified = heard.await(5, TimeUnit.SECONDS);
        dispatcher.stop();
        assertTrue(notified);
    }

    @Test
    public void stoppingWhileAFeatureRunsEndsTheWorkerQuietly() throws Exception {
        CountDownLatch running = new CountDownLatch(1);
        CountDownLatch stopped = new CountDownLatch(1);
        AtomicReference<Throwable> died = new AtomicReference<>();
        FeatureDispatcher dispatcher = new FeatureDispatcher(1, null);
        dispatcher.start();
        dispatcher.add(analyticsFeature(() -> {
            // Installed on the worker thread itself, so any exception that escapes and kills the
            // worker is recorded.
            Thread.currentThread().setUncaughtExceptionHandler((t, e) -> died.set(e));
            running.countDown();
            // Busy-waits until after stop, so stop happens while execute is still running.
            while (stopped.getCount() > 0) {
            }
            return true;
        }));
        assertTrue(running.await(5, TimeUnit.SECONDS));
        dispatcher.stop();
        stopped.countDown();
        // Gives the worker time to wind down; died staying null means it ended without an uncaught
        // exception.
        Thread.sleep(500);
        assertNull(died.get());
    }

    /** An analytics feature under the default conditions whose execution is body. */
    private static Feature analyticsFeature(BooleanSupplier body) {
        // DEFAULT_CONDITIONS is the conditions value that the tests rely on Feature itself
        // providing.
        return new Feature() {
            @Override
            public boolean execute() {
                return body.getAsBoolean();
            }

            @Override
            public FeatureConditions getConditions() {
                return DEFAULT_CONDITIONS;
            }

            @Override
            public FeatureType getType() {
                return FeatureType.ANALYTICS;
            }
        };
    }
}
