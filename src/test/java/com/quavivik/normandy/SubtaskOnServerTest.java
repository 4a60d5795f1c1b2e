package com.quavivik.normandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.quavivik.content.listening.helper.PlayerController;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.listening.ExtensiveListeningActivity;
import com.quavivik.hstask.menu.TaskMenuActivity;
import com.quavivik.hsview.SwipeRefreshTouchExpandableListView;
import com.quavivik.normandy.app.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * Each kind of subtask opened from a lesson's rows (the lesson menu), from the app's start against the server
 * stand-in: it plays, scores or shows its content.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtaskOnServerTest extends OnServer {

    private MainActivity main;

    /** alice signed in; the launcher's splash opens the main screen. The device plays any sound for 3 s. */
    @Before
    public void startApp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        signInAlice();
        SplashActivity splash = open(SplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        main = open(MainActivity.class, shadowOf(splash).getNextStartedActivity());
    }

    @After
    public void stopPlayer() {
        PlayControl.getInstance().stop();
    }

    /** Opens a lesson's menu and taps a row of one of its units; the screen the row starts, opened. */
    private <T extends Activity> T openRow(String taskId, int unit, int row, Class<T> screen) throws Exception {
        TaskMenuActivity menu = open(TaskMenuActivity.class, new Intent(main, TaskMenuActivity.class).putExtra("taskid", taskId));
        ExpandableListView rows = (ExpandableListView) ((SwipeRefreshTouchExpandableListView)
                menu.findViewById(com.quavivik.hstask.R.id.task_menu_listView)).getListView();
        waitFor(() -> rows.getExpandableListAdapter().getGroupCount() > unit);
        rows.expandGroup(unit);
        rows.performItemClick(null, rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(unit, row)), 0);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    @Test
    public void anExtensiveListeningRowPlaysItsSectionsPlayList() throws Exception {
        ExtensiveListeningActivity player = openRow("t-listen", 0, 1, ExtensiveListeningActivity.class);

        // The row's subtask, from the unit's play list, plays from the stand-in's media; the play button pauses it.
        waitFor(() -> PlayControl.getInstance().isPlaying());
        assertEquals("Ordering coffee", PlayerController.getInstance().getCurrentItem().getName());
        player.findViewById(R.id.play).performClick();
        waitFor(() -> !PlayControl.getInstance().isPlaying());
    }
}
