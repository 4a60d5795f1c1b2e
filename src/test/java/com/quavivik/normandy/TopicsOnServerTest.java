package com.quavivik.normandy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quavivik.hsview.swiperefresh.PageExpandableListView;
import com.quavivik.league.api.model.TopicDetailModel;
import com.quavivik.league.app.topic.TopicDetailActivity;
import com.quavivik.league.app.topic.TopicDetailAdapter;
import com.quavivik.normandy.app.scheme.SchemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
