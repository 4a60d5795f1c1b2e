package com.quavivik.normandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavivik.comment.input.model.CommentInput;
import com.quavivik.hsinterface.http.HSHttpHammer;
import com.quavivik.hsrating.create.RatingViewDialog;
import com.quavivik.hsrating.model.Rating;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskCreator;
import com.quavivik.hstask.lesson.card.LessonCardActivity;
import com.quavivik.hstask.lesson.card.LessonCardFragment;
import com.quavivik.hstask.lesson.card.view.LessonCardView;
import com.quavivik.hstask.lesson.card.view.LessonCardViewPager;
import com.quavivik.hstask.lesson.menu.LessonMenuActivity;
import com.quavivik.hstask.lesson.share.LessonShareActivity;
import com.quavivik.hstask.menu.TaskMenuActivity;
import com.quavivik.hstask.search.SearchActivity;
import com.quavivik.hstask.search.SearchResultFragment;
import com.quavivik.hstask.search.SearchResultLessonFragment;
import com.quavivik.hstask.search.SearchResultTeacherFragment;
import com.quavivik.hstask.store.TaskStoreActivity;
import com.quavivik.hstask.teacher.TeacherDetailActivity;
import com.quavivik.hstaskcomment.TaskCommentActivity;
import com.quavivik.hstaskcomment.api.model.TaskCommentItem;
import com.quavivik.hsview.jazzy.JazzyViewPager;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.SwipeRefreshTouchExpandableListView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.LoadingView;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.hsview.textview.wordselect.WordSearchTextView;
import com.quavivik.normandy.app.main.MainActivity;
import com.quavivik.normandy.app.message.MessageActivity;
import com.quavivik.normandy.app.message.MessageCountManager;
import com.quavivik.share.DummyActivity;
import com.quavivik.share.model.ShareModel;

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
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * A lesson's ratings, its teachers and comments, a paid card's buy dialog, the store's sort and filter, the rating
 * messages and the dictionary lookup, from the app's start against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonsOnServerTest extends OnServer {

    @Test
    public void aRatingWrittenOnALessonIsListedAndShared() throws Exception {
        // Subscribes on the server before signing in, so the menu loads as a subscriber's and the
        // rating write button becomes usable.
        asAlice("PATCH", "/api/v1/tasks/t-speak/subscribe");
        signInAlice();
        // The menu is opened from a deep link; the test waits for the title because the header
        // fills in only after its request completes.
        LessonMenuActivity menu = open(LessonMenuActivity.class, link("lessonmenu?taskid=t-speak"));
        waitFor(() -> ((TextView) menu.findViewById(R.id.normal_bar_title)).getText().toString().equals("Japanese Speaking Course"));
        // The group course's header, the teacher and the contents' counts.
        shown(menu.findViewById(R.id.lesson_menu_header_title), "Japanese Speaking Course");
        shown(menu.findViewById(R.id.lesson_menu_header_category_text_view), "Intermediate");
        shown(menu.findViewById(R.id.lesson_menu_header_category_title), "Speaking");
        shown(menu.findViewById(R.id.lesson_menu_header_category_count), "81 subscribers");
        shown(menu.findViewById(R.id.lesson_menu_header_star), null);
        // The creator's name arrives separately from the header, so the test waits for it and then
        // idles before checking the avatar and name.
        waitFor(() -> "Ms. Sato".equals(((TextView) menu.findViewById(R.id.lesson_menu_creator_name)).getText().toString()));
        shadowOf(Looper.getMainLooper()).idle();
        shown(menu.findViewById(R.id.lesson_menu_creator_avatar), null);
        shown(menu.findViewById(R.id.lesson_menu_creator_name), "Ms. Sato");
        // The summary line puts the unit and part counts together with the note about more parts
        // to come.
        assertEquals("Units: 1, parts: 2 (more parts coming)",
                ((TextView) menu.findViewById(R.id.lesson_menu_update_title_view)).getText().toString());
        // Its teacher's picture.
        waitFor(() -> showsServedImage(menu.findViewById(R.id.lesson_menu_creator_avatar)));

        // The ratings tab, then its write button (open to a subscriber).
        ((ViewGroup) menu.findViewById(R.id.view_indicator_text_layout)).getChildAt(1).performClick();
        // There are no ratings yet, so the write button sits in the empty-list header.
        View write = menu.findViewById(R.id.ratingEmptyHeaderView).findViewById(R.id.ratingHeaderCreate);
        // The test waits until the button is enabled, which it is for a subscriber, before tapping
        // it.
        waitFor(write::isEnabled);
        write.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RatingViewDialog dialog = (RatingViewDialog) menu.getSupportFragmentManager().findFragmentByTag("");
        ((RatingBar) dialog.getView().findViewById(R.id.ratingBar)).setRating(5f);
        ((EditText) dialog.getView().findViewById(R.id.ratingContentET)).setText("I can order at a shop now.");
        ((ViewGroup) dialog.getView().findViewById(R.id.ratingTags)).getChildAt(1).performClick();
        // Submitted with five stars, a comment and the second tag chip; the tag's title is checked
        // on the listed rating below.
        dialog.getView().findViewById(R.id.submit).performClick();

        // A five-star rating leads to the share page of the lesson, with its teacher.
        LessonShareActivity share = opened(LessonShareActivity.class);
        waitFor(() -> ((TextView) share.findViewById(R.id.teacher_name)).getText().toString().equals("Ms. Sato"));
        // QQ: the share module takes the lesson's link to the other app.
        ((ViewGroup) share.findViewById(R.id.share_view)).getChildAt(2).performClick();
        // The third share target starts DummyActivity with the share model as a serializable
        // extra; the model's link is then checked.
        ShareModel shared = (ShareModel) started(DummyActivity.class).getSerializableExtra(DummyActivity.EXTRA_KEY_SHARE_MODEL);
        // The link is passed as the assertion message, so a failure prints the actual value.
        assertTrue(shared.link, shared.link.startsWith("http://127.0.0.1:8089/node/share/t-speak?"));

        // Her rating heads the lesson's list.
        ListView list = ((SwipeRefreshPageListView<?>) menu.findViewById(R.id.ratingPageRefreshListView)).getListView();
        // The list can hold non-Rating rows, so the test waits for a Rating row and filters by
        // type.
        waitFor(() -> rows(list).stream().anyMatch(r -> r instanceof Rating));
        Rating mine = (Rating) rows(list).stream().filter(r -> r instanceof Rating).findFirst().get();
        assertEquals("I can order at a shop now.", mine.getComment());
        // Tag chip 1, tapped in the dialog, comes back as the tag titled "Useful".
        assertEquals("Useful", mine.getTags().get(0).getTitle());
        assertEquals("alice", mine.getUserName());
    }

    @Test
    public void aLessonsFinishedRowsShowTheIconsOfTheirScores() throws Exception {
        // On another device alice subscribed to the reading course, read its article (no score) and took its quiz:
        // one answer right of two.
        asAlice("PATCH", "/api/v1/tasks/t-read/subscribe");
        // Marks the article, subtask st1, complete on the server; an article carries no score.
        asAlice("PATCH", "/api/v1/tasks/t-read/subtasks/st1/completev2");
        // Posts the quiz results for st2: item 1 with an option and item 2 marked wrong, one right
        // of two, which is the 50% the menu should show as to be done again.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(HSHttpHammer.INSTANCE.getApiUrl("node")
                + "api/v1/tasks/t-read/subtasks/st2/recordsv2")).header("pragma-token", "tok-alice").header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"results\":[{\"itemID\":1,\"optionID\":11},{\"itemID\":2,\"isCorrect\":false}]}"))
                .build(), HttpResponse.BodyHandlers.discarding());
        signInAlice();
        // The main screen is opened first, and the menu is started from it.
        MainActivity main = open(MainActivity.class, launch());

        // The lesson's menu: the article's row shows it done, the quiz's (50%) to be done again.
        TaskMenuActivity menu = open(TaskMenuActivity.class, new Intent(main, TaskMenuActivity.class).putExtra("taskid", "t-read"));
        ExpandableListView rows = (ExpandableListView) ((SwipeRefreshTouchExpandableListView) menu.findViewById(R.id.task_menu_listView)).getListView();
        // Group 0 exists only once the menu's request has loaded.
        waitFor(() -> rows.getExpandableListAdapter().getGroupCount() > 0);
        // The group is expanded, then the looper is idled so that its two child rows are laid out.
        rows.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        // For child rows 0 and 1, the flat list position minus the first visible position gives
        // each row's index among the ListView's attached child views, which getChildAt expects.
        List<Integer> icons = IntStream.range(0, 2).mapToObj(row -> rows.getChildAt(rows.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(0, row)) - rows.getFirstVisiblePosition()).findViewById(R.id.task_menu_selcet_sign))
                .map(icon -> shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId()).collect(Collectors.toList());
        // The article is done, and the quiz at 50% is shown as to be done again.
        assertEquals(List.of(R.drawable.task_men_icon_sidebar_done, R.drawable.task_men_icon_sidebar_again), icons);
    }

    /** The lesson store's search button, and the search page it opens. */
    private SearchActivity searchFromTheStore() throws Exception {
        // The store is opened for Japanese lessons, and its action-bar search button starts the
        // search page.
        TaskStoreActivity store = open(TaskStoreActivity.class, link("cardstore?lang=jp"));
        store.findViewById(R.id.action_bar_search).performClick();
        return opened(SearchActivity.class);
    }

    @Test
    public void anEmptySearchFindsTheLessonsOfTheHint() throws Exception {
        SearchActivity search = searchFromTheStore();
        EditText box = search.findViewById(R.id.search_edit);
        // The test waits until the hint is no longer the default string, meaning the server's hint
        // has arrived.
        waitFor(() -> !search.getString(R.string.task_search_hint).contentEquals(box.getHint()));
        // The search action is fired with an empty box, so the search runs on the hint's lessons.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 500 ms of looper time lets the result page be attached and its request sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Page 0 of the result pager holds the lessons.
        SearchResultLessonFragment lessons = (SearchResultLessonFragment) resultPage(search).getMFragments().get(0);
        ListView found = lessons.mListView.getListView();
        waitFor(() -> titles(found).equals(List.of("Japanese Speaking Course", "Japanese Words 300")));
        shown(lessons.mHeaderView, "Lessons found: 2");
    }

    @Test
    public void aTeacherFoundInTheSearchShowsHerHomeWithHerLessons() throws Exception {
        SearchActivity search = searchFromTheStore();
        EditText box = search.findViewById(R.id.search_edit);
        // The query text is set on the box directly, then searched with the IME action as a
        // keyboard would do.
        box.setText("sato");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        search.findViewById(R.id.tab_teacher).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Page 1 holds the teachers; it is read after its tab is selected.
        SearchResultTeacherFragment teachers = (SearchResultTeacherFragment) resultPage(search).getMFragments().get(1);
        ListView found = teachers.mListView.getListView();
        waitFor(() -> rows(found).size() == 1);
        assertEquals("Ms. Sato", ((TaskCreator) rows(found).get(0)).getName());
        shown(teachers.mHeaderView, "Teachers found: 1");
        // The click goes to the position just past the header views, which is the first teacher
        // row.
        found.performItemClick(null, found.getHeaderViewsCount(), 0);

        TeacherDetailActivity home = opened(TeacherDetailActivity.class);
        // The recycler's adapter items come from the teacher-detail request, which is done once
        // both lessons are listed.
        waitFor(() -> home.getMSwipeRefreshRecyclerViewAdapter().getItems().size() == 2);
        assertEquals("Ms. Sato", ((TextView) home.findViewById(R.id.teacher_name)).getText().toString());
        assertEquals("One word at a time.", ((TextView) home.findViewById(R.id.teacher_motto)).getText().toString());
        assertEquals(List.of("Japanese Speaking Course", "Japanese Words 300"), home.getMSwipeRefreshRecyclerViewAdapter()
                .getItems().stream().map(Task::getTitle).collect(Collectors.toList()));
        // Her lessons' rows: none reads "Subscribed" (no one is signed in).
        shadowOf(Looper.getMainLooper()).idle();
        // findViewById returns the first matching view, which is the first lesson's row.
        shown(home.findViewById(R.id.task_store_list_item_title), "Japanese Speaking Course");
        // With no one signed in, the subscribed status view is GONE.
        assertEquals(View.GONE, home.findViewById(R.id.task_store_list_item_add_status).getVisibility());

        // A search that finds no one: the teachers' header counts none.
        box.setText("zzz");
        // The same box and the same teachers fragment are reused for a second search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.findViewById(R.id.tab_teacher).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The test waits for the header to update to "Teachers found: 0" before checking that it
        // is shown.
        waitFor(() -> teachers.mHeaderView.getText().toString().equals("Teachers found: 0"));
        shown(teachers.mHeaderView, null);
    }

    @Test
    public void aCommentOnALessonCardIsPostedRepliedToAndDeletedAndTheNewestComesFirst() throws Exception {
        // Subscribed on the server first, so the lesson opens on its cards and comments can be
        // posted.
        asAlice("PATCH", "/api/v1/tasks/t-speak/subscribe");
        signInAlice();
        // From the store, her lesson opens on its cards; the first card's comment count opens its discussion.
        TaskStoreActivity store = open(TaskStoreActivity.class, link("cardstore?lang=jp"));
        ListView lessons = ((SwipeRefreshPageListView<?>) store.findViewById(R.id.card_store_listview)).getListView();
        // Both Japanese lessons must be listed before the row for t-speak is located.
        waitFor(() -> rows(lessons).size() == 2);
        // The row's position is its index in the rows list, which excludes headers.
        lessons.performItemClick(null, rows(lessons).indexOf(rows(lessons).stream()
                .filter(t -> ((Task) t).getID().equals("t-speak")).findFirst().get()), 0);
        LessonCardActivity cards = opened(LessonCardActivity.class);
        LessonCardFragment fragment = (LessonCardFragment) cards.getSupportFragmentManager().findFragmentById(R.id.lesson_card_container);
        JazzyViewPager pager = ((LessonCardViewPager) fragment.getView().findViewById(R.id.pull_refresh_viewpager)).getRefreshableView();
        // The pager's child view map gets card 0 only once that card's view has been created.
        waitFor(() -> pager.getChildViewMap().get(0) != null);
        TextView count = ((LessonCardView) pager.getChildViewMap().get(0)).commentCountTextView;
        // Waits for the first card's count to read "0" before opening its discussion.
        waitFor(() -> count.getText().toString().equals("0"));
        count.performClick();
        TaskCommentActivity discussion = opened(TaskCommentActivity.class);
        ExpandableListAdapter comments = ((ExpandableListView) ((PageExpandableListView) discussion
                .findViewById(R.id.comment_list)).getListView()).getExpandableListAdapter();

        // onInputDone is called directly with the text that the input widget would pass.
        discussion.onInputDone(typed("Is the shop dialogue polite?"));
        waitFor(() -> comments.getGroupCount() == 1);
        // Makes group 0 the reply target, so the next input becomes its secondary comment.
        discussion.OnTopicDetailItemComment(0, null, null);
        discussion.onInputDone(typed("Yes, it uses desu and masu."));
        waitFor(() -> ((TaskCommentItem) comments.getGroup(0)).getTaskComment().getSecondaryComments().size() == 1);
        // The card's count went from "0" to "2": one comment and one reply.
        assertEquals("2", count.getText().toString());

        // Deleting group 0 asks for confirmation, and the latest dialog's right button confirms
        // it.
        discussion.OnTopicDetailItemDelete(0, null, null);
        ShadowDialog.getLatestDialog().findViewById(com.quavivik.hsview.R.id.right_button).performClick();
        waitFor(() -> comments.getGroupCount() == 0);
        // Deleting the comment also drops its reply from the count, taking it from 2 back to 0.
        assertEquals("0", count.getText().toString());
        // The server lists no comment there any more.
        TaskCommentActivity again = open(TaskCommentActivity.class, discussion.getIntent());
        DataRequestView status = again.findViewById(R.id.comment_list_data_request_view);
        // Waiting for success makes sure the zero groups below come from a finished load, not a
        // pending one.
        waitFor(() -> status.getStatus() == LoadingStatus.STATUS_SUCCESS);
        ExpandableListAdapter none = ((ExpandableListView) ((PageExpandableListView) again.findViewById(R.id.comment_list))
                .getListView()).getExpandableListAdapter();
        assertEquals(0, none.getGroupCount());

        // Two more comments; reopened, the discussion lists the newest first.
        again.onInputDone(typed("Is it formal?"));
        // Each comment's group must appear before the next comment is posted, so the two are
        // posted in order.
        waitFor(() -> none.getGroupCount() == 1);
        again.onInputDone(typed("Which word is polite?"));
        waitFor(() -> none.getGroupCount() == 2);
        // A third screen reloads the list, so its order comes from the server.
        TaskCommentActivity third = open(TaskCommentActivity.class, discussion.getIntent());
        ExpandableListAdapter listed = ((ExpandableListView) ((PageExpandableListView) third.findViewById(R.id.comment_list))
                .getListView()).getExpandableListAdapter();
        waitFor(() -> listed.getGroupCount() == 2);
        // The comment posted second comes first.
        assertEquals("Which word is polite?", ((TaskCommentItem) listed.getGroup(0)).getTaskComment().getMainComment().getContent());
    }

    @Test
    public void aPaidCardOffersItsBuyDialogAndACodeTheServerDoesNotKnowUnlocksNothing() throws Exception {
        // Signed in but not subscribed, so the Start button subscribes and opens the cards.
        signInAlice();
        // The group course's page: Start subscribes her and opens its cards.
        LessonMenuActivity menu = open(LessonMenuActivity.class, link("lessonmenu?taskid=t-speak"));
        View start = menu.findViewById(R.id.task_start_bt);
        waitFor(start::isShown);
        start.performClick();
        LessonCardActivity cards = opened(LessonCardActivity.class);
        LessonCardFragment fragment = (LessonCardFragment) cards.getSupportFragmentManager().findFragmentById(R.id.lesson_card_container);
        JazzyViewPager pager = ((LessonCardViewPager) fragment.getView().findViewById(R.id.pull_refresh_viewpager)).getRefreshableView();
        // Both cards must be loaded before the test moves to the second one.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // The pager adds a card 50 ms later for each page it lies from the current one.
        pager.setCurrentItem(1);
        // The second card is one page from the current one, so it is added after 50 ms; 100 ms of
        // looper time covers that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The second card, "At the shop", is paid and locked: it offers Buy.
        LessonCardView paid = (LessonCardView) pager.getChildViewMap().get(1);
        // The locked paid card's study button reads "Buy".
        shown(paid.studyIconTextView, "Buy");
        // Tapping the title of a locked paid card shows the buy dialog under the tag
        // "exercise_pay".
        paid.titleView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View buy = cards.getSupportFragmentManager().findFragmentByTag("exercise_pay").getView();
        shown(buy.findViewById(R.id.exercise_pay_one_price), null);
        shown(buy.findViewById(R.id.exercise_pay_confirm), "Buy");
        shown(buy.findViewById(R.id.exercise_pay_close), "Close");
        shown(buy.findViewById(R.id.exercise_pay_by_code2), "Pay with a code");
        // The buy-all confirm button is not shown; only the single-card offer is.
        assertTrue(!buy.findViewById(R.id.exercise_pay_all_confirm).isShown());

        // Pay with a code: the code screen, its field and Submit; the stand-in knows no code.
        buy.findViewById(R.id.exercise_pay_by_code2).performClick();
        // The idle lets the fragment transaction for the code screen commit before it is looked up
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        View byCode = cards.getSupportFragmentManager().findFragmentByTag("exercise_pay_by_code").getView();
        EditText code = byCode.findViewById(R.id.pay_code);
        // The code field starts empty, and its hint is checked separately.
        shown(code, "");
        assertEquals("Purchase code", code.getHint().toString());
        View submit = byCode.findViewById(R.id.pay_submit);
        shown(submit, "Submit");
        code.setText("SHOP 2026");
        submit.performClick();
        TextView error = byCode.findViewById(R.id.pay_error_tips);
        // The test waits for the server's rejection text to show in the error view.
        waitFor(() -> error.getText().toString().equals("This code is not valid"));
        // After the rejected code the card still needs payment, and its button still reads "Buy".
        assertTrue(fragment.checkNeedPay(paid.getData()));
        assertEquals("Buy", paid.studyIconTextView.getText().toString());
    }

    @Test
    public void aGroupCourseThatFailsToLoadIsLeftByItsBack() throws Exception {
        LessonMenuActivity menu = open(LessonMenuActivity.class, link("lessonmenu?taskid=t-gone"));
        LoadingView loading = menu.findViewById(R.id.lesson_menu_request_view);
        waitFor(() -> loading.getStatus() == LoadingStatus.STATUS_ERROR);
        View back = menu.findViewById(R.id.lesson_menu_default_back_view);
        shown(back, "Back");
        // The back view is driven through OnServer's touch helper, and the menu must then be
        // finishing.
        touch(back);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void theStoreSortsItsLessonsNewestFirstAndFiltersThemByLevel() throws Exception {
        // Sorted newest first, the news lesson comes before the listening lesson.
        TaskStoreActivity newest = open(TaskStoreActivity.class, link("cardstore?lang=en&sort=new"));
        ListView all = ((SwipeRefreshPageListView<?>) newest.findViewById(R.id.card_store_listview)).getListView();
        waitFor(() -> titles(all).equals(List.of("News Reading for Beginners", "Everyday English Listening")));

        // The same store sorted by newest, filtered to level 1, leaves only the listening lesson.
        TaskStoreActivity beginners = open(TaskStoreActivity.class, link("cardstore?lang=en&sort=new&tagLevel=1"));
        ListView some = ((SwipeRefreshPageListView<?>) beginners.findViewById(R.id.card_store_listview)).getListView();
        waitFor(() -> titles(some).equals(List.of("Everyday English Listening")));
    }

    @Test
    public void theMessagesShowTheRatingsOfHerLessons() throws Exception {
        signInAlice();
        // Opened with a null intent, as the main screen needs no extras here.
        MainActivity main = open(MainActivity.class, null);
        // What the side menu's messages entry calls (no entry in the side menu calls it yet).
        MessageCountManager.getInstance().openMessageCenter(main);
        MessageActivity messages = opened(MessageActivity.class);
        barShowsBack(messages);
        ListView list = messages.findViewById(R.id.message_list);
        // Both rating messages must be in the adapter before the first row is built.
        waitFor(() -> list.getAdapter().getCount() == 2);

        // A null convertView makes the adapter inflate and bind a fresh row for message 0.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Ms. Lin", ((TextView) first.findViewById(R.id.view_message_creator)).getText().toString());
        assertEquals("Well done, keep it up.", ((TextView) first.findViewById(R.id.view_message_ratings_comment)).getText().toString());
    }

    @Test
    public void aWordTappedInATextIsLookedUpOnTheDictionaryHost() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        // The text view is created on the main screen and added to its content, so it is attached
        // to a window.
        WordSearchTextView text = new WordSearchTextView(main);
        text.setText("At the station");
        main.addContentView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // search is called directly with the word and a second, phrase-form argument, as a tap on
        // the word would.
        text.search("station", "the+station");

        // The result's popup: the word, its phonetic and its meanings.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.word) != null);
        // The latest popup window's content carries the word and its phonetic, both checked below.
        View result = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("station", ((TextView) result.findViewById(R.id.word)).getText().toString());
        assertEquals("[ˈsteɪʃn]", ((TextView) result.findViewById(R.id.phonetic_text_view)).getText().toString());
    }

    /**
     * Builds the input object that onInputDone receives, with only its text set.
     */
    private static CommentInput typed(String text) {
        CommentInput input = new CommentInput();
        input.setInputText(text);
        return input;
    }

    private static List<String> titles(ListView list) {
        // Casts every row to Task, so it fits only lists whose rows are all tasks.
        return rows(list).stream().map(t -> ((Task) t).getTitle()).collect(Collectors.toList());
    }

    private static SearchResultFragment resultPage(SearchActivity search) {
        // Returns the first SearchResultFragment that the search page's fragment manager holds,
        // and throws an AssertionError if there is none.
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchResultFragment) {
                return (SearchResultFragment) fragment;
            }
        }
        throw new AssertionError("no result page");
    }

    /** A list's rows, without its headers and footers. */
    private static List<Object> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Unwraps a HeaderViewListAdapter, so items come from the wrapped adapter and index 0 is
        // the first data row rather than a header.
        ListAdapter inner = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        // Each row is the inner adapter's item at that position, in order, from 0 to its count.
        return IntStream.range(0, inner.getCount()).mapToObj(inner::getItem).collect(Collectors.toList());
    }
}
