/*
 * Robolectric tests for the study reminder. RemindImpl.openRemindRepeat schedules an alarm that
 * the shadow AlarmManager exposes, RemindBroadcastReceiver is called directly with the reminder
 * action so it posts its notification, and closeRemindRepeat removes the alarm again. setUp
 * initialises AppEnvironment and the preference storage before any reminder is made.
 */
package com.quavivik.normandy.app.me.remind;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsimpl.HSStorageImpl;
import com.quavivik.hsinterface.storage.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily study reminder: choosing a time sets a repeating alarm for its next occurrence, the
 * alarm's broadcast posts a notification that opens the lessons tab, and closing the reminder
 * cancels the alarm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StudyReminderTest {

    private Application app;
    /**
     * Fetched once per test; its shadow lists the alarms that RemindImpl sets.
     */
    private AlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppEnvironment.getInstance().init(app, "1.0", "test");
        PreferenceStore.INSTANCE.inject(new HSStorageImpl());
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void choosingATimeSetsADailyAlarmForItsNextOccurrence() {
        RemindImpl reminder = new RemindImpl();

        // Asks for 8:30 with false as the last argument; the alarm must fall on the next 8:30,
        // whether that is later today or tomorrow.
        reminder.openRemindRepeat(app, 8, 30, false);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // Together with the next line, the trigger must lie after now and at most one day ahead.
        // For example, at 09:00 it is tomorrow's 08:30, 23.5 hours away, and at 07:00 it is
        // today's 08:30, 1.5 hours away.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() <= AlarmManager.INTERVAL_DAY);
        // The alarm's PendingIntent carries a broadcast whose action is the package name followed
        // by ".REMIND_STUDY_NOTIFICATION".
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(app.getPackageName() + ".REMIND_STUDY_NOTIFICATION", fired.getAction());
        assertTrue(reminder.isRemindTimeOpened());
        // getRemindTime returns a pair with the hour first and the minute second.
        assertEquals(8, (int) reminder.getRemindTime().getFirst());
        assertEquals(30, (int) reminder.getRemindTime().getSecond());
    }

    @Test
    public void theAlarmPostsANotificationThatOpensTheLessonsTab() {
        // The receiver is called directly, not through the alarm; its action string comes from its
        // Kotlin companion object.
        new RemindBroadcastReceiver().onReceive(app, new Intent(RemindBroadcastReceiver.Companion.getACTION_REMIND_STUDY_NOTIFICATION()));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 0.
        Notification notification = shadowOf(manager).getNotification(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Opening the notification views a deep link that selects the subscribe tab of the main
        // screen.
        assertEquals("quavivik://com.quavivik.normandy/main?tab=subscribe", open.getDataString());
    }

    @Test
    public void closingTheReminderCancelsTheAlarm() {
        RemindImpl reminder = new RemindImpl();
        reminder.openRemindRepeat(app, 21, 0, false);

        // Afterwards no alarm may remain scheduled and the opened flag must read false.
        reminder.closeRemindRepeat(app);

        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertFalse(reminder.isRemindTimeOpened());
    }
}
