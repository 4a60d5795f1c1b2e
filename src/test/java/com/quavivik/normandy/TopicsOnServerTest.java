package com.quavivik.normandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.comment.input.model.ImageItem;
import com.quavivik.comment.input.view.CustomInputView;
import com.quavivik.league.api.model.RichTextItemModel;
import com.quavivik.framework.app.ActionItem;
import com.quavivik.league.api.model.circle.TopicComment;
import com.quavivik.league.app.search.TopicReportActivity;

import com.quavivik.hsview.swiperefresh.PageExpandableListView;
import com.quavivik.league.api.model.TopicDetailModel;
import com.quavivik.league.app.topic.TopicDetailActivity;
import com.quavivik.league.app.topic.TopicDetailAdapter;
import com.quavivik.normandy.app.scheme.SchemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import java.util.List;
import java.util.stream.Collectors;

/** The league's topics and the magazine, from the app's start (its links, the main screen) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TopicsOnServerTest extends OnServer {

    @Test
    public void aTopicLinkShowsTheTopicAndItsFloors() throws Exception {
        signInAlice();
        TopicDetailActivity topic = follow("quavivik://com.quavivik.normandy/topicdetail?topicid=9001", TopicDetailActivity.class);

        waitFor(() -> floors(topic).size() == 3);
        assertEquals("What did you listen to today?", ((TextView) topic.findViewById(R.id.topic_detail_title)).getText().toString());
        assertEquals(List.of(1, 2), floors(topic).stream().skip(1).map(f -> f.getTopicComment().getFloor()).collect(Collectors.toList()));
        assertEquals(List.of("Nice one, ben.", "Same podcast here!"), floors(topic).get(1).getTopicComment().getSecondaryComments()
                .stream().map(r -> r.getContent()).collect(Collectors.toList()));
        assertEquals("4", ((TextView) topic.findViewById(R.id.topic_detail_comment)).getText().toString());
    }

    @Test
    public void aReplyWithAnEmoticonAndAPictureBecomesTheNextFloor() throws Exception {
        signInAlice();
        TopicDetailActivity topic = follow("quavivik://com.quavivik.normandy/topicdetail?topicid=9002", TopicDetailActivity.class);
        waitFor(() -> floors(topic).size() == 3);

        // Reply: a few words, a face from the face panel, a picture from the album.
        topic.findViewById(R.id.topic_detail_comment).performClick();
        CustomInputView input = topic.findViewById(R.id.topic_detail_reply_post_view);
        EditText words = input.findViewById(R.id.content);
        words.setText("Mine too ");
        words.setSelection(words.length());
        input.onEmoticonSelected("[cat_smile]");
        input.onAddClicked();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_gallery).performClick();
        shadowOf(topic).receiveResult(shadowOf(topic).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("bundle_fragment_search_circle_history", new ArrayList<>(List.of(picture()))));
        input.findViewById(R.id.send_replay).performClick();

        waitFor(() -> floors(topic).size() == 4);
        TopicComment reply = floors(topic).get(3).getTopicComment();
        assertEquals(3, reply.getFloor());
        List<RichTextItemModel> shown = floors(topic).get(3).getSubList();
        assertTrue(shown.get(0).getText(), shown.get(0).getText().matches("Mine too <bsimg .*cat_smile.*"));
        assertEquals(RichTextItemModel.RICH_TYPE.IMG, shown.get(1).getType());
        assertEquals(reply.getMainComment().getImages().get(0), shown.get(1).getImg().getImageUrl());
        assertEquals("4", ((TextView) topic.findViewById(R.id.topic_detail_comment)).getText().toString());
    }

    @Test
    public void aReplyIsReportedFromItsMenu() throws Exception {
        signInAlice();
        TopicDetailActivity topic = follow("quavivik://com.quavivik.normandy/topicdetail?topicid=9001", TopicDetailActivity.class);
        waitFor(() -> floors(topic).size() == 3);

        // The second floor's "more" menu (carol's reply) offers Report.
        ExpandableListView list = (ExpandableListView) ((PageExpandableListView<?, ?>) topic.findViewById(R.id.topic_detail_list)).getListView();
        list.setSelectedGroup(2);
        shadowOf(Looper.getMainLooper()).idle();
        int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)) - list.getFirstVisiblePosition();
        list.getChildAt(row).findViewById(R.id.topic_detail_group_more).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        assertEquals(topic.getString(R.string.report), ((ActionItem) menu.getAdapter().getItem(0)).getText2().toString());
        menu.performItemClick(null, 0, 0);

        Intent next = shadowOf(topic).getNextStartedActivity();
        assertEquals(70002L, next.getLongExtra("contentId", 0));
        TopicReportActivity report = open(TopicReportActivity.class, next);
        ListView reasons = report.findViewById(R.id.topic_report_listview);
        reasons.performItemClick(null, 0, 0);
        report.findViewById(R.id.base_action_bar_action_txt).performClick();
        waitFor(report::isFinishing);
        assertEquals(report.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
    }

    /** A picture in the phone's album, as the album picker hands it back. */
    private static ImageItem picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album-1.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        ImageItem item = new ImageItem();
        item.originPath = file.getPath();
        return item;
    }

    /** Follows an app link through SchemeActivity and opens the screen it starts. */
    private <T extends Activity> T follow(String link, Class<T> screen) {
        SchemeActivity router = open(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        Intent target = shadowOf(router).getNextStartedActivity();
        assertEquals(screen.getName(), target.getComponent().getClassName());
        return open(screen, target);
    }

    /** The topic (group 0) and its floors as the topic screen lists them. */
    private static List<TopicDetailModel> floors(TopicDetailActivity topic) {
        PageExpandableListView<?, ?> list = topic.findViewById(R.id.topic_detail_list);
        TopicDetailAdapter adapter = (TopicDetailAdapter) ((ExpandableListView) list.getListView()).getExpandableListAdapter();
        return adapter == null ? List.of() : adapter.getLevelItems();
    }
}
