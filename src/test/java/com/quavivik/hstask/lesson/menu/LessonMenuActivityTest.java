/*
 * Drives LessonMenuActivity through Robolectric, serving the units of t1 in setUp and the task
 * itself in each test, because tests need that reply present, changed or missing. open() builds
 * the screen for t1 and runs the main looper so the loads finish before views are read. Tests
 * cover the unit list, a completion reported through SubTaskDispatcher, the error view and its
 * retry, a failed reload after sign-in, the rating tab before and after recreation, and the start
 * button's subscribe followed by the cards screen. tearDown clears the rating provider set by the
 * rating tests and stops the server.
 */
package com.quavivik.hstask.lesson.menu;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.framework.stats.StatsListener;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hseventbus.HSEventBusImpl;
import com.quavivik.hsimpl.HSStorageImpl;
import com.quavivik.hsinterface.eventbus.HSEventBusHammer;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsrating.core.RatingHammer;
import com.quavivik.hstask.LoopbackApi;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskSection;
import com.quavivik.hstask.lesson.card.LessonCardActivity;
import com.quavivik.hstask.lesson.rating.LessonRatingProvider;
import com.quavivik.hstask.service.SubTaskDispatcher;
import com.quavivik.hsview.SwipeRefreshTouchExpandableListView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.LoadingView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group lesson's intro page: its units from the server, and the start button that subscribes and
 * then opens the lesson's cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBaseApplication.class)
public class LessonMenuActivityTest {

    /**
     * Holds only the task object, without the status envelope, and %s splices extra fields before
     * the closing brace: ",\"star\":4.5" gives ..."template":"group_task","star":4.5}. Each test
     * then wraps the result in {"status":0,"data":...}.
     */
    private static final String TASK = "{\"id\":\"t1\",\"title\":\"Speaking 101\",\"template\":\"group_task\"%s}";

    private LoopbackApi api;

    @Before
    public void setUp() throws Exception {
        api = LoopbackApi.start(true);
        PreferenceStore.INSTANCE.inject(new HSStorageImpl());
        HSEventBusHammer.INSTANCE.inject(new HSEventBusImpl());
        EventTracker.getInstance().setTracker(StatsListener.NOOP_LISTENER);
        // Two units: s1 with one lesson, and s2 with two, st2 and st3; the tests index Unit 2 as
        // group 1.
        api.answer("GET", "/api/v1/tasks/t1/subtasks",
                "{\"status\":0,\"data\":[{\"id\":\"s1\",\"title\":\"Unit 1\",\"subtasks\":[{\"id\":\"st1\",\"title\":\"Greetings\"}]},"
                        + "{\"id\":\"s2\",\"title\":\"Unit 2\",\"subtasks\":[{\"id\":\"st2\",\"title\":\"Numbers\"},{\"id\":\"st3\",\"title\":\"Time\"}]}]}");
    }

    @After
    public void tearDown() {
        // The provider is global, so it is cleared here to keep one test's rating setup from
        // reaching the next.
        RatingHammer.INSTANCE.setProvider(null);
        api.stop();
    }

    private LessonMenuActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonMenuActivity.class).putExtra("taskid", "t1");
        LessonMenuActivity activity = Robolectric.buildActivity(LessonMenuActivity.class, intent).setup().get();
        // Runs the work already posted to the main looper, such as handling the replies, before
        // the test reads views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void menuListsTheLessonsUnits() {
        api.answer("GET", "/api/v1/tasks/t1", "{\"status\":0,\"data\":" + String.format(TASK, "") + "}");

        LessonMenuActivity activity = open();

        ExpandableListView list = (ExpandableListView) ((SwipeRefreshTouchExpandableListView)
                activity.findViewById(R.id.lesson_menu_listView)).getListView();
        ExpandableListAdapter units = list.getExpandableListAdapter();
        // Group index 1 is Unit 2 from the setUp reply, with its two lessons.
        assertEquals(2, units.getGroupCount());
        assertEquals("Unit 2", ((TaskSection) units.getGroup(1)).getTitle());
        assertEquals(2, units.getChildrenCount(1));
        // The test expects Unit 2's group to be open when the screen shows.
        assertTrue(list.isGroupExpanded(1));
    }

    @Test
    public void aLessonFinishedElsewhereIsTickedInTheMenu() {
        api.answer("GET", "/api/v1/tasks/t1", "{\"status\":0,\"data\":" + String.format(TASK, ",\"subscribed\":true") + "}");
        LessonMenuActivity activity = open();
        ExpandableListView list = (ExpandableListView) ((SwipeRefreshTouchExpandableListView)
                activity.findViewById(R.id.lesson_menu_listView)).getListView();

        // An exercise screen reports "t1"'s lesson "st2" (Unit 2, first lesson) as done.
        SubTaskDispatcher.getInstance().dispatch(SubTaskDispatcher.EVENT_SUB_TASK_COMPLETE, null, "t1", "st2");

        // A null convertView makes the adapter build a fresh row from its current state, so the
        // icon reflects the completion just dispatched.
        View row = list.getExpandableListAdapter().getChildView(1, 0, false, null, list);
        ImageView status = (ImageView) row.findViewById(R.id.lesson_menu_child_status);
        assertEquals(R.drawable.task_men_icon_sidebar_done, shadowOf(status.getDrawable()).getCreatedFromResId());
        // Time, at index 1, was not reported, so it keeps the undone icon; true marks it as the
        // last child of its group.
        View other = list.getExpandableListAdapter().getChildView(1, 1, true, null, list);
        assertEquals(R.drawable.task_men_icon_sidebar_undone,
                shadowOf(((ImageView) other.findViewById(R.id.lesson_menu_child_status)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFailedLoadShowsTheErrorAndATapOnItLoadsAgain() {
        // No reply for t1 is served yet in this test, so the first load fails and the view shows
        // the error status.
        LessonMenuActivity activity = open();
        LoadingView request = (LoadingView) activity.findViewById(R.id.lesson_menu_request_view);
        assertEquals(LoadingStatus.STATUS_ERROR, request.getStatus());

        api.answer("GET", "/api/v1/tasks/t1", "{\"status\":0,\"data\":" + String.format(TASK, "") + "}");
        // Tapping the error view loads again, and this time the reply is served and the title
        // comes from it.
        request.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(LoadingStatus.STATUS_SUCCESS, request.getStatus());
        assertEquals("Speaking 101", ((TextView) activity.findViewById(R.id.normal_bar_title)).getText().toString());
    }

    @Test
    public void aFailedReloadAfterSignInKeepsTheLoadedLessonShown() {
        api.answer("GET", "/api/v1/tasks/t1", "{\"status\":0,\"data\":" + String.format(TASK, "") + "}");
        LessonMenuActivity activity = open();

        // With no body served, the reload after sign-in fails, as the test's name says.
        api.answer("GET", "/api/v1/tasks/t1", null);
        activity.onLogin(null);
        ShadowLooper.idleMainLooper();

        // The lesson stays on screen: the status remains success and the default back view stays
        // hidden.
        assertEquals(LoadingStatus.STATUS_SUCCESS, ((LoadingView) activity.findViewById(R.id.lesson_menu_request_view)).getStatus());
        assertEquals(View.GONE, activity.findViewById(R.id.lesson_menu_default_back_view).getVisibility());
    }

    @Test
    public void ratingTabShowsTheLessonsRatings() {
        LessonMenuActivity activity = openRatingTab().get();

        // The action_task_rating extra opens the pager on item 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.lesson_menu_pager)).getCurrentItem());
        assertEquals(2, ratingRows(activity));
    }

    @Test
    public void ratingTabShowsTheLessonsRatingsAgainAfterARotation() {
        ActivityController<LessonMenuActivity> controller = openRatingTab();

        // recreate() destroys and rebuilds the activity as a rotation would, and the ratings must
        // load again into the new list.
        controller.recreate();
        ShadowLooper.idleMainLooper();

        assertEquals(2, ratingRows(controller.get()));
    }

    /** Opens the lesson menu on its rating tab, with the lesson and its two ratings served. */
    private ActivityController<LessonMenuActivity> openRatingTab() {
        // Sets the global provider, which tearDown clears again.
        RatingHammer.INSTANCE.setProvider(new LessonRatingProvider());
        api.answer("GET", "/api/v1/tasks/t1", "{\"status\":0,\"data\":" + String.format(TASK, ",\"star\":4.5") + "}");
        api.answer("GET", "/api/v1/tasks/t1/ratingsv2", "{\"status\":0,\"data\":{\"totalCount\":2,\"data\":["
                + "{\"id\":\"r1\",\"star\":5,\"comment\":\"Great\"},{\"id\":\"r2\",\"star\":4,\"comment\":\"Good\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonMenuActivity.class)
                .putExtra("taskid", "t1").putExtra("action_task_rating", true);
        ActivityController<LessonMenuActivity> controller = Robolectric.buildActivity(LessonMenuActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static int ratingRows(LessonMenuActivity activity) {
        ListView ratings = ((SwipeRefreshPageListView<?>) activity.findViewById(R.id.ratingPageRefreshListView)).getListView();
        // Counts only rating rows: the adapter's count includes headers and footers, so with two
        // ratings served this gives 2.
        return ratings.getAdapter().getCount() - ratings.getHeaderViewsCount() - ratings.getFooterViewsCount();
    }

    @Test
    public void startSubscribesAndOpensTheLessonCards() throws Exception {
        api.answer("GET", "/api/v1/tasks/t1", "{\"status\":0,\"data\":" + String.format(TASK, "") + "}");
        api.answer("POST", "/api/v1/tasks/t1/subscribe", "{\"status\":0,\"data\":" + String.format(TASK, ",\"subscribed\":true") + "}");
        LessonMenuActivity activity = open();

        ((Button) activity.findViewById(R.id.task_start_bt)).performClick();
        Intent cards = null;
        // The subscribe reply may arrive after the click returns, so each try runs the main looper
        // and, when no intent has appeared yet, waits 20 ms in real time, for up to 50 tries.
        for (int i = 0; i < 50 && cards == null; i++) {
            ShadowLooper.idleMainLooper();
            cards = shadowOf(activity).getNextStartedActivity();
            if (cards == null) Thread.sleep(20);
        }

        assertNotNull(api.last("/api/v1/tasks/t1/subscribe"));
        assertNotNull(cards);
        assertEquals(LessonCardActivity.class.getName(), cards.getComponent().getClassName());
        // The subscribed task goes along as a serializable extra, and its id shows it is this
        // menu's task.
        assertEquals("t1", ((Task) cards.getSerializableExtra("menu_task_obj")).getID());
        assertTrue(cards.getBooleanExtra("action_is_from_lesson_menu", false));
    }
}
