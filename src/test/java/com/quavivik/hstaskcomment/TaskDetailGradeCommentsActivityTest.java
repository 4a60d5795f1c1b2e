/*
 * Opens TaskDetailGradeCommentsActivity for comment c1 of t1/st1. One test checks that it shows
 * the comment and then its replies from the children path; the other checks that a reply posted
 * here goes back to the caller as the activity's result. setUp signs in an empty UserInfo and
 * scripts both GET answers before any test opens the screen; the reply test adds the POST answer
 * itself. open() builds the activity with the task, subtask and comment ids and idles the main
 * looper so both loads are bound.
 */
package com.quavivik.hstaskcomment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.quavivik.comment.input.model.CommentInput;
import com.quavivik.framework.stats.StatsListener;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsimpl.HSStorageImpl;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hstask.LoopbackApi;
import com.quavivik.hstaskcomment.api.model.TaskGradeCommentsModified;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;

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


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * One comment with all its replies: the comment, then its replies page by page; a reply posted
 * here is counted, and the changes go back to the discussion as the screen's result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBaseApplication.class)
public class TaskDetailGradeCommentsActivityTest {

    /**
     * Path of c1: the screen reads the comment here and reads its replies from this path plus
     * /children.
     */
    private static final String COMMENT = "/api/v1/tasks/t1/subtasks/st1/comments/c1";

    private LoopbackApi api;

    @Before
    public void setUp() throws Exception {
        api = LoopbackApi.start(true, new UserInfo());
        PreferenceStore.INSTANCE.inject(new HSStorageImpl());
        EventTracker.getInstance().setTracker(StatsListener.NOOP_LISTENER);
        // Ann's comment with two replies; the comment carries the first, the replies path both.
        api.answer("GET", COMMENT, "{\"status\":0,\"data\":{\"floor\":1,\"comment\":{\"ID\":\"c1\",\"content\":\"Great lesson\","
                + "\"contentExt\":{},\"user\":{\"ID\":7,\"name\":\"Ann\"},\"replyCount\":2},"
                + "\"gradCommentList\":[{\"ID\":\"c3\",\"content\":\"me too\",\"contentExt\":{},\"user\":{\"ID\":8,\"name\":\"Bo\"}}]}}");
        // The children answer holds both replies, c3 and c4, while the comment's gradCommentList
        // holds only c3; three groups means the reply rows come from this answer.
        api.answer("GET", COMMENT + "/children", "{\"status\":0,\"data\":{\"totalCount\":2,\"data\":["
                + "{\"ID\":\"c3\",\"content\":\"me too\",\"contentExt\":{},\"user\":{\"ID\":8,\"name\":\"Bo\"}},"
                + "{\"ID\":\"c4\",\"content\":\"agreed\",\"contentExt\":{},\"user\":{\"ID\":9,\"name\":\"Cy\"}}]}}");
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private TaskDetailGradeCommentsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailGradeCommentsActivity.class)
                .putExtra("task_comment_task_id", "t1")
                .putExtra("task_comment_sub_task_id", "st1")
                .putExtra("task_comment_id", "c1");
        TaskDetailGradeCommentsActivity activity =
                Robolectric.buildActivity(TaskDetailGradeCommentsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Counts the rows of the expandable list: the comment first, then one group per reply.
     */
    private static int groups(Activity activity) {
        PageExpandableListView list = (PageExpandableListView) activity.findViewById(R.id.topic_detail_grade_comment_listview);
        return ((ExpandableListView) list.getListView()).getExpandableListAdapter().getGroupCount();
    }

    @Test
    public void showsTheCommentAndThenAllItsReplies() {
        TaskDetailGradeCommentsActivity activity = open();

        LoopbackApi.Request children = api.last(COMMENT + "/children");
        // Replies are paged from offset 0, 20 at a time.
        assertEquals("0", children.params.get("start"));
        assertEquals("20", children.params.get("limit"));
        // The comment, then its two replies.
        assertEquals(3, groups(activity));
    }

    @Test
    public void aReplyPostedHereGoesBackAsTheNewReplyCountAndTopReplies() {
        api.answer("POST", "/api/v1/tasks/t1/subtasks/st1/comments", "{\"status\":0,\"data\":{\"ID\":\"c10\","
                + "\"content\":\"Me too\",\"contentExt\":{},\"user\":{\"ID\":42,\"name\":\"tester\"}}}");
        TaskDetailGradeCommentsActivity activity = open();
        CommentInput input = new CommentInput();
        input.setInputText("Me too");

        // The reply is posted, and pressing back then sets the result that goes to the discussion.
        activity.onInputDone(input);
        activity.onBackPressed();

        // The post names c1 as its parent.
        assertEquals("c1", api.last().params.get("parentid"));
        // Four groups: the comment, its two loaded replies, and the new c10.
        assertEquals(4, groups(activity));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        TaskGradeCommentsModified modified = (TaskGradeCommentsModified)
                shadow.getResultIntent().getSerializableExtra("gradeCommentModifyList");
        // 3 is the comment's replyCount of 2 plus the new reply, and c10 sits at index 2 of the
        // top replies, after the two that were loaded.
        assertEquals(3, modified.getGradeCommentModify().getCommentCount());
        assertEquals("c10", modified.getGradeCommentModify().getTopComments().get(2).getId());
    }
}
