/*
 * Checks that each league layout inflates without error, and that the topic tool bar passes on a
 * tap on like but none on previous or next while those stay disabled. Inflation uses a
 * FragmentActivity themed with AppCompat Light, created after the application is set on
 * AppEnvironment. The second test sets the tools view as a plain activity's content, taps three
 * buttons with real touch events and compares the click types its listener received.
 */
package com.quavivik.league;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.league.view.HJTopicBottomToolsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Every league layout inflates, with the view classes its screens and widgets look up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LeagueLayoutsInflateTest {

    /**
     * Every id here is inflated in order by layoutsInflate, and the first one that throws or
     * returns null stops the test.
     */
    private static final int[] LAYOUTS = {
            R.layout.reply_me_list_item, R.layout.activity_circle_msg, R.layout.my_favorite_topic_item,
            R.layout.my_post_list_item, R.layout.activity_my_topics, R.layout.activity_circle_search,
            R.layout.search_circle_item_layout, R.layout.list_item_circle_search_history, R.layout.fragment_circle_search_list,
            R.layout.card_store_list_footer, R.layout.fragment_circle_search_result_list, R.layout.search_result_listview,
            R.layout.activity_topic_report, R.layout.topic_report_edittext, R.layout.topic_report_item,
            R.layout.list_item_circle_search_post_result, R.layout.activity_apply_joining_circle, R.layout.activity_circle_create_new_post,
            R.layout.circle_home_activity, R.layout.circle_home_header, R.layout.circle_magazine_item_layout,
            R.layout.circle_plaza_item_layout, R.layout.top_topic_item_layout, R.layout.circle_introduction_activity,
            R.layout.circle_board_item, R.layout.more_circle_item_layout, R.layout.more_circle_layout,
            R.layout.activity_show_all_circle, R.layout.circle_all_list_item_layout, R.layout.my_circle_header_layout,
            R.layout.my_circle_item_layout, R.layout.simple_data_request_list_layout, R.layout.my_recommend_circle_item_layout,
            R.layout.recommend_circle_item_layout, R.layout.activity_topic_detail, R.layout.topic_detail_header,
            R.layout.topic_detail_comment_bottom_item, R.layout.topic_detail_comments_header, R.layout.topic_detail_group_header,
            R.layout.topic_detail_rich_item, R.layout.topic_detail_grade_comment_item, R.layout.activity_topic_detail_grade_comment,
            R.layout.league_action_bar_activity_layout, R.layout.circle_card_layout, R.layout.toast_circle_check_in,
            R.layout.toolsview_topicdetail, R.layout.richtext_item, R.layout.audio_panel,
            R.layout.ad_cycle_view, R.layout.league_circle_intro_item,
    };

    @Test
    public void layoutsInflate() {
        // Sets the application on AppEnvironment before the activity is built and before any
        // layout inflates.
        AppEnvironment.getInstance().setApplication(RuntimeEnvironment.getApplication());
        // The comment input view's face panel pages through fragments, so it needs a FragmentActivity.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().get();
        // The theme is set before the inflater is taken from the activity, so the inflated views
        // resolve their attributes against AppCompat Light.
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int layout : LAYOUTS) {
            // A null parent inflates each layout on its own without attaching it; a view class or
            // attribute that cannot be resolved throws here and fails the test.
            assertNotNull(inflater.inflate(layout, null));
        }
    }

    @Test
    public void theTopicToolsTakeNoTapOnPreviousOrNextUntilTheyAreEnabled() {
        // setup() takes the activity through create, start and resume, so the tools view is on a
        // live window once set as content.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HJTopicBottomToolsView tools = new HJTopicBottomToolsView(activity);
        List<HJTopicBottomToolsView.ClickType> clicks = new ArrayList<>();
        tools.setListener(clicks::add);
        activity.setContentView(tools);
        // Idling the main looper runs any work posted while the view was attached, before the
        // first touch.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.toolsview_previous, R.id.toolsview_next, R.id.toolsview_like}) {
            View button = tools.findViewById(id);
            long now = SystemClock.uptimeMillis();
            // A down and then an up 50 ms later at the same point make one tap; the looper is
            // idled after each button so a posted click is delivered before the next button is
            // tapped.
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Of the three taps only the like one comes through; previous and next, never enabled
        // here, report nothing.
        assertEquals(List.of(HJTopicBottomToolsView.ClickType.LIKE), clicks);
    }
}
