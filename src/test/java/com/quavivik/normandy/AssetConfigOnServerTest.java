package com.quavivik.normandy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.quavivik.hsinterface.http.HSHttpHammer;
import com.quavivik.hstaskcomment.TaskCommentActivity;
import com.quavivik.hstaskcomment.api.model.TaskCommentItem;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;
import com.quavivik.normandy.app.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** The app on assets/app_config.json, the config it runs on until the server's arrives, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AssetConfigOnServerTest extends OnServer {

    @Test
    public void aReplyToALessonCommentIsPosted() throws Exception {
        // Another learner commented on the lesson's first card.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(HSHttpHammer.INSTANCE.getApiUrl("node")
                + "/api/v1/tasks/t-listen/subtasks/st1/comments")).header("pragma-token", "tok-bob")
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("contents=Nice")).build(), HttpResponse.BodyHandlers.discarding());
        // Sign-in comes after the other user's comment is on the server, so the discussion's first
        // load already includes it.
        signInAlice();
        MainActivity main = open(MainActivity.class, launch());

        // The card's discussion, as its comment button opens it; alice taps the comment's reply and sends hers.
        TaskCommentActivity.start(main, "t-listen", "st1");
        // TaskCommentActivity.start only started an intent from main; the popped intent is then
        // opened as a real screen.
        TaskCommentActivity screen = open(TaskCommentActivity.class, shadowOf(main).getNextStartedActivity());
        ExpandableListView list = (ExpandableListView) ((PageExpandableListView) screen.findViewById(R.id.comment_list)).getListView();
        ExpandableListAdapter comments = list.getExpandableListAdapter();
        // The single group is the comment posted over HTTP above.
        waitFor(() -> comments.getGroupCount() == 1);
        // The last child row of group 0 is inflated with a null convertView; its comment button
        // makes the next send a reply to that group.
        comments.getChildView(0, comments.getChildrenCount(0) - 1, true, null, (ViewGroup) list)
                .findViewById(R.id.topic_detail_item_commment).performClick();
        ((EditText) screen.findViewById(R.id.content)).setText("Me too");
        screen.findViewById(R.id.send_replay).performClick();

        // The same group object is read again after sending, and the wait below requires the reply
        // to land in its list of secondary comments.
        TaskCommentItem comment = (TaskCommentItem) comments.getGroup(0);
        waitFor(() -> comment.getTaskComment().getSecondaryComments().size() == 1);
        assertEquals("Me too", comment.getTaskComment().getSecondaryComments().get(0).getContent());
    }
}
