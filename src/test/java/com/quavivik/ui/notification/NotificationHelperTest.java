/*
 * A Robolectric test that builds an ongoing progress notification with NotificationFactory from
 * NotificationParams and posts it through NotificationHelper.show. It then reads the notification
 * back from the shadow NotificationManager by its id and checks the title and progress extras.
 */
package com.quavivik.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotificationHelperTest {

    @Test
    public void progressNotificationIsPostedUnderItsId() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationParams params = NotificationParams.create()
                .setId(12)
                .setTitle("Game")
                .setContent("Downloading")
                .setOngoing(true)
                .setMax(100)
                .setProgress(40);

        // The id goes to show separately from the params, and the lookup below uses 12, so the two
        // must agree.
        NotificationHelper.show(app, params.id, NotificationFactory.build(app, params));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(12);
        assertEquals("Game", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Progress 40 of max 100 from the params must reach the posted notification's extras.
        assertEquals(40, posted.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(100, posted.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
    }
}
