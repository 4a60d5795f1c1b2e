/*
 * Robolectric tests for the push SDK. setUp initialises the key-value store and lists the app's
 * own process as running. Tests feed messages to the JPush or Getui receiver the way those SDKs
 * deliver them. A receiver that accepts a message starts PushSdkService with the MESSAGE_RECEIVE
 * action, and the push helper then runs that service so it posts a notification. Other tests check
 * that rejected messages start no service, that a report carries the device id, and that a message
 * without flags comes back from a parcel as mute.
 */
package com.quavivik.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;

import com.quavivik.common.util.DeviceIdGenerator;
import com.quavivik.database.KeyValueStore;
import com.quavivik.pushsdk.analytic.model.AnalyticReport;
import com.quavivik.pushsdk.analytic.model.ReportEncoder;
import com.quavivik.pushsdk.model.QuavivikPushMessage;
import com.quavivik.pushsdk.receiver.GetuiReceiver;
import com.quavivik.pushsdk.receiver.JPushReceiver;
import com.quavivik.pushsdk.service.PushSdkService;
import com.quavivik.pushsdk.utils.AndroidUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushSdkServiceTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The key-value store is initialised with the application before any receiver or service
        // runs.
        KeyValueStore.init(app, null);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo main =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        // The running-process list holds one entry: the app's own package name under this
        // process's pid.
        shadowOf(am).setProcesses(Collections.singletonList(main));
    }

    /** The JPush receiver hands a message to the service, which shows it. */
    private void push(String title, String text, String extra) {
        // The title, text and JSON extra are packed into the extras that JPush's receiver reads.
        Intent received = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_TITLE, title)
                .putExtra(JPushInterface.EXTRA_MESSAGE, text)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra);
        new JPushReceiver().onReceive(app, received);
        // The receiver posts nothing itself; it forwards to the service, and this hand-off is
        // checked before the service is built from the forwarded intent.
        Intent toService = shadowOf(app).getNextStartedService();
        assertEquals("com.quavivik.pushsdk.server.MESSAGE_RECEIVE", toService.getAction());
        // startCommand with flags 0 and start id 1 runs the service's start command on the
        // forwarded intent.
        Robolectric.buildService(PushSdkService.class, toService).create().startCommand(0, 1);
    }

    private List<Notification> shown() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void pushedMessageBecomesNotification() {
        // Mode 1 is shown as a notification; the next test's mode 0 is passed through without one.
        push("New lesson", "Unit 3 is ready", "{\"mode\":1,\"track\":\"m1\",\"action\":\"http://127.0.0.1:8089/lesson/3\"}");

        List<Notification> notifications = shown();
        assertEquals(1, notifications.size());
        assertEquals("New lesson", shadowOf(notifications.get(0)).getContentTitle());
        assertEquals("Unit 3 is ready", shadowOf(notifications.get(0)).getContentText());
    }

    @Test
    public void passThroughMessageShowsNothing() {
        push("Sync", "refresh", "{\"mode\":0,\"track\":\"m2\"}");

        assertEquals(0, shown().size());
    }

    @Test
    public void aGetuiMessageForANewerVersionIsDroppedAndOneForThisVersionShown() {
        // The installed version code, which Getui payloads are compared against.
        int installed = AndroidUtils.getVersionCode(app);
        // A payload for installed + 1 (for example "2" when 1 is installed) is dropped by the
        // receiver, so no service is started.
        getui("{\"mode\":1,\"title\":\"New app\",\"content\":\"Only for the next version\",\"version\":\"" + (installed + 1) + "\"}");
        assertNull(shadowOf(app).getNextStartedService());

        // A payload for exactly the installed version is forwarded to the service.
        getui("{\"mode\":1,\"title\":\"New lesson\",\"content\":\"Unit 4 is ready\",\"version\":\"" + installed + "\"}");
        assertEquals("com.quavivik.pushsdk.server.MESSAGE_RECEIVE", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void aMessageWhoseIconFailsToDownloadIsStillShown() throws Exception {
        // The icon URL is one the test expects to fail to download.
        push("New lesson", "Unit 6 is ready", "{\"mode\":1,\"track\":\"m6\",\"icon\":\"http://127.0.0.1:8089/no/icon.png\"}");
        // The icon fetch does not finish on the calling thread, so the loop sleeps and idles the
        // main looper up to 50 times, 5 seconds in all, and stops as soon as a notification
        // appears.
        for (int i = 0; i < 50 && shown().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, shown().size());
    }

    @Test
    public void aMessageWithAnUnknownFlagIsDropped() {
        // DEFAULT_BLINK is a flag the receivers reject, so the same message is dropped by Getui
        // here and by JPush below.
        getui("{\"mode\":1,\"title\":\"New lesson\",\"content\":\"Unit 5\",\"flags\":\"DEFAULT_BLINK\"}");
        new JPushReceiver().onReceive(app, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_TITLE, "New lesson").putExtra(JPushInterface.EXTRA_MESSAGE, "Unit 5")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"mode\":1,\"flags\":\"DEFAULT_BLINK\"}"));

        // A single null check covers both receivers, since either one would have queued a service
        // start.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aReportCarriesTheDeviceId() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AnalyticReport.Builder builder = new AnalyticReport.Builder(app, 1, "m7", "jpush", "{}", "u7", 7L);
        builder.populate();

        // The device id is written to the encoded JSON under the key "c0".
        assertEquals(DeviceIdGenerator.getDeviceId(app), ReportEncoder.toJson(builder.build()).getString("c0"));
    }

    @Test
    public void aMessageWithoutFlagsParcelsAsMute() {
        QuavivikPushMessage message = new QuavivikPushMessage();
        message.setTitle("New lesson");
        Parcel parcel = Parcel.obtain();
        message.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts where writing began.
        parcel.setDataPosition(0);

        QuavivikPushMessage read = QuavivikPushMessage.CREATOR.createFromParcel(parcel);
        assertEquals("New lesson", read.getTitle());
        // No flags were set, so the message read back reports DEFAULT_MUTE.
        assertEquals(QuavivikPushMessage.Flags.DEFAULT_MUTE, read.getFlags());
    }

    /** Getui hands the receiver a pass-through message: action 10001 and the JSON payload. */
    private void getui(String payload) {
        Bundle extras = new Bundle();
        extras.putInt("action", 10001);
        // The payload travels as UTF-8 bytes under "payload", next to the action code in the same
        // bundle.
        extras.putByteArray("payload", payload.getBytes(StandardCharsets.UTF_8));
        new GetuiReceiver().onReceive(app, new Intent().putExtras(extras));
    }
}
