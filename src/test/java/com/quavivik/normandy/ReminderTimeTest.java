package com.quavivik.normandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hsibusiness.reminder.ReminderHammer;
import com.quavivik.normandy.app.main.MainActivity;
import com.quavivik.normandy.app.me.remind.RemindActivity;
import com.quavivik.normandy.app.me.remind.RemindTimeDialogView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The study reminder's screen, reached from the app's start, shows the time it reminds at, and its dialog sets it. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTimeTest extends OnServer {

    @Test
    public void theReminderTimeRowShowsTheTime() {
        signInAlice();
        SplashActivity splash = open(SplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        MainActivity main = open(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        ReminderHammer.INSTANCE.setRepeatingEveryDayReminder(main, 7, 30);

        // The Me screen's reminder row opens it.
        RemindActivity.Companion.start(main);
        RemindActivity remind = open(RemindActivity.class, shadowOf(main).getNextStartedActivity());
        ListView list = (ListView) remind.findViewById(R.id.notification_list);
        TextView time = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.setting_list_item_subtitle);
        assertEquals("Every day at 07:30", time.getText().toString());

        // The row opens the time dialog: the picker and both buttons show, and Set sets the time turned to.
        list.performItemClick(time, 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        RemindTimeDialogView picker = (RemindTimeDialogView) ((ViewGroup) dialog.findViewById(R.id.common_dialog_container)).getChildAt(0);
        shown(picker, null);
        shown(dialog.findViewById(R.id.left_button), "Cancel");
        View set = dialog.findViewById(R.id.right_button);
        shown(set, "Set");
        // Set shows whole under the picker on this small screen: at least a line of its word tall.
        assertTrue(set.getHeight() + " px", set.getHeight() >= ((TextView) set).getLineHeight());
        picker.setTime(21, 30);
        touch(set);
        assertFalse(dialog.isShowing());
        time = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.setting_list_item_subtitle);
        assertEquals("Every day at 21:30", time.getText().toString());
    }
}
