/*
 * Runs TaskCommentActivity for task t1 and subtask st1 against a loopback server with user 42
 * signed in. The tests check the expandable comment list, posting a comment, replying, deleting,
 * retrying after a failed load, and the hand-off to the all-replies screen. setUp registers a
 * listener on the CommentManager singleton that collects each CommentChangeLog, and tearDown
 * removes it so one test's changes don't reach the next. Each test scripts answers before open(),
 * which builds the activity and idles the main looper so the first page is bound. Later actions
 * idle the looper again before asserting.
 */
package com.quavivik.hstaskcomment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavivik.comment.input.model.CommentInput;
import com.quavivik.framework.stats.StatsListener;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsimpl.HSStorageImpl;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hstask.LoopbackApi;
import com.quavivik.hstaskcomment.api.model.CommentChangeLog;
import com.quavivik.hstaskcomment.api.model.CommentInfo;
import com.quavivik.hstaskcomment.api.model.TaskGradeCommentsModified;
import com.quavivik.hstaskcomment.api.model.RichTextItemModel;
import com.quavivik.hstaskcomment.api.model.TaskCommentItem;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;
import com.quavivik.normandy.AppStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A subtask's discussion: the comments come from the server as groups (the comment's rich text,
 * then a bottom row), and a signed-in user posts a comment or a reply, or deletes one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBaseApplication.class)
public class TaskCommentActivityTest {

    /**
     * Comments path for t1/st1: GET lists comments, POST adds a comment or a reply, and DELETE
     * goes to this path plus the comment id.
     */
    private static final String COMMENTS = "/api/v1/tasks/t1/subtasks/st1/comments";

    /** Two comments: Ann's text and a picture with one reply, and the tester's own (user 42). */
    private static final String TWO_COMMENTS = "{\"status\":0,\"data\":{\"totalCount\":2,\"data\":["
            + "{\"comment\":{\"ID\":\"c1\",\"content\":\"Great lesson[!--IMG#0--]\",\"contentExt\":{\"img\":["
            + "{\"ref\":\"[!--IMG#0--]\",\"src\":\"http://img.test/1.png\",\"width\":100,\"height\":50}]},"
            + "\"user\":{\"ID\":7,\"name\":\"Ann\"},\"time\":\"1539000000000\",\"replyCount\":1,\"likeCount\":2},"
            + "\"gradCommentList\":[{\"ID\":\"c3\",\"content\":\"me too\",\"contentExt\":{},"
            + "\"user\":{\"ID\":8,\"name\":\"Bo\"},\"time\":\"1539000000000\"}]},"
            + "{\"comment\":{\"ID\":\"c2\",\"content\":\"Thanks\",\"contentExt\":{},"
            + "\"user\":{\"ID\":42,\"name\":\"tester\"},\"time\":\"1539000000000\",\"replyCount\":0}}]}}";

    private LoopbackApi api;
    /**
     * Filled by changeListener. Each entry names the subtask and the signed change in its comment
     * total: +1 for a new comment, -2 for deleting a comment that has one reply.
     */
    private final List<CommentChangeLog> changes = new ArrayList<>();
    /**
     * Kept in a field so tearDown unregisters the same instance that setUp registered.
     */
    private final OnCommentChangeListener changeListener = changes::add;

    @Before
    public void setUp() throws Exception {
        final UserInfo me = new UserInfo();
        me.setUserId(42L);
        // The UserInfo with id 42 matches the author of the tester's own comment, c2, in
        // TWO_COMMENTS.
        api = LoopbackApi.start(true, me);
        PreferenceStore.INSTANCE.inject(new HSStorageImpl());
        EventTracker.getInstance().setTracker(StatsListener.NOOP_LISTENER);
        CommentManager.getInstance().registerListener(changeListener);
        // The comment rows' audio panels bind the player's service.
        AppStartTest.setUpDevice();
    }

    @After
    public void tearDown() {
        CommentManager.getInstance().unregisterListener(changeListener);
        api.stop();
    }

    /**
     * The two extras name the task and subtask the activity loads comments for. If no GET answer
     * is scripted, this first load fails, and the retry test relies on that.
     */
    private TaskCommentActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskCommentActivity.class)
                .putExtra("task_comment_task_id", "t1")
                .putExtra("task_comment_sub_task_id", "st1");
        TaskCommentActivity activity = Robolectric.buildActivity(TaskCommentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * PageExpandableListView wraps the real list; its expandable adapter holds only the comment
     * groups, while the plain list adapter also counts the paging footer.
     */
    private static ExpandableListAdapter adapterOf(TaskCommentActivity activity) {
        PageExpandableListView list = (PageExpandableListView) activity.findViewById(R.id.comment_list);
        return ((ExpandableListView) list.getListView()).getExpandableListAdapter();
    }

    /**
     * Builds an input holding only text, the way the input panel hands it to onInputDone.
     */
    private static CommentInput typed(String text) {
        CommentInput input = new CommentInput();
        input.setInputText(text);
        return input;
    }

    @Test
    public void listsTheSubtasksCommentsFromTheServer() {
        api.answer("GET", COMMENTS, TWO_COMMENTS);

        TaskCommentActivity activity = open();

        LoopbackApi.Request sent = api.last(COMMENTS);
        // The first page starts at offset 0, asks for up to 3 replies per comment through
        // gradeLimit, and sends order 0.
        assertEquals("0", sent.params.get("start"));
        assertEquals("3", sent.params.get("gradeLimit"));
        assertEquals("0", sent.params.get("order"));
        ExpandableListAdapter adapter = adapterOf(activity);
        assertEquals(2, adapter.getGroupCount());
        // Ann's comment: its text, its picture, then the bottom row with the counts and replies.
        assertEquals(3, adapter.getChildrenCount(0));
        // The [!--IMG#0--] marker splits Ann's content into a text item and an image item, and the
        // image's URL comes from the contentExt img entry with the same ref.
        assertEquals(RichTextItemModel.RICH_TYPE.TEXT, ((RichTextItemModel) adapter.getChild(0, 0)).getType());
        assertEquals("http://img.test/1.png", ((RichTextItemModel) adapter.getChild(0, 1)).getImage().getImageUrl());
        ViewGroup parent = (ViewGroup) activity.findViewById(R.id.comment_list);
        View header = adapter.getGroupView(0, true, null, parent);
        assertEquals("Ann", ((TextView) header.findViewById(R.id.topic_detail_group_name)).getText().toString());
        // Rows are requested in list order, as the list view itself would request them, before the
        // bottom row is inflated.
        adapter.getChildView(0, 0, false, null, parent);
        adapter.getChildView(0, 1, false, null, parent);
        // The bottom row shows the first reply in its first slot.
        View bottom = adapter.getChildView(0, 2, true, null, parent);
        TextView reply = (TextView) bottom.findViewById(R.id.topic_detail_grade_comment_text);
        // startsWith is used because the reply slot may show more text after "Bo: me too".
        assertTrue(reply.getText().toString().startsWith("Bo: me too"));
    }

    @Test
    public void aDiscussionLongerThanAPageOffersToLoadMore() {
        // totalCount 25 with only two comments returned leaves more on the server than one page,
        // so the footer's load-more view is shown.
        api.answer("GET", COMMENTS, TWO_COMMENTS.replace("\"totalCount\":2", "\"totalCount\":25"));

        TaskCommentActivity activity = open();

        ExpandableListView list = (ExpandableListView) ((PageExpandableListView) activity.findViewById(R.id.comment_list)).getListView();
        ListAdapter rows = list.getAdapter();
        // The last row of the list's plain adapter is the paging footer.
        View footer = rows.getView(rows.getCount() - 1, null, list);
        assertEquals(View.VISIBLE, footer.findViewById(com.quavivik.hsview.R.id.pull_refresh_load_more).getVisibility());
    }

    @Test
    public void aPostedCommentGoesToTheTopAndIsAnnounced() {
        api.answer("GET", COMMENTS, TWO_COMMENTS);
        api.answer("POST", COMMENTS, "{\"status\":0,\"data\":{\"ID\":\"c9\",\"content\":\"New one\",\"contentExt\":{},"
                + "\"user\":{\"ID\":42,\"name\":\"tester\"},\"time\":\"1539000000000\"}}");
        TaskCommentActivity activity = open();

        // No reply target has been chosen yet, so this send is a top-level comment.
        activity.onInputDone(typed("New one"));
        ShadowLooper.idleMainLooper();

        LoopbackApi.Request sent = api.last();
        assertEquals("POST", sent.method);
        assertEquals("New one", sent.params.get("contents"));
        assertNull(sent.params.get("parentid"));
        ExpandableListAdapter adapter = adapterOf(activity);
        // The new comment c9 is placed as group 0, ahead of c1 and c2, which makes three groups.
        assertEquals(3, adapter.getGroupCount());
        assertEquals("c9", ((TaskCommentItem) adapter.getGroup(0)).getTaskComment().getMainComment().getId());
        assertEquals(1, changes.size());
        // Exactly one change of +1, for st1, reached the listener.
        assertEquals(1, changes.get(0).changeCount);
        assertEquals("st1", changes.get(0).subTaskId);
    }

    @Test
    public void aReplyGoesToTheChosenCommentAndRaisesItsReplyCount() {
        api.answer("GET", COMMENTS, TWO_COMMENTS);
        api.answer("POST", COMMENTS, "{\"status\":0,\"data\":{\"ID\":\"c10\",\"content\":\"Agreed\",\"contentExt\":{},"
                + "\"user\":{\"ID\":42,\"name\":\"tester\"}}}");
        TaskCommentActivity activity = open();

        // Choosing group 0 for a comment makes c1 the target of the next send.
        activity.OnTopicDetailItemComment(0, null, null);
        activity.onInputDone(typed("Agreed"));
        ShadowLooper.idleMainLooper();

        LoopbackApi.Request sent = api.last();
        // A reply carries the chosen comment's id both as parentid and as commentId.
        assertEquals("c1", sent.params.get("parentid"));
        assertEquals("c1", sent.params.get("commentId"));
        TaskCommentItem first = (TaskCommentItem) adapterOf(activity).getGroup(0);
        // c1's replyCount goes from 1 to 2, and c10 joins Bo's reply in its reply list.
        assertEquals(2, first.getTaskComment().getMainComment().getReplyCount());
        assertEquals(2, first.getTaskComment().getSecondaryComments().size());
        // The next send is a comment of its own again, not a second reply.
        api.answer("POST", COMMENTS, "{\"status\":0,\"data\":{\"ID\":\"c11\",\"content\":\"Next\",\"contentExt\":{}}}");
        // No idle is needed here: api.last() already holds this send when onInputDone returns.
        activity.onInputDone(typed("Next"));
        assertNull(api.last().params.get("parentid"));
    }

    @Test
    public void tappingTheSameReplyAgainKeepsTheUnsentDraft() {
        api.answer("GET", COMMENTS, TWO_COMMENTS);
        TaskCommentActivity activity = open();
        View reply = new View(activity);
        // mInputView's content field holds the draft the user types.
        TextView draft = (TextView) activity.mInputView.findViewById(R.id.content);

        // The first tap on reply 0 of comment 0, which is Bo's, sets up a reply to Bo; the second
        // tap on the same reply keeps the typed text instead of clearing it.
        activity.OnTopicDetailSubItemClick(0, 0, reply, null);
        draft.append("see you");
        activity.OnTopicDetailSubItemClick(0, 0, reply, null);

        // The draft itself is the assertion's message, so a failure prints what the field held.
        assertTrue(draft.getText().toString(), draft.getText().toString().endsWith("Bo: see you"));
    }

    @Test
    public void deletingACommentDropsItAndCountsItsRepliesAsGone() {
        api.answer("GET", COMMENTS, TWO_COMMENTS);
        api.answer("DELETE", COMMENTS + "/c1", "{\"status\":0,\"data\":true}");
        TaskCommentActivity activity = open();

        // Asking to delete group 0, which is c1, opens the confirmation dialog held in mDialog.
        activity.OnTopicDetailItemDelete(0, null, null);
        ShadowLooper.idleMainLooper();
        // The confirm dialog's right button deletes.
        activity.mDialog.findViewById(com.quavivik.hsview.R.id.right_button).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("DELETE " + COMMENTS + "/c1", api.last().method + " " + api.last().path);
        // Only c2 is left.
        assertEquals(1, adapterOf(activity).getGroupCount());
        // -2 counts c1 and its one reply.
        assertEquals(-2, changes.get(0).changeCount);
    }

    @Test
    public void aFailedFirstLoadLeavesTheListEmptyAndRetryLoadsIt() {
        // No GET answer is scripted yet, so the first load fails.
        TaskCommentActivity activity = open();
        assertEquals(0, adapterOf(activity).getGroupCount());
        assertEquals(LoadingStatus.STATUS_ERROR, activity.mDataRequestView.getStatus());

        api.answer("GET", COMMENTS, TWO_COMMENTS);
        // Clicking the error view retries the load, and the answer scripted above now fills both
        // groups.
        activity.mDataRequestView.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(2, adapterOf(activity).getGroupCount());
    }

    @Test
    public void allRepliesOpenInTheirOwnScreenAndItsChangesComeBackIntoTheComment() {
        api.answer("GET", COMMENTS, TWO_COMMENTS);
        TaskCommentActivity activity = open();

        // The "more" slot (position 3 and on) opens the comment's reply screen.
        activity.OnTopicDetailSubItemClick(0, TaskCommentActivity.GRADE_COMMENT_LIMIT, null, null);
        // The all-replies screen is started for a result, so its changes come back through
        // receiveResult.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TaskDetailGradeCommentsActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("c1", opened.intent.getStringExtra("task_comment_id"));
        // The result holds one top reply, c10, and a reply total of 5.
        TaskGradeCommentsModified modified = new TaskGradeCommentsModified();
        TaskGradeCommentsModified.GradeCommentsModifiedItem replies = modified.new GradeCommentsModifiedItem();
        CommentInfo newReply = new Gson().fromJson("{\"ID\":\"c10\"}", CommentInfo.class);
        replies.setTopComments(new ArrayList<>(Arrays.asList(newReply)));
        replies.setCommentCount(5);
        modified.setGradeCommentModify(replies);
        // The result arrives under the gradeCommentModifyList extra. The activity replaces c1's
        // reply list with the top replies, so Bo's reply is gone and one reply is left, and it
        // sets c1's replyCount to the given count.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK,
                new Intent().putExtra("gradeCommentModifyList", modified));

        TaskCommentItem first = (TaskCommentItem) adapterOf(activity).getGroup(0);
        assertEquals(5, first.getTaskComment().getMainComment().getReplyCount());
        assertEquals("c10", first.getTaskComment().getSecondaryComments().get(0).getId());
        assertEquals(1, first.getTaskComment().getSecondaryComments().size());
    }
}
