/*
 * Drives the lesson store screen with canned answers for tags and lessons. open() starts the
 * activity with a language and an optional sort extra and runs the main looper. After that, tests
 * read the list rows, the request parameters the server received, or the next activity started.
 * Each test answers the tags request, since the store loads its filters before the lesson list. In
 * the failure test, tags are answered but lessons are not, and the data view ends in its error
 * state.
 */
package com.quavivik.hstask.store;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quavivik.framework.stats.StatsListener;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hseventbus.HSEventBusImpl;
import com.quavivik.hsimpl.HSStorageImpl;
import com.quavivik.hsinterface.eventbus.HSEventBusHammer;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hstask.LoopbackApi;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.menu.TaskMenuActivity;
import com.quavivik.hstask.search.SearchActivity;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lesson store: its filters and then the filtered lessons, from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBaseApplication.class)
public class TaskStoreActivityTest {

    private LoopbackApi api;

    @Before
    public void setUp() throws Exception {
        api = LoopbackApi.start();
        PreferenceStore.INSTANCE.inject(new HSStorageImpl());
        HSEventBusHammer.INSTANCE.inject(new HSEventBusImpl());
        EventTracker.getInstance().setTracker(StatsListener.NOOP_LISTENER);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * sort may be null; the extra is then present with a null value.
     */
    private TaskStoreActivity open(String sort) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskStoreActivity.class)
                .putExtra("lang", "en").putExtra("sort", sort);
        TaskStoreActivity activity = Robolectric.buildActivity(TaskStoreActivity.class, intent).setup().get();
        // Runs queued main-looper work so the tags and lesson answers reach the screen before open
        // returns.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The lesson rows, without the list's load-more footer. */
    private static ListAdapter rows(TaskStoreActivity activity) {
        // The store list sits inside a paging swipe-refresh wrapper, which is unwrapped to its
        // ListView.
        ListView list = ((SwipeRefreshPageListView<?>) activity.findViewById(R.id.card_store_listview)).getListView();
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void listsTheLessonsTheServerSends() {
        // A single filter group, level, with one option.
        api.answer("GET", "/api/v1/tags", "{\"status\":0,\"data\":[{\"key\":\"level\",\"title\":\"Level\","
                + "\"list\":[{\"id\":\"1\",\"key\":\"level\",\"title\":\"Easy\"}]}]}");
        // Two lessons; rows follow the answer's order, so row 1 is Reading 101.
        api.answer("GET", "/api/v1/tasks", "{\"status\":0,\"data\":{\"totalCount\":2,\"data\":["
                + "{\"id\":\"t1\",\"title\":\"Listening 101\",\"subscribeCount\":3},{\"id\":\"t2\",\"title\":\"Reading 101\"}]}}");

        TaskStoreActivity activity = open(null);

        assertEquals(2, rows(activity).getCount());
        assertEquals("Reading 101", ((Task) rows(activity).getItem(1)).getTitle());
        // The lang extra given at start is forwarded as the lang query parameter.
        assertEquals("en", api.last("/api/v1/tasks").params.get("lang"));
    }

    @Test
    public void aFailedFirstListAfterTheFiltersShowsTheErrorPage() {
        // Filters load empty and no lesson answer is registered; the data view is expected to show
        // its error state.
        api.answer("GET", "/api/v1/tags", "{\"status\":0,\"data\":[]}");

        TaskStoreActivity activity = open(null);

        assertEquals(LoadingStatus.STATUS_ERROR,
                ((DataRequestView) activity.findViewById(R.id.card_store_data_request_view)).getStatus());
    }

    @Test
    public void sendsTheSortGivenAtStart() {
        // Two sort options, new and hot; open("hot") should make the lesson request carry
        // sort=hot.
        api.answer("GET", "/api/v1/tags", "{\"status\":0,\"data\":[{\"key\":\"sort\",\"title\":\"Sort\",\"list\":["
                + "{\"id\":\"new\",\"key\":\"sort\",\"title\":\"Newest\"},{\"id\":\"hot\",\"key\":\"sort\",\"title\":\"Hottest\"}]}]}");
        api.answer("GET", "/api/v1/tasks", "{\"status\":0,\"data\":{\"totalCount\":1,\"data\":[{\"id\":\"t1\",\"title\":\"A\"}]}}");

        open("hot");

        assertEquals("hot", api.last("/api/v1/tasks").params.get("sort"));
    }

    @Test
    public void theSearchButtonOpensTheSearch() {
        api.answer("GET", "/api/v1/tags", "{\"status\":0,\"data\":[]}");
        TaskStoreActivity activity = open(null);

        // The search button in the action bar should start the search screen.
        activity.findViewById(R.id.action_bar_search).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aTappedLessonOpensItsPage() {
        api.answer("GET", "/api/v1/tags", "{\"status\":0,\"data\":[]}");
        // One lesson using the standard_task template; tapping it should open its menu page with
        // taskid t1.
        api.answer("GET", "/api/v1/tasks", "{\"status\":0,\"data\":{\"totalCount\":1,\"data\":["
                + "{\"id\":\"t1\",\"title\":\"Listening 101\",\"template\":\"standard_task\"}]}}");
        TaskStoreActivity activity = open(null);
        ListView list = ((SwipeRefreshPageListView<?>) activity.findViewById(R.id.card_store_listview)).getListView();

        // Position 0 is read from the list itself, not the wrapped adapter, so the test relies on
        // no header sitting before the first lesson.
        list.performItemClick(null, 0, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskMenuActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("t1", started.getStringExtra("taskid"));
    }

    @Test
    public void aFilterWhoseGroupsOnlyPartlyHaveSubItemsOpensItsMenu() {
        // Option Easy has a sub-item Starter while Hard has none, which is the mixed case the test
        // name describes.
        api.answer("GET", "/api/v1/tags", "{\"status\":0,\"data\":[{\"key\":\"level\",\"title\":\"Level\",\"list\":["
                + "{\"id\":\"1\",\"key\":\"level\",\"title\":\"Easy\",\"list\":[{\"id\":\"11\",\"key\":\"level\",\"title\":\"Starter\"}]},"
                + "{\"id\":\"2\",\"key\":\"level\",\"title\":\"Hard\"}]}]}");
        api.answer("GET", "/api/v1/tasks", "{\"status\":0,\"data\":{\"totalCount\":1,\"data\":[{\"id\":\"t1\",\"title\":\"A\"}]}}");
        TaskStoreActivity activity = open(null);

        ((ViewGroup) activity.findViewById(R.id.filter_view)).getChildAt(0).performClick();

        // The filter menu counts as opened when the latest popup window is showing.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
