/*
 * Exercises the search screen through its real views. setUp registers canned answers for the
 * search config, the lesson search and the teacher search, clears the stored history and builds
 * the activity. Each test then types or taps a keyword and reads both what the server received and
 * what the result tabs list. search() enters a keyword and fires the keyboard's search action,
 * results() finds the result fragment, and rows() strips the header and footer wrapper to reach
 * the data rows. Every step that triggers a request is followed by idle(), so answers arrive
 * before the assertions run.
 */
package com.quavivik.hstask.search;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.framework.stats.StatsListener;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hseventbus.HSEventBusImpl;
import com.quavivik.hsimpl.HSStorageImpl;
import com.quavivik.hsimpl.JSONParserImpl;
import com.quavivik.hsinterface.json.JSONHammer;
import com.quavivik.hsinterface.eventbus.HSEventBusHammer;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hstask.LoopbackApi;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskCreator;
import com.quavivik.hsview.loading.LoadingStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching lessons and teachers: a keyword typed in the box reaches the server and its matches
 * are listed under the lesson and teacher tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBaseApplication.class)
public class SearchActivityTest {

    private LoopbackApi api;
    /**
     * Built fresh in setUp and finished in tearDown before the server stops.
     */
    private SearchActivity activity;

    @Before
    public void setUp() throws Exception {
        api = LoopbackApi.start();
        PreferenceStore.INSTANCE.inject(new HSStorageImpl());
        HSEventBusHammer.INSTANCE.inject(new HSEventBusImpl());
        EventTracker.getInstance().setTracker(StatsListener.NOOP_LISTENER);
        // The search history is kept as a JSON list.
        JSONHammer.INSTANCE.inject(new JSONParserImpl());
        // Removes the stored history key so earlier runs cannot add to the history count the
        // hot-word test checks.
        PreferenceStore.INSTANCE.remove("key_task_search", true);
        // Hot words toefl and ielts, in that order, so the first hot-word button carries toefl.
        api.answer("GET", "/api/v1/configs/search",
                "{\"status\":0,\"data\":{\"searchHint\":\"english\",\"searchHotWords\":[\"toefl\",\"ielts\"]}}");
        // Default lesson answer with two IELTS lessons, so row 1 is "IELTS reading".
        api.answer("GET", "/api/v1/tasks", "{\"status\":0,\"data\":{\"totalCount\":2,\"data\":["
                + "{\"id\":\"t1\",\"title\":\"IELTS listening\"},{\"id\":\"t2\",\"title\":\"IELTS reading\"}]}}");
        api.answer("GET", "/api/v1/teachers", "{\"status\":0,\"data\":{\"totalCount\":1,\"data\":["
                + "{\"hujiangid\":7,\"name\":\"Ms Lin\"}]}}");
        // Built only after all answers exist, so any request made while the screen starts finds
        // its answer.
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        activity.finish();
        api.stop();
    }

    private static void idle() {
        // Moves the main looper clock forward half a second, running anything posted within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void search(String keyword) {
        EditText box = activity.findViewById(R.id.search_edit);
        box.setText(keyword);
        // Fires the search action as the soft keyboard's search key would, then lets the request
        // complete.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private SearchResultFragment results() {
        // Scans the attached fragments for the result page; if none is found, the AssertionError
        // fails the test.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchResultFragment) {
                return (SearchResultFragment) fragment;
            }
        }
        throw new AssertionError("no result page");
    }

    private static ListAdapter rows(BaseSearchResultFragment<?> page) {
        // The list's adapter wraps the data adapter with header and footer views; the wrapped
        // adapter holds only result rows.
        return ((HeaderViewListAdapter) page.mListView.getListView().getAdapter()).getWrappedAdapter();
    }

    @Test
    public void aSearchListsTheMatchingLessons() {
        search("ielts");

        // Reads the keyword parameter of the latest request to the lesson search.
        assertEquals("ielts", api.last("/api/v1/tasks").params.get("keyword"));
        // Tab 0 of the result page holds the lesson results.
        ListAdapter lessons = rows((SearchResultLessonFragment) results().getMFragments().get(0));
        assertEquals(2, lessons.getCount());
        assertEquals("IELTS reading", ((Task) lessons.getItem(1)).getTitle());
    }

    @Test
    public void aNewSearchReloadsTheLessons() {
        search("ielts");
        // Replaces the lesson answer before the second search, so only a reload can show "TOEFL
        // words".
        api.answer("GET", "/api/v1/tasks", "{\"status\":0,\"data\":{\"totalCount\":1,\"data\":["
                + "{\"id\":\"t9\",\"title\":\"TOEFL words\"}]}}");

        search("toefl");

        assertEquals("toefl", api.last("/api/v1/tasks").params.get("keyword"));
        ListAdapter lessons = rows((SearchResultLessonFragment) results().getMFragments().get(0));
        // The two IELTS rows are gone: a single row, from the new answer.
        assertEquals(1, lessons.getCount());
        assertEquals("TOEFL words", ((Task) lessons.getItem(0)).getTitle());
    }

    @Test
    public void aFailedSearchShowsTheErrorPage() {
        // Registers a null answer for the lesson search; the lesson tab is then expected to be in
        // its error state.
        api.answer("GET", "/api/v1/tasks", null);

        search("ielts");

        SearchResultLessonFragment lessons = (SearchResultLessonFragment) results().getMFragments().get(0);
        assertEquals(LoadingStatus.STATUS_ERROR, lessons.mLoadingView.getStatus());
    }

    @Test
    public void aTappedHotWordIsSearchedAndKeptInTheHistory() {
        // Finds the hot-word page among the activity's fragments; if several match, the last one
        // wins.
        SearchHotFragment hot = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchHotFragment) {
                hot = (SearchHotFragment) fragment;
            }
        }
        ListView list = hot.getView().findViewById(R.id.listView);
        // Position 0 is the header row holding the hot words, and building it through the adapter
        // yields its child views.
        View header = list.getAdapter().getView(0, null, list);
        ViewGroup hotWords = header.findViewById(R.id.hot_layout);

        // The first hot word, toefl from the config answer.
        hotWords.getChildAt(0).performClick();
        idle();

        assertEquals("toefl", api.last("/api/v1/tasks").params.get("keyword"));
        // The same list shows the history below its header; one entry means the tapped word was
        // stored once.
        ListAdapter history = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(1, history.getCount());
        assertEquals("toefl", history.getItem(0));
    }

    @Test
    public void theTeacherTabListsTheMatchingTeachers() {
        search("lin");

        // Switching to the teacher tab after a search sends the teacher request with the same
        // keyword.
        activity.findViewById(R.id.tab_teacher).performClick();
        idle();

        assertEquals("lin", api.last("/api/v1/teachers").params.get("keyword"));
        // Tab 1 of the result page holds the teachers.
        ListAdapter teachers = rows((SearchResultTeacherFragment) results().getMFragments().get(1));
        assertEquals(1, teachers.getCount());
        assertEquals("Ms Lin", ((TaskCreator) teachers.getItem(0)).getName());
    }
}
