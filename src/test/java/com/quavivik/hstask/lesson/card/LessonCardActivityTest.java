/*
 * Drives LessonCardActivity through Robolectric against canned replies: task t1 with three units
 * and s2 as its current unit, and unit s2 with two cards. Before each test the storage, event bus
 * and a no-op tracker are injected, and a RecordingSubtask is injected as the subtask module, so
 * tests can read what the cards asked it to open or report. Each test opens the screen with
 * open(), acts on views reached through fragment(), pager() and card(), and lets queued work run
 * with settle(). Some tests serve extra units or change a reply before opening, because the screen
 * reads them while it loads.
 */
package com.quavivik.hstask.lesson.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.framework.stats.StatsListener;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hseventbus.HSEventBusImpl;
import com.quavivik.hsibusiness.account.AccountInfoProvider;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.account.AccountService;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsimpl.HSStorageImpl;
import com.quavivik.hsinterface.eventbus.HSEventBusHammer;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hstask.LoopbackApi;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.helper.SubtaskDetailIntentExtraData;
import com.quavivik.hstask.helper.SubtaskIntentSource;
import com.quavivik.hstask.lesson.LessonCompleteHelper;
import com.quavivik.hstask.lesson.card.helper.LessonCardReadingHelper;
import com.quavivik.hstask.lesson.card.view.LessonCardView;
import com.quavivik.hstask.lesson.card.view.LessonCardViewPager;
import com.quavivik.hstask.service.SubTaskDispatcher;
import com.quavivik.hstask.subtask.ISubtask;
import com.quavivik.hstask.subtask.SubtaskHammer;
import com.quavivik.hsview.jazzy.JazzyViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lesson cards of one unit: the screen opens a lesson on its current unit and shows that unit's
 * cards; a card opens its study subtask or its discussion, a paid card asks for payment instead; the
 * neighbouring units load by a pull or a tip, a unit picked elsewhere loads in place; the more menu
 * gives the lesson up; a link tab opens outside; completions made elsewhere show on the cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBaseApplication.class)
public class LessonCardActivityTest {

    /**
     * Task t1 has three units, s1 to s3, and its current place is s2 with card g21, which is why
     * the screen opens on Unit 2.
     */
    private static final String TASK = "{\"status\":0,\"data\":{\"id\":\"t1\",\"title\":\"Lesson\",\"template\":\"group_task\","
            + "\"sections\":[{\"id\":\"s1\",\"title\":\"Unit 1\"},{\"id\":\"s2\",\"title\":\"Unit 2\"},{\"id\":\"s3\",\"title\":\"Unit 3\"}],"
            + "\"currentSection\":{\"id\":\"s2\"},\"currentSubtask\":{\"id\":\"g21\"}}}";
    /**
     * In unit s2, card g21 has a news study st21 and one exercise, while card g22 has a price of
     * 6.0 and paid false, which makes it the locked card at position 1.
     */
    private static final String UNIT_2 = "{\"status\":0,\"data\":{\"id\":\"s2\",\"title\":\"Unit 2\",\"groups\":["
            + "{\"subtask_id\":\"g21\",\"title\":\"Card A\",\"study\":{\"id\":\"st21\",\"type\":{\"code\":\"news\",\"template\":\"news\"}},"
            + "\"exercises\":[{\"id\":\"ex21\",\"type\":{\"code\":\"exercise\",\"template\":\"pre_exercise\",\"title\":\"Quiz\"}}]},"
            + "{\"subtask_id\":\"g22\",\"title\":\"Card B\",\"price\":6.0,\"paid\":false,"
            + "\"study\":{\"id\":\"st22\",\"type\":{\"code\":\"news\",\"template\":\"news\"}}}]}}";

    /** The subtask module as the cards see it: what they asked it to open and to report. */
    static class RecordingSubtask implements ISubtask {
        /**
         * Each list grows in call order, and opened and extras grow together, so one index in both
         * describes a single open.
         */
        final List<SubTask<Object>> opened = new ArrayList<>();
        final List<SubtaskDetailIntentExtraData> extras = new ArrayList<>();
        final List<String> read = new ArrayList<>();

        @Override
        public void readingSubtask(String taskID, String subtaskID, HSAPICallback<BaseRequestData> callback) {
            read.add(subtaskID);
            // Answers success with status 200 before returning, so the screen's follow-up to the
            // reported read does not wait on the network.
            callback.onRequestSuccess(new BaseRequestData(), 200);
        }

        @Override
        public void completeSubtask(Activity activity, Task task, SubTask<?> subTask) {
        }

        @Override
        public boolean startSubTaskDetail(Context context, Task task, SubTask<Object> subTask, SubtaskDetailIntentExtraData extraData) {
            opened.add(subTask);
            extras.add(extraData);
            return true;
        }
    }

    private LoopbackApi api;
    private RecordingSubtask subtasks;

    @Before
    public void setUp() throws Exception {
        api = LoopbackApi.start(false);
        // The storage, event bus, tracker and subtask module go in before any test opens the
        // screen, and open() creates and resumes it at once.
        PreferenceStore.INSTANCE.inject(new HSStorageImpl());
        HSEventBusHammer.INSTANCE.inject(new HSEventBusImpl());
        EventTracker.getInstance().setTracker(StatsListener.NOOP_LISTENER);
        subtasks = new RecordingSubtask();
        SubtaskHammer.INSTANCE.inject(subtasks);
        // Only t1 and unit s2 are served here; tests that move to s1 or s3 add those replies
        // themselves.
        api.answer("GET", "/api/v1/tasks/t1", TASK);
        api.answer("GET", "/api/v1/tasks/t1/sections/s2", UNIT_2);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * setup() takes the activity through create, start and resume, and settle() then lets the
     * first loads and their posted view work finish before the test looks at views.
     */
    private ActivityController<LessonCardActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonCardActivity.class).putExtra("taskid", "t1");
        ActivityController<LessonCardActivity> controller = Robolectric.buildActivity(LessonCardActivity.class, intent).setup();
        settle();
        return controller;
    }

    private static void settle() {
        // Moves Robolectric's main-looper clock one second ahead and runs whatever falls due in
        // that time, delayed posts included; no real time passes.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static LessonCardFragment fragment(Activity activity) {
        // The fragment is looked up on each call rather than kept, because loading another unit
        // can swap in a new fragment instance.
        return (LessonCardFragment) ((LessonCardActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.lesson_card_container);
    }

    private static JazzyViewPager pager(LessonCardFragment fragment) {
        return ((LessonCardViewPager) fragment.getView().findViewById(R.id.pull_refresh_viewpager)).getRefreshableView();
    }

    private static LessonCardView card(LessonCardFragment fragment, int position) {
        // Cards are keyed by pager position from 0, so position 1 is the second card, g22.
        return (LessonCardView) pager(fragment).getChildViewMap().get(position);
    }

    private static String unitTitle(LessonCardFragment fragment) {
        return ((TextView) fragment.getView().findViewById(R.id.lesson_card_top_left_view)).getText().toString();
    }

    @Test
    public void opensTheLessonOnItsCurrentUnitAndShowsItsCards() {
        LessonCardFragment fragment = fragment(open().get());

        assertEquals("Unit 2", unitTitle(fragment));
        assertEquals(2, pager(fragment).getAdapter().getCount());
        LessonCardView first = card(fragment, 0);
        assertEquals("Card A", first.titleView.getText().toString());
        assertEquals(1, first.exerciseLayout.getChildCount());
        // Confirms the cards came from the request for s2, the current unit named in the task
        // reply.
        assertNotNull(api.last("/api/v1/tasks/t1/sections/s2"));
    }

    @Test
    public void tappingACardOpensItsStudySubtaskInThisUnit() throws Exception {
        LessonCardFragment fragment = fragment(open().get());

        card(fragment, 0).titleView.performClick();

        assertEquals(1, subtasks.opened.size());
        assertEquals("st21", subtasks.opened.get(0).getId());
        // The open carries the card's group id g21 and its unit s2, while the subtask being opened
        // is the study st21.
        assertEquals("g21", subtasks.extras.get(0).getGroupId());
        assertEquals("s2", subtasks.extras.get(0).getSectionId());
        assertEquals(SubtaskIntentSource.LESSON, subtasks.extras.get(0).getMSubtaskIntentSource());
        // The start of the study is reported to the subtask module, and once it is taken the place
        // is kept on the device for the next visit.
        assertEquals("g21", subtasks.read.get(0));
        // The place is read back as the unit followed by the card, s2 then g21.
        assertEquals(new kotlin.Pair<>("s2", "g21"), lastReading());
    }

    /** The last reading place kept for the lesson, waiting a little for the background write. */
    private static kotlin.Pair<String, String> lastReading() throws InterruptedException {
        kotlin.Pair<String, String> saved = null;
        // Tries up to 50 times with a real 20 ms sleep before each read, about one second in all,
        // and stops at the first result that is not null; if none comes, null fails the assertion
        // above.
        for (int i = 0; i < 50 && saved == null; i++) {
            Thread.sleep(20);
            saved = LessonCardReadingHelper.INSTANCE.getTaskLastReadingInfo(RuntimeEnvironment.getApplication(), "t1");
        }
        return saved;
    }

    @Test
    public void aSlideStudyOpensOnlyAfterTheCardSpreadsOut() {
        // Changes only the study's type to slide and keeps the cards and ids of UNIT_2; this
        // answer is registered after setUp's answer for the same path, and the test expects it to
        // be the one served.
        api.answer("GET", "/api/v1/tasks/t1/sections/s2", UNIT_2.replace(
                "{\"id\":\"st21\",\"type\":{\"code\":\"news\",\"template\":\"news\"}}",
                "{\"id\":\"st21\",\"type\":{\"code\":\"slide\",\"template\":\"slide\"}}"));
        LessonCardFragment fragment = fragment(open().get());

        card(fragment, 0).titleView.performClick();
        // Right after the click nothing is open yet; st21 opens only once settle() runs the
        // delayed work.
        assertTrue(subtasks.opened.isEmpty());
        settle();

        assertEquals("st21", subtasks.opened.get(0).getId());
    }

    @Test
    public void aCardsCommentCountOpensItsDiscussion() {
        LessonCardActivity activity = open().get();

        card(fragment(activity), 0).commentCountTextView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The discussion screen is named by its class string, and its extras carry the task and
        // the card's group id, not the study id.
        assertEquals("com.quavivik.hstaskcomment.TaskCommentActivity", started.getComponent().getClassName());
        assertEquals("t1", started.getStringExtra("task_comment_task_id"));
        assertEquals("g21", started.getStringExtra("task_comment_sub_task_id"));
    }

    @Test
    public void aLinkTabOfTheBottomBarOpensItsLinkOutside() {
        // Inserts a list with one link tab just before currentSection, so the JSON stays valid.
        api.answer("GET", "/api/v1/tasks/t1", TASK.replace("\"currentSection\"",
                "\"tabs\":[{\"title\":\"Forum\",\"link_url\":\"https://forum.example/t1\",\"link_type\":2}],\"currentSection\""));
        LessonCardActivity activity = open().get();
        ViewGroup tabs = activity.findViewById(R.id.lesson_card_bottom_bar_card_dynamic_layout);
        // The bar then holds two children, and the served link tab is the one checked at index 1.
        assertEquals(2, tabs.getChildCount());

        tabs.getChildAt(1).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The tab's link is opened outside the app with a plain ACTION_VIEW on its URL.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://forum.example/t1", started.getDataString());
    }

    @Test
    public void anUnpaidCardAsksForPaymentInsteadOfOpening() {
        LessonCardActivity activity = open().get();
        LessonCardFragment fragment = fragment(activity);
        LessonCardView locked = card(fragment, 1);
        // The price shows on g22 because the reply gives it a price and paid false.
        assertEquals(View.VISIBLE, locked.priceView.getVisibility());

        locked.titleView.performClick();
        // settle() lets the fragment transaction that adds the pay dialog run before the dialog is
        // looked up by its tag.
        settle();

        assertTrue(subtasks.opened.isEmpty());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("exercise_pay"));
    }

    @Test
    public void thePreviousUnitTipLoadsThePreviousUnitsCards() {
        api.answer("GET", "/api/v1/tasks/t1/sections/s1", "{\"status\":0,\"data\":{\"id\":\"s1\",\"title\":\"Unit 1\",\"groups\":["
                + "{\"subtask_id\":\"g11\",\"title\":\"Card Z\",\"study\":{\"id\":\"st11\",\"type\":{\"code\":\"news\",\"template\":\"news\"}}}]}}");
        LessonCardActivity activity = open().get();
        LessonCardFragment before = fragment(activity);

        before.getView().findViewById(R.id.lesson_card_pre_section_tip).performClick();
        settle();

        LessonCardFragment after = fragment(activity);
        // Loading the previous unit puts a new fragment instance in place of the old one, so the
        // checks below read the new instance.
        assertNotSame(before, after);
        assertEquals("Unit 1", unitTitle(after));
        assertEquals("Card Z", card(after, 0).titleView.getText().toString());
    }

    /** A finger drawn sideways across the card pager, from one x to another. */
    private static void drag(View view, float fromX, float toX) {
        // Every event shares the down time, the moves follow in 10 ms steps and the up comes at
        // 120 ms, so the whole gesture spans 120 ms of event time.
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten even steps: on a view 480 px wide, the drag used below runs from 440 to 10, so
            // each step moves 43 px to the left.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void pullingPastTheLastCardLoadsTheNextUnit() {
        api.answer("GET", "/api/v1/tasks/t1/sections/s3", "{\"status\":0,\"data\":{\"id\":\"s3\",\"title\":\"Unit 3\",\"groups\":["
                + "{\"subtask_id\":\"g31\",\"title\":\"Card C\",\"study\":{\"id\":\"st31\",\"type\":{\"code\":\"news\",\"template\":\"news\"}}}]}}");
        LessonCardActivity activity = open().get();
        LessonCardFragment before = fragment(activity);
        // Jumps without animation to card 1, the last of Unit 2's two cards, so the next drag
        // pulls past the end.
        pager(before).setCurrentItem(1, false);
        settle();
        View pull = before.getView().findViewById(R.id.pull_refresh_viewpager);
        // A right-to-left drag from near the right edge to x = 10 pulls past the last card.
        drag(pull, pull.getWidth() - 40, 10);
        settle();

        // The fragment is fetched again, because the new unit may come in a new instance.
        assertEquals("Unit 3", unitTitle(fragment(activity)));
    }

    @Test
    public void aUnitPickedElsewhereLoadsInPlace() {
        api.answer("GET", "/api/v1/tasks/t1/sections/s1", "{\"status\":0,\"data\":{\"id\":\"s1\",\"title\":\"Unit 1\",\"groups\":["
                + "{\"subtask_id\":\"g11\",\"title\":\"Card Z\",\"study\":{\"id\":\"st11\",\"type\":{\"code\":\"news\",\"template\":\"news\"}}}]}}");
        ActivityController<LessonCardActivity> controller = open();
        LessonCardFragment fragment = fragment(controller.get());

        // The new intent names only the section, and the task comes from the screen that is
        // already open.
        controller.newIntent(new Intent().putExtra("task_section_id", "s1"));
        settle();

        // Unlike the tip, which replaces the fragment, here the same fragment instance now shows
        // Unit 1.
        assertEquals("Unit 1", unitTitle(fragment));
        assertEquals("Card Z", card(fragment, 0).titleView.getText().toString());
    }

    @Test
    public void givingUpTheLessonFromTheMoreMenuClosesTheCards() {
        // Giving up needs a signed-in account.
        AccountService signedIn = (AccountService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AccountService.class},
                (proxy, method, args) -> method.getReturnType() == Boolean.class || method.getReturnType() == boolean.class
                        ? !method.getName().equals("isTrial") : null);
        // The proxy answers true to every boolean method except isTrial, which gets false, and
        // null to every other method; the provider gives the loopback token and user 42.
        AccountManager.getInstance().init(signedIn, new AccountInfoProvider() {
            @Override public String getToken() { return LoopbackApi.TOKEN; }
            @Override public Long getUserId() { return 42L; }
            @Override public String getUserName() { return "tester"; }
            @Override public UserInfo getUserInfo() { return null; }
        });
        // The unsubscribe reply is served ahead of time so that the confirmation below gets a
        // success reply.
        api.answer("POST", "/api/v1/tasks/t1/unsubscribev2", "{\"status\":0,\"data\":{\"id\":\"t1\"}}");
        LessonCardActivity activity = open().get();

        fragment(activity).getView().findViewById(R.id.lesson_card_top_right_view).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView().findViewById(com.quavivik.hsview.R.id.listView);
        // Picks the menu's second row, at position 1, then confirms with the dialog's right
        // button.
        items.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(com.quavivik.hsview.R.id.right_button).performClick();
        settle();

        assertNotNull(api.last("/api/v1/tasks/t1/unsubscribev2"));
        // The test needs both the unsubscribe request to reach the server and the screen to
        // finish.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSubtaskCompletedWhileAwayAsksForARatingOnceOnReturn() {
        ActivityController<LessonCardActivity> controller = open();
        View ratingTip = fragment(controller.get()).getView().findViewById(R.id.lesson_card_rating_tips);
        // Pausing first makes the completion happen while the screen is away, as the test's name
        // requires.
        controller.pause();

        // Marks study st21, the study of card g21, as completed outside the screen.
        LessonCompleteHelper.INSTANCE.markCompleted("t1", "st21");
        controller.resume();
        assertEquals(View.VISIBLE, ratingTip.getVisibility());

        // Leaving the screen again puts the tip away for good.
        controller.pause().resume();
        assertEquals(View.GONE, ratingTip.getVisibility());
    }

    @Test
    public void aSubtaskCompletedElsewhereShowsAsDoneOnItsCard() {
        LessonCardFragment fragment = fragment(open().get());
        // Before the event the done icon is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, card(fragment, 0).studyIconDoneView.getVisibility());

        // Dispatched with the fragment's own task and the ids t1 and st21, and settle() lets the
        // card redraw before it is checked.
        SubTaskDispatcher.getInstance().dispatch(1, fragment.getTask(), "t1", "st21");
        settle();

        assertEquals(View.VISIBLE, card(fragment, 0).studyIconDoneView.getVisibility());
    }
}
