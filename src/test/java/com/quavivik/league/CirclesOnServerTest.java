/*
 * End-to-end Robolectric tests of the circle screens, built on the OnServer base class, whose
 * helpers (signInAlice, launch, open, opened, link, waitFor) sign in, start screens and wait on
 * conditions. Each test reaches a screen either through the main screen's last tab (circlesTab) or
 * through a link (openLink), taps views, and waits on conditions read from view text, visibility
 * and list adapters. Some tests also read or change state on the "default" API host directly with
 * java.net.http (asUser, unread, memberCount), so checks cover both what the screens show and what
 * the server records. The helpers at the end collect typed items from list adapters, find
 * fragments and climb from a view to its list row.
 */
package com.quavivik.league;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.common.cache.CacheManager;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.framework.app.ActionItem;
import com.quavivik.hsinterface.http.HSHttpHammer;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsview.hjhorizontalscrollView.HJHorizontalScrollView;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.league.api.model.circle.CircleRelation;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.app.me.CircleMsgActivity;
import com.quavivik.league.app.search.CircleSearchActivity;
import com.quavivik.league.app.search.CircleSearchHistoryFragment;
import com.quavivik.league.app.topic.ApplyJoiningCircleActivity;
import com.quavivik.league.app.topic.CircleHomeActivity;
import com.quavivik.league.app.topic.CircleIntroductionActivity;
import com.quavivik.league.app.topic.MoreCircleActivity;
import com.quavivik.league.app.topic.MyAllCirclesActivity;
import com.quavivik.normandy.OnServer;
import com.quavivik.normandy.app.league.LeagueHomeFragment;
import com.quavivik.normandy.app.league.search.LeagueSearchActivity;
import com.quavivik.normandy.app.league.search.SearchResultFragment;
import com.quavivik.normandy.app.main.MainActivity;
import com.quavivik.normandy.app.scheme.SchemeActivity;
import com.quavivik.normandy.app.setting.LeftMenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * The circles (league) from the app's start against the server stand-in, as alice (id 42), who has joined English
 * Corner (league.json): the Circles tab of the main screen and the quavivik:// circle, search and messagecenter links.
 */
@RunWith(RobolectricTestRunner.class)
public class CirclesOnServerTest extends OnServer {

    @Test
    public void theCirclesTabShowsTheFeedOfHerCircles() throws Exception {
        // circlesTab signs in, opens the main screen and returns the tab fragment's view.
        View tab = circlesTab();
        shown(tab.findViewById(R.id.action_bar_title), "Circles");

        SwipeRefreshPageListView<?> list = tab.findViewById(R.id.page_list_view);
        // Exactly two TopicInfo rows; the first belongs to English Corner.
        waitFor(() -> items(list, TopicInfo.class).size() == 2);
        assertEquals("English Corner", items(list, TopicInfo.class).get(0).getCircleInfo().getName());
    }

    @Test
    public void herCirclesOpenFromTheTab() throws Exception {
        View tab = circlesTab();
        // The link to all circles only becomes visible once the tab's data has loaded.
        waitFor(() -> tab.findViewById(R.id.show_all_circles).getVisibility() == View.VISIBLE);

        tab.findViewById(R.id.show_all_circles).performClick();
        MyAllCirclesActivity all = opened(MyAllCirclesActivity.class);
        SwipeRefreshPageListView<?> list = all.findViewById(R.id.page_list_view);
        // Her one circle, then the row that finds more.
        waitFor(() -> items(list, CircleInfo.class).size() == 2);
        assertEquals("English Corner", items(list, CircleInfo.class).get(0).getName());
    }

    @Test
    public void herCircleStripMarksACircleWithTopicsPostedSinceTheAppLastRan() throws Exception {
        // When the app last ran English Corner had 1 topic; it has 2 now.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putObject("key_circle_topic_count", Map.of(501L, 1));
        // The horizontal strip of the user's circles: English Corner, then an entry leading to
        // more circles.
        HJHorizontalScrollView strip = circlesTab().findViewById(R.id.my_circle_horizontal_root_view);
        // Two items in the strip means the circle data has arrived.
        waitFor(() -> strip.getItemCount() == 2);
        // Index 2 of getCompoundDrawables is the right-hand drawable, which marks the circle
        // because it has more topics than the stored count.
        waitFor(() -> ((TextView) strip.getItemView(0).findViewById(R.id.my_circle_title)).getCompoundDrawables()[2] != null);
    }

    @Test
    public void herCirclesListCountsTheTopicsPostedSinceHerLastVisit() throws Exception {
        // On her last visit English Corner had 1 topic; it has 2 now.
        CacheManager.getInstance().put("key_circle_topic_count", new HashMap<>(Map.of(501L, 1)));
        // The cache is seeded before signing in and opening, so the list reads the old count as it
        // loads.
        signInAlice();
        MyAllCirclesActivity all = open(MyAllCirclesActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyAllCirclesActivity.class));
        View list = all.findViewById(R.id.page_list_view);
        // The expected "1" is the 2 topics now minus the 1 seeded for the last visit.
        waitFor(() -> list.findViewById(R.id.count) != null && list.findViewById(R.id.count).getVisibility() == View.VISIBLE
                && "1".contentEquals(((TextView) list.findViewById(R.id.count)).getText()));
    }

    @Test
    public void moreCirclesListsABoardsCirclesAndOpensOne() throws Exception {
        View tab = circlesTab();
        HJHorizontalScrollView strip = tab.findViewById(R.id.my_circle_horizontal_root_view);
        waitFor(() -> strip.getItemCount() == 2);

        // Item 1 is the strip's entry after her circle, which opens MoreCircleActivity.
        strip.getItemView(1).performClick();
        MoreCircleActivity more = opened(MoreCircleActivity.class);
        SwipeRefreshPageListView<?> circles = more.findViewById(R.id.circle_list);
        waitFor(() -> names(items(circles, CircleInfo.class)).equals(List.of("English Corner", "Japanese Beginners")));
        ListView boards = more.findViewById(R.id.circle_boards);
        // Selects the second board (position 1), which reloads the circle list with that board's
        // circles.
        boards.performItemClick(null, 1, 1);
        waitFor(() -> names(items(circles, CircleInfo.class)).equals(List.of("TOEFL Speaking", "IELTS Writing Club")));

        // Positions count the list's header views, so header count + 1 picks the second listed
        // circle, IELTS Writing Club, which must start a screen with circleid "503".
        circles.getListView().performItemClick(null, circles.getListView().getHeaderViewsCount() + 1, 0);
        assertEquals("503", shadowOf(more).getNextStartedActivity().getStringExtra("circleid"));
    }

    @Test
    public void aCircleAndItsIntroOpenFromALink() throws Exception {
        signInAlice();
        // openLink opens whatever screen the link's intent names; for a circle link that is
        // CircleHomeActivity.
        CircleHomeActivity home = (CircleHomeActivity) openLink("circle?circleid=501");
        // The title sits in a header inside the page list, so it is looked up through the list.
        TextView title = home.findViewById(R.id.page_list_view).findViewById(R.id.circle_title);
        waitFor(() -> "English Corner".contentEquals(title.getText()));

        // Clicking the header row, found by headerOf, opens the introduction screen, which next
        // then builds.
        headerOf(title).performClick();
        CircleIntroductionActivity intro = (CircleIntroductionActivity) next(home);
        TextView owner = intro.findViewById(R.id.owner).findViewById(R.id.item_content);
        waitFor(() -> "Ms. Lin".contentEquals(owner.getText()));
    }

    @Test
    public void aLinkToACircleTheServerDoesNotKnowShowsTheErrorToRetry() throws Exception {
        signInAlice();
        // Circle 999 is unknown to the server, so the request view must reach its error state,
        // from which the user can retry.
        CircleHomeActivity home = (CircleHomeActivity) openLink("circle?circleid=999");
        DataRequestView status = home.findViewById(R.id.data_request_view);
        waitFor(() -> status.getStatus() == LoadingStatus.STATUS_ERROR);
    }

    @Test
    public void sheJoinsACircleAndLeavesItInItsIntro() throws Exception {
        signInAlice();
        CircleHomeActivity home = (CircleHomeActivity) openLink("circle?circleid=502");
        Button action = home.findViewById(R.id.page_list_view).findViewById(R.id.circle_action_button);
        // The button first shows the label for a circle she has not joined.
        waitFor(() -> "加入社团".contentEquals(action.getText()));

        action.performClick();
        waitFor(() -> "已加入".contentEquals(action.getText()));
        // Joining raises the server's member count for circle 502 from 40 to 41; leaving brings it
        // back to 40.
        assertEquals(41, memberCount("502"));

        headerOf(action).performClick();
        CircleIntroductionActivity intro = (CircleIntroductionActivity) next(home);
        Button leave = intro.findViewById(R.id.circle_action_button);
        waitFor(() -> "退出社团".contentEquals(leave.getText()));
        leave.performClick();
        // Leaving asks for confirmation in a dialog; its right button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        waitFor(() -> memberCount("502") == 40);
    }

    @Test
    public void sheChecksInToACircleOfHers() throws Exception {
        signInAlice();
        CircleHomeActivity home = (CircleHomeActivity) openLink("circle?circleid=501");
        Button action = home.findViewById(R.id.page_list_view).findViewById(R.id.circle_action_button);
        waitFor(() -> "签到".contentEquals(action.getText()));

        action.performClick();
        // After the check-in the button shows the check-in count from the response, "Checked in
        // 1".
        waitFor(() -> "Checked in 1".contentEquals(action.getText()));
    }

    @Test
    public void sheAppliesToACircleThatNeedsReview() throws Exception {
        signInAlice();
        CircleHomeActivity home = (CircleHomeActivity) openLink("circle?circleid=503");
        Button action = home.findViewById(R.id.page_list_view).findViewById(R.id.circle_action_button);
        waitFor(() -> "申请加入".contentEquals(action.getText()));

        action.performClick();
        // peek leaves the recorded intent in place for next to consume, while keeping it to hand
        // back with the result.
        Intent applying = shadowOf(home).peekNextStartedActivityForResult().intent;
        ApplyJoiningCircleActivity apply = (ApplyJoiningCircleActivity) next(home);
        ((EditText) apply.findViewById(R.id.apply_joining_reason)).setText("I write an essay a week");
        apply.findViewById(R.id.base_action_bar_action_txt).performClick();
        // Submitting the reason finishes the apply screen once the request is done.
        waitFor(apply::isFinishing);
        // Delivers the apply screen's result code to the circle home under the original request,
        // as the platform does when a screen started for result finishes.
        shadowOf(home).receiveResult(applying, shadowOf(apply).getResultCode(), null);

        waitFor(() -> "审核中...".contentEquals(action.getText()));
        // A pending application shows the under-review label and disables the button.
        assertFalse(action.isEnabled());
    }

    @Test
    public void sheSearchesCirclesFromTheTab() throws Exception {
        View tab = circlesTab();
        // The search button belongs to the main module's layout, hence the other R class.
        tab.findViewById(com.quavivik.normandy.R.id.action_bar_search).performClick();
        LeagueSearchActivity search = opened(LeagueSearchActivity.class);

        // The hot words come first; she taps one.
        ViewGroup hot = search.findViewById(com.quavivik.normandy.R.id.hot_layout);
        // Waits for all four hot words; the stream's get throws if none reads "IELTS".
        waitFor(() -> hot.getChildCount() == 4);
        IntStream.range(0, hot.getChildCount()).mapToObj(i -> (TextView) hot.getChildAt(i))
                .filter(word -> "IELTS".contentEquals(word.getText())).findFirst().get().performClick();
        // Lets 400 ms of looper time pass so the search scheduled by the tap runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitFor(() -> results(search) != null && results(search).getGroupCount() > 0);
        // Group 0 holds circles, so its first child is a CircleInfo.
        assertEquals("IELTS Writing Club", ((CircleInfo) results(search).getChild(0, 0)).getName());

        // A word she types: the circles, then the topics that hold it.
        EditText box = search.findViewById(com.quavivik.normandy.R.id.search_edit);
        box.setText("kana");
        // The IME search action submits the typed word, as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Two groups, circles then topics; group 1's first child is the matching topic.
        waitFor(() -> results(search).getGroupCount() == 2);
        assertEquals("Hiragana in a week", ((TopicInfo) results(search).getChild(1, 0)).getTitle());
    }

    @Test
    public void aSearchLinkFindsCirclesAndTopics() throws Exception {
        signInAlice();
        CircleSearchActivity search = (CircleSearchActivity) openLink("search?keyword=kana");
        // 200 ms lets the search scheduled on opening run before its results are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The result view wraps a ListView, whose adapter items lists.
        ListView list = ((SwipeRefreshListView) search.findViewById(R.id.result_listView)).getListView();
        waitFor(() -> names(items(list, CircleInfo.class)).equals(List.of("Japanese Beginners")));

        // The posts tab: the topics that hold the word.
        ((ViewGroup) ((ViewGroup) search.findViewById(R.id.pager_tab)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View pages = search.findViewById(R.id.view_pager);
        // found walks the pager's whole view tree, so topics are collected from whichever page
        // holds the list.
        waitFor(() -> found(pages, TopicInfo.class).stream().map(TopicInfo::getTitle).collect(Collectors.toList())
                .equals(List.of("Hiragana in a week")));
    }

    @Test
    public void aTapBesideTheClearHistoryButtonSearchesNothing() throws Exception {
        signInAlice();
        // Seeds the history with one keyword, stored as a JSON array, before the screen opens.
        PreferenceStore.INSTANCE.putString("key_search_history", "[\"kana\"]", true);
        CircleSearchActivity search = open(CircleSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CircleSearchActivity.class));
        ListView history = search.findViewById(R.id.history_listView);
        waitFor(() -> history.getAdapter() != null);

        // The clear-history button sits in the list's footer row, after the keywords.
        history.performItemClick(null, history.getCount() - 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // fragment throws AssertionError if the history fragment is gone, so this passes only when
        // the tap did not switch to results.
        fragment(search, CircleSearchHistoryFragment.class);
    }

    @Test
    public void herCircleMessagesOpenFromTheLeftMenuAndTheirCountsFollowRepliesAndReading() throws Exception {
        // alice replies to Coffee words from another device of hers, and bob answers her there.
        String floor = asUser("tok-alice", "/User/Topic/Comment/add?topicId=9002&commentID=0&content=Cappuccino").get("ID").getAsString();
        // The first write returns the new comment's "ID"; the second replies to that comment as
        // another user, which creates the reply the badges count.
        asUser("tok-bob", "/User/Topic/Comment/add?topicId=9002&commentID=" + floor + "&content=Good+one");
        View tab = circlesTab();
        // The counts are asked as the screen opens: bob's answer waits on the replies tab.
        CircleMsgActivity messages = openMessages(tab);
        // One unread reply, shown on the reply_me badge, once the screen has fetched its counts.
        waitAnimated(() -> "1".contentEquals(badge(messages, "reply_me").getText()) && badge(messages, "reply_me").getVisibility() == View.VISIBLE);

        // Its tabs list carol's mention and bob's answer, and reading them (a tap on the replies) clears both badges.
        ((TabHost) messages.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // On the replies tab the list holds the "Good one" reply and neither badge is visible.
        waitAnimated(() -> found(messages.getWindow().getDecorView(), CircleRelation.class).stream().anyMatch(r -> "Good one".equals(r.getContent()))
                && badge(messages, "reply_me").getVisibility() != View.VISIBLE && badge(messages, "at_me").getVisibility() != View.VISIBLE);
        // bob answers again: opened anew, the screen shows only that answer, and reading it reads it on the server.
        asUser("tok-bob", "/User/Topic/Comment/add?topicId=9002&commentID=" + floor + "&content=Try+a+flat+white");
        // Finishing and reopening the screen makes it fetch counts and replies again, now with one
        // new reply.
        messages.finish();
        CircleMsgActivity again = openMessages(tab);
        waitAnimated(() -> "1".contentEquals(badge(again, "reply_me").getText()) && badge(again, "reply_me").getVisibility() == View.VISIBLE
                && badge(again, "at_me").getVisibility() != View.VISIBLE);
        ((TabHost) again.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        waitAnimated(() -> badge(again, "reply_me").getVisibility() != View.VISIBLE);
        // Reading the reply also marks it read on the server, so replyMeCount falls to 0.
        waitFor(() -> unread("replyMeCount") == 0);
    }

    @Test
    public void theMessageCenterLinkListsTheRepliesThatNameHer() throws Exception {
        signInAlice();
        // The messagecenter link opens CircleMsgActivity directly; no tab is involved.
        CircleMsgActivity messages = (CircleMsgActivity) openLink("messagecenter");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Exactly one listed relation, the mention of the user.
        waitFor(() -> found(messages.getWindow().getDecorView(), CircleRelation.class).stream().map(CircleRelation::getContent)
                .collect(Collectors.toList()).equals(List.of("The news: \"Rain is expected in the afternoon.\" @alice what about you?")));
        // Listed, the mention is read: its badge hides, whichever of the counts and the list came first, and the server has it read.
        waitAnimated(() -> badge(messages, "at_me").getVisibility() != View.VISIBLE && unread("atMeCount") == 0);
    }

    // ---- Getting there ----

    /** The launcher, then the main screen's Circles tab tapped; its view. */
    private View circlesTab() {
        signInAlice();
        // launch gives the launcher intent; open runs it to MainActivity.
        MainActivity main = open(MainActivity.class, launch());
        TabWidget tabs = main.findViewById(com.quavivik.normandy.R.id.main_tab_widget);
        // The Circles tab is the tab widget's last child.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab loads 100 ms after its view is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The tab's content comes from the LeagueHomeFragment attached to the main screen.
        return fragment(main, LeagueHomeFragment.class).getView();
    }

    private static Fragment fragment(FragmentActivity screen, Class<? extends Fragment> type) {
        // Returns the first attached fragment of the type; throwing AssertionError when none
        // exists also makes each call an assertion.
        return screen.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst()
                .orElseThrow(AssertionError::new);
    }

    /** The search screen's results as it lists them (null before the first). */
    private static ExpandableListAdapter results(LeagueSearchActivity search) {
        // Reaches the adapter through the result fragment's PageExpandableListView and its inner
        // ExpandableListView.
        return ((ExpandableListView) ((PageExpandableListView<?, ?>) fragment(search, SearchResultFragment.class).getView()
                .findViewById(com.quavivik.normandy.R.id.listView)).getListView()).getExpandableListAdapter();
    }

    /** The left menu of the Circles tab, then its circle messages: the screen opened. */
    private CircleMsgActivity openMessages(View tab) throws Exception {
        // The avatar opens the left menu, whose list lives in the same activity as the tab.
        tab.findViewById(com.quavivik.normandy.R.id.action_bar_avatar_parent).performClick();
        ListView menu = ((Activity) tab.getContext()).findViewById(com.quavivik.normandy.R.id.leftmenu_list);
        // Finds the row by its ActionItem id rather than by position; getAsInt throws if no row
        // carries the circle message id.
        int row = IntStream.range(0, menu.getCount()).filter(i -> ((ActionItem) menu.getItemAtPosition(i)).getItemId()
                == LeftMenuFragment.Companion.getACTION_ID_CIRCLE_MESSAGE()).findFirst().getAsInt();
        // The row index is passed as both position and id.
        menu.performItemClick(null, row, row);
        CircleMsgActivity messages = opened(CircleMsgActivity.class);
        // 200 ms of looper time lets the new screen request its counts and lists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return messages;
    }

    /** Waits as waitFor does, with the main looper's clock running (a badge shows and hides animated). */
    private static void waitAnimated(Callable<Boolean> done) throws Exception {
        // Each check first advances the main looper clock by 100 ms, so an animated show or hide
        // can finish between checks; how often checks repeat is up to waitFor.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.call();
        });
    }

    /** The unread badge of a tab ("at_me", "reply_me") of the circle messages. */
    private static TextView badge(CircleMsgActivity messages, String tab) {
        TabHost tabs = messages.findViewById(android.R.id.tabhost);
        // The badge lives in the tab's indicator view, reached through the Robolectric shadows of
        // the TabHost and of the tab spec with that tag.
        return shadowOf(shadowOf(tabs).getSpecByTag(tab)).getIndicatorAsView().findViewById(R.id.channel_indicator_badger);
    }

    /** A quavivik:// link through SchemeActivity: the screen it opens. */
    @SuppressWarnings("unchecked")
    private Activity openLink(String path) throws Exception {
        Intent intent = link(path);
        return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Opens the screen the given one (an activity) started last. */
    @SuppressWarnings("unchecked")
    private Activity next(Context from) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // screen started.
        Intent intent = shadowOf((Activity) from).getNextStartedActivity();
        try {
            return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            // next declares no checked exceptions, so a class that cannot be loaded becomes a test
            // failure.
            throw new AssertionError(e);
        }
    }

    /** The list header that holds a view (a circle's home puts its header into its list). */
    private static View headerOf(View inHeader) {
        View view = inHeader;
        // Climbs until the parent is a ListView, which returns the list's row or header view; a
        // view outside any ListView yields its topmost View ancestor.
        while (view.getParent() instanceof View && !(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A write to the "default" host as a user of account.json (by token), as their own device sends it: its data. */
    private static JsonObject asUser(String token, String pathAndQuery) throws Exception {
        String body = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(HSHttpHammer.INSTANCE.getApiUrl("default")
                + pathAndQuery)).header("pragma-token", token).method("PATCH", HttpRequest.BodyPublishers.noBody()).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
    }

    /** One of alice's unread counts ("atMeCount", "replyMeCount") as the server has it now. */
    private static int unread(String count) throws Exception {
        // Reads the unread counts with the tok-alice token and returns the one named, as an int.
        return JsonParser.parseString(HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(HSHttpHammer.INSTANCE
                .getApiUrl("default") + "/User/Circle/Message")).header("pragma-token", "tok-alice").build(), HttpResponse.BodyHandlers
                .ofString()).body()).getAsJsonObject().getAsJsonObject("data").get(count).getAsInt();
    }

    /** A circle's member count as the server has it now. */
    private int memberCount(String circleId) throws Exception {
        // Reads the circle's detail without a token and returns its memberCount.
        String body = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(HSHttpHammer.INSTANCE.getApiUrl("default")
                + "/Circle/Detail?circleId=" + circleId)).build(), HttpResponse.BodyHandlers.ofString()).body();
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("memberCount").getAsInt();
    }

    private static List<String> names(List<CircleInfo> circles) {
        return circles.stream().map(CircleInfo::getName).collect(Collectors.toList());
    }

    /** The items of a type that a list shows now. */
    private static <T> List<T> items(SwipeRefreshPageListView<?> view, Class<T> type) {
        // Reads the page list's inner ListView.
        return items(view.getListView(), type);
    }

    /** The items of a type that the lists within a view show now. */
    private static <T> List<T> found(View view, Class<T> type) {
        // A ListView is read through its adapter and not walked further; other ViewGroups are
        // searched child by child; any other view adds nothing.
        if (view instanceof ListView) {
            return items((ListView) view, type);
        }
        List<T> all = new ArrayList<>();
        // The instanceof test in the loop condition makes a non-group view end the loop at once,
        // giving an empty list.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.addAll(found(((ViewGroup) view).getChildAt(i), type));
        }
        return all;
    }

    private static <T> List<T> items(ListView view, Class<T> type) {
        ListAdapter list = view.getAdapter();
        // No adapter yet gives an empty list; otherwise every adapter position is read, and
        // header, footer or null items that are not of the type drop out through isInstance.
        return list == null ? List.of() : IntStream.range(0, list.getCount()).mapToObj(list::getItem)
                .filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }
}
