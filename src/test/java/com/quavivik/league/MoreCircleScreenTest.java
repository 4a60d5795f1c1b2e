package com.quavivik.league;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.app.topic.CircleHomeActivity;
import com.quavivik.league.app.topic.MoreCircleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * "More circles": the screen loads the boards, shows the circles of the first board, and a tap
 * on a circle opens that circle's home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoreCircleScreenTest {

    private LeagueLoopback api;

    @Before
    public void setUp() throws Exception {
        api = LeagueLoopback.start();
        api.answer("GET", "/Circle/BoardList", "{\"status\":0,\"data\":["
                + "{\"ID\":5,\"name\":\"Languages\"},{\"ID\":6,\"name\":\"Exams\"}]}");
        api.answer("GET", "/Circle/BoardCircleList", "{\"status\":0,\"data\":{\"totalCount\":2,\"data\":["
                + "{\"ID\":7,\"name\":\"English corner\",\"memberCount\":120},"
                + "{\"ID\":8,\"name\":\"Grammar club\",\"memberCount\":45}]}}");
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void showsTheCirclesOfTheFirstBoardAndOpensATappedCircle() {
        MoreCircleActivity activity = Robolectric.buildActivity(MoreCircleActivity.class).setup().get();

        ListView boards = (ListView) activity.findViewById(R.id.circle_boards);
        assertEquals(2, boards.getAdapter().getCount());
        assertEquals("5", api.last("/Circle/BoardCircleList").params.get("boardId"));

        SwipeRefreshPageListView circles = (SwipeRefreshPageListView) activity.findViewById(R.id.circle_list);
        ListView list = circles.getListView();
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertEquals(2, circles.fireInterceptTouchClick());
        TextView title = (TextView) list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list)
                .findViewById(R.id.circle_title);
        assertEquals("Grammar club", title.getText().toString());

        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CircleHomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("8", started.getStringExtra("circleid"));
    }
}
