/*
 * Robolectric test of the favourites screen against a loopback server. setUp registers a two-row
 * favourites list and an unfavourite answer for subtask s1 of task t1. The test builds
 * MyFavoritesActivity, waits for the lessons page and reads the first row through the list
 * adapter. It then switches to edit mode with onActionClicked, clicks that row's delete icon, and
 * checks that the PATCH request went out and that the row count fell from 2 to 1.
 */
package com.quavivik.normandy.app.me;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.hsimpl.HSStorageImpl;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.league.LeagueLoopback;
import com.quavivik.normandy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Favourites: the lessons page lists the user's favourite subtasks from the node host, and in
 * edit mode a row's delete icon unfavourites it and takes the row away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyFavoritesScreenTest {

    /**
     * Fresh loopback server for each test, stopped in tearDown.
     */
    private LeagueLoopback api;

    @Before
    public void setUp() throws Exception {
        api = LeagueLoopback.start();
        PreferenceStore.INSTANCE.inject(new HSStorageImpl());
        // totalCount 2 matches the two rows. Both rows belong to task t1, and the row's
        // description shows the task's title rather than the row's own title.
        api.answer("GET", "/api/v1/me/favorites", "{\"status\":0,\"data\":{\"totalCount\":2,\"data\":["
                + "{\"title\":\"Ordering coffee\",\"imgUrl\":\"\",\"createDate\":\"2017-03-01T08:30:00Z\","
                + "\"task\":{\"id\":\"t1\",\"title\":\"Travel English\"},\"subtask\":{\"id\":\"s1\"}},"
                + "{\"title\":\"At the station\",\"imgUrl\":\"\",\"createDate\":\"2017-03-02T08:30:00Z\","
                + "\"task\":{\"id\":\"t1\",\"title\":\"Travel English\"},\"subtask\":{\"id\":\"s2\"}}]}}");
        // The path is built from the first row's task id t1 and subtask id s1, so deleting any
        // other row would hit a path with no answer.
        api.answer("PATCH", "/api/v1/tasks/t1/subtasks/s1/unfavorite", "{\"status\":0,\"data\":true}");
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void listsTheFavouriteLessonsAndUnfavouritesOne() {
        MyFavoritesActivity activity = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
        // The pages load 100 ms after they become visible.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        MyTasksFragment lessons = null;
        // The lessons page is a child fragment of the fragment in my_posts_container, so it is
        // looked up in that fragment's child manager.
        for (Fragment f : activity.getSupportFragmentManager().findFragmentById(R.id.my_posts_container)
                .getChildFragmentManager().getFragments()) {
            if (f instanceof MyTasksFragment) {
                lessons = (MyTasksFragment) f;
            }
        }
        assertNotNull(lessons);
        SwipeRefreshPageListView rows = (SwipeRefreshPageListView) lessons.getView().findViewById(R.id.page_list_view);
        ListView list = rows.getListView();
        assertEquals(2, rows.getItemCount());
        // Position getHeaderViewsCount() is the first data row after any header views; passing
        // null as the convert view makes the adapter build a fresh view.
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Ordering coffee", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("Travel English", ((TextView) first.findViewById(R.id.description)).getText().toString());

        // "Edit" turns on the delete icons; the first row's icon unfavourites its subtask.
        activity.onActionClicked();
        // The row view is built again because the earlier one was made before edit mode was turned
        // on.
        first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(View.VISIBLE, first.findViewById(R.id.delete_image_view).getVisibility());
        first.findViewById(R.id.delete_image_view).performClick();

        // last gives null when no request hit the path, so a non-null result proves the
        // unfavourite call was sent.
        assertNotNull(api.last("/api/v1/tasks/t1/subtasks/s1/unfavorite"));
        // The count drops straight after the click, with no looper idle in between.
        assertEquals(1, rows.getItemCount());
    }
}
