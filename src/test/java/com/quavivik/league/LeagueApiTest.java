/*
 * Drives the circle API calls, the circle status cache, the unread counter, the join-application
 * screen and the page stats against a loopback server that setUp starts fresh for each test and
 * tearDown stops. Each test first registers a canned JSON body for a method and path, then calls
 * the code under test, which finishes its request on the calling thread, so a Collect callback's
 * lists are filled by the time the call returns. Assertions then check both the parsed model and
 * the parameters the server recorded for the path through api.last. The singletons
 * CircleStatusCache and UnreadCounter hold the state that later calls in the same test read back.
 */
package com.quavivik.league;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.quavivik.framework.stats.StatsListener;
import com.quavivik.framework.stats.StatsManager;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.league.api.CircleTopicApi;
import com.quavivik.league.api.model.Type;
import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.league.api.model.circle.CircleListResult;
import com.quavivik.league.api.model.circle.CircleSearchResult;
import com.quavivik.league.api.model.circle.CircleStatus;
import com.quavivik.league.api.model.circle.CircleUserResult;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.api.model.circle.TopicResult;
import com.quavivik.league.api.model.comment.CommentInfoResult;
import com.quavivik.league.app.topic.ApplyJoiningCircleActivity;
import com.quavivik.league.state.CircleStatusCache;
import com.quavivik.league.state.UnreadCounter;
import com.quavivik.league.utils.bi.LeagueBIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The circle jobs against a loopback server: a board's circle list and a post's detail load into
 * their models, a new post and a reply go out with their fields, the circle status cache answers
 * from the user's circle list, the unread message counts load and clear, and applying to join
 * sends the reason.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeagueApiTest {

    /**
     * The server for the current test; each test gets its own, so canned answers and recorded
     * requests from one test never reach another.
     */
    private LeagueLoopback api;

    @Before
    public void setUp() throws Exception {
        // start() also signs a user in and points the app's requests at this server, so every
        // request the test triggers reaches it.
        api = LeagueLoopback.start();
    }

    @After
    public void tearDown() {
        // Runs after each test, pass or fail, so the server is stopped before the next test starts
        // its own.
        api.stop();
    }

    /**
     * Records each callback in arrival order, successes for parsed answers and failures for failed
     * ones; tests read index 0 as the single result of a single call.
     */
    static class Collect<D extends AbsRequestData> extends HSAPICallback<D> {
        final List<D> successes = new ArrayList<>();
        final List<D> failures = new ArrayList<>();

        @Override
        public void onRequestSuccess(D data, int httpStatus) {
            successes.add(data);
        }

        @Override
        public boolean onRequestFail(D data, int httpStatus) {
            failures.add(data);
            return true;
        }
    }

    @Test
    public void loadsTheCirclesOfABoard() {
        // The page sits under data: its totalCount of 12 is the full count, while its data array
        // holds just the two circles of this page, so getDatas() gives 2 entries while
        // getTotalCount() gives 12.
        api.answer("GET", "/Circle/BoardCircleList", "{\"status\":0,\"data\":{\"totalCount\":12,\"data\":["
                + "{\"ID\":7,\"name\":\"English corner\",\"memberCount\":120},"
                + "{\"ID\":8,\"name\":\"Grammar club\",\"memberCount\":45}]}}");
        Collect<CircleListResult> cb = new Collect<>();

        CircleTopicApi.getBoardCircleList(5, 0, 10, cb);

        assertEquals(1, cb.successes.size());
        List<CircleInfo> circles = cb.successes.get(0).getDatas();
        assertEquals(2, circles.size());
        assertEquals("English corner", circles.get(0).getName());
        assertEquals(120, circles.get(0).getMemberCount());
        assertEquals(12, cb.successes.get(0).getTotalCount());
        // last returns the most recent request recorded for the path; its params come from the
        // query string, so the numbers arrive as strings: boardId 5, start 0, limit 10.
        LeagueLoopback.Request request = api.last("/Circle/BoardCircleList");
        assertEquals("5", request.params.get("boardId"));
        assertEquals("0", request.params.get("start"));
        assertEquals("10", request.params.get("limit"));
    }

    @Test
    public void aCircleSearchWithOnlyCirclesHasNoPosts() {
        // The answer has a circleList but no topic list at all; the assertions check that the
        // missing part reads as an empty list with a count of 0.
        api.answer("GET", "/Circle/Search", "{\"status\":0,\"data\":{\"circleList\":{\"totalCount\":1,\"data\":["
                + "{\"ID\":7,\"name\":\"English corner\"}]}}}");
        Collect<CircleSearchResult> cb = new Collect<>();

        CircleTopicApi.searchCircles("English", 1, 0, 10, cb);

        assertEquals("English corner", cb.successes.get(0).getCircleList().get(0).getName());
        assertTrue(cb.successes.get(0).getTopicList().isEmpty());
        assertEquals(0, cb.successes.get(0).getTopicTotalCount());
    }

    @Test
    public void theUserOfACircleIsAskedByItsId() {
        // An empty data object is enough, since only the circleId that was sent is checked, not
        // the parsed result.
        api.answer("GET", "/Circle/User", "{\"status\":0,\"data\":{}}");

        CircleTopicApi.getCircleUser("7", new Collect<CircleUserResult>());

        assertEquals("7", api.last("/Circle/User").params.get("circleId"));
    }

    @Test
    public void loadsAPostWithItsCircle() {
        // The nested source object in the body is what getCircleInfo() returns, so the post's
        // circle name comes from it.
        api.answer("GET", "/Circle/Topic/Detail", "{\"status\":0,\"data\":{\"ID\":31,\"title\":\"How do you practise?\","
                + "\"content\":\"Every morning I read aloud.\",\"source\":{\"ID\":7,\"name\":\"English corner\"}}}");
        Collect<TopicResult> cb = new Collect<>();

        CircleTopicApi.getTopicDetail(RuntimeEnvironment.getApplication(), 31, cb,
                HSAPIGetRequest.RequestType.NET_ONLY);

        assertEquals(1, cb.successes.size());
        TopicInfo topic = cb.successes.get(0).getTopicInfo();
        assertEquals("How do you practise?", topic.getTitle());
        assertEquals("English corner", topic.getCircleInfo().getName());
        assertEquals("31", api.last("/Circle/Topic/Detail").params.get("topicId"));
    }

    @Test
    public void aServerErrorCodeFailsTheLoad() {
        // A body whose status field is non-zero (404 here) fails the load even though the server
        // answers it: nothing lands in successes, and the body's message is carried on the
        // failure's data.
        api.answer("GET", "/Circle/Topic/Detail", "{\"status\":404,\"message\":\"deleted\"}");
        Collect<TopicResult> cb = new Collect<>();

        CircleTopicApi.getTopicDetail(RuntimeEnvironment.getApplication(), 31, cb,
                HSAPIGetRequest.RequestType.NET_ONLY);

        assertTrue(cb.successes.isEmpty());
        assertEquals("deleted", cb.failures.get(0).getMessage());
    }

    @Test
    public void postsATopicWithItsVoiceAndPictures() {
        // The write is registered under PATCH because the loopback records a request by its
        // X-HTTP-Method-Override header, not by the POST it travels as.
        api.answer("PATCH", "/Circle/Topic/Add", "{\"status\":0,\"data\":{\"ID\":99,\"title\":\"Hello circle\"}}");
        Collect<TopicResult> cb = new Collect<>();

        // Arguments in order: circle 7, title, content, tag 3, a voice URL with its length 15, two
        // picture URLs and the token.
        CircleTopicApi.addTopic(7, "Hello circle", "My first post in this circle", 3, "http://upload.example/v.amr", 15,
                new ArrayList<>(Arrays.asList("http://upload.example/a.jpg", "http://upload.example/b.jpg")),
                LeagueLoopback.TOKEN, cb);

        assertEquals(99, cb.successes.get(0).getTopicInfo().getId());
        LeagueLoopback.Request request = api.last("/Circle/Topic/Add");
        assertEquals("7", request.params.get("circleId"));
        assertEquals("Hello circle", request.params.get("title"));
        assertEquals("3", request.params.get("tagID"));
        // The voice URL and its length go out as one field joined by a comma; the picture URLs
        // likewise become one comma-joined field, in the order given.
        assertEquals("http://upload.example/v.amr,15", request.params.get("audioUrl"));
        assertEquals("http://upload.example/a.jpg,http://upload.example/b.jpg", request.params.get("imageUrl"));
    }

    @Test
    public void repliesToAPostWithoutVoiceOrPictures() {
        api.answer("PATCH", "/User/Topic/Comment/add", "{\"status\":0,\"data\":{\"ID\":501,\"replyCount\":0}}");
        Collect<CommentInfoResult> cb = new Collect<>();

        // With null voice and picture arguments, the request still carries audioUrl and imageUrl,
        // each as an empty string rather than left out.
        CircleTopicApi.addTopicComment(0, 31, 0, "Me too!", null, 0, null, LeagueLoopback.TOKEN, false, cb);

        assertEquals(501, cb.successes.get(0).getCommentInfo().getId());
        LeagueLoopback.Request request = api.last("/User/Topic/Comment/add");
        assertEquals("31", request.params.get("topicId"));
        assertEquals("Me too!", request.params.get("content"));
        assertEquals("", request.params.get("audioUrl"));
        assertEquals("", request.params.get("imageUrl"));
    }

    @Test
    public void circleStatusComesFromTheUsersCircleList() {
        // Circle 7 comes back with status 1 and check-in true, circle 8 with status 2; the
        // assertions below map 2 to STATUS_IN_REVIEW and 1 to STATUS_ADDED.
        api.answer("GET", "/User/Circle/Property", "{\"status\":0,\"data\":["
                + "{\"circleID\":7,\"status\":1,\"isCheckIn\":true},{\"circleID\":8,\"status\":2}]}");
        final List<CircleStatus> loaded = new ArrayList<>();

        CircleStatusCache.getInstance().loadStatus(8, new CircleStatusCache.StatusCallback() {
            @Override
            public void onStatusLoaded(CircleStatus status, boolean fromCache) {
                loaded.add(status);
            }
        }, HSAPIGetRequest.RequestType.NET_ONLY);

        assertEquals(CircleStatus.STATUS_IN_REVIEW, loaded.get(0).getStatus());
        // Circle 7 was never asked for, yet its status and check-in flag are known from the same
        // load of the user's list.
        assertEquals(CircleStatus.STATUS_ADDED, CircleStatusCache.getInstance().getStatus(7).getStatus());
        assertTrue(CircleStatusCache.getInstance().getStatus(7).isCheckIn());
        // A circle the user's list does not hold reads as not joined.
        assertEquals(CircleStatus.STATUS_NO_ADD, CircleStatusCache.getInstance().getStatus(9).getStatus());
    }

    @Test
    public void unreadCountsLoadAndReadingTheAtMeListClearsItsCount() {
        api.answer("GET", "/User/Circle/Message", "{\"status\":0,\"data\":{\"atMeCount\":3,\"replyMeCount\":1}}");
        // Both answers are registered up front: refresh reads the counts with the GET, and
        // clearAtMe reports the read list with the PATCH to Consume.
        api.answer("PATCH", "/User/Circle/Message/Consume", "{\"status\":0,\"data\":true}");
        // Holds the last counts passed to onCountsChanged: index 0 for at-me, index 1 for
        // reply-me.
        final int[] shown = new int[2];
        UnreadCounter.CountListener badge = new UnreadCounter.CountListener() {
            @Override
            public void onCountsChanged(int atMeCount, int replyMeCount) {
                shown[0] = atMeCount;
                shown[1] = replyMeCount;
            }

            @Override
            public void onCountsCleared(int atMeCount, int replyMeCount) {
            }
        };

        UnreadCounter.getInstance().refresh(badge);
        assertEquals(3, shown[0]);
        assertEquals(1, shown[1]);

        // Clearing at-me zeroes only that count, 3 to 0, and leaves reply-me at 1; the server
        // learns which list was read from the type param, the string form of TYPE_AT_ME.
        UnreadCounter.getInstance().clearAtMe();
        assertEquals(0, UnreadCounter.getInstance().getAtMeCount());
        assertEquals(1, UnreadCounter.getInstance().getReplyMeCount());
        assertEquals(String.valueOf(Type.Message.TYPE_AT_ME), api.last("/User/Circle/Message/Consume").params.get("type"));
    }

    @Test
    public void applyingToJoinSendsTheReasonAndMarksTheCircleInReview() {
        api.answer("PATCH", "/User/Circle/Add", "{\"status\":0,\"data\":true}");
        // A plain started activity launches the apply screen, and the intent it started is taken
        // back to build that screen, so the screen gets circle id 12 and the other extra exactly
        // as startForResult packed them.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ApplyJoiningCircleActivity.startForResult(from, 12, 1);
        ApplyJoiningCircleActivity activity = Robolectric.buildActivity(ApplyJoiningCircleActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();

        ((EditText) activity.findViewById(R.id.apply_joining_reason)).setText("I practise every day");
        // The action bar's text button submits the form.
        activity.findViewById(R.id.base_action_bar_action_txt).performClick();

        LeagueLoopback.Request request = api.last("/User/Circle/Add");
        assertEquals("12", request.params.get("circleId"));
        assertEquals("I practise every day", request.params.get("reason"));
        // After a successful apply, the cache reports circle 12 in review, and the screen finishes
        // with RESULT_OK for its caller.
        assertEquals(CircleStatus.STATUS_IN_REVIEW, CircleStatusCache.getInstance().getStatus(12).getStatus());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void applyingWithoutAReasonSendsNothing() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ApplyJoiningCircleActivity.startForResult(from, 12, 1);
        ApplyJoiningCircleActivity activity = Robolectric.buildActivity(ApplyJoiningCircleActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();

        // With the reason field left empty, submitting sends no request, so last returns null for
        // the path, and the screen stays open.
        activity.findViewById(R.id.base_action_bar_action_txt).performClick();

        assertNull(api.last("/User/Circle/Add"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aResumedFragmentStartsItsPageEvent() {
        List<String> calls = new ArrayList<>();
        // A dynamic proxy implements StatsListener and records every call it gets as the method
        // name and its second argument, for example onEvent:Fragment.
        StatsManager.getInstance().setListener((StatsListener) Proxy.newProxyInstance(StatsListener.class.getClassLoader(),
                new Class<?>[]{StatsListener.class}, (proxy, method, args) -> calls.add(method.getName() + ":" + args[1])));
        try {
            LeagueBIUtils.getInstance().resumeFragment(Robolectric.buildActivity(Activity.class).get(), new Fragment());
        } finally {
            StatsManager.getInstance().setListener(StatsListener.NOOP_LISTENER);
        }
        // Exactly one call is expected: resuming the fragment reports a single onEvent whose
        // second argument is Fragment.
        assertEquals(Arrays.asList("onEvent:Fragment"), calls);
    }
}
