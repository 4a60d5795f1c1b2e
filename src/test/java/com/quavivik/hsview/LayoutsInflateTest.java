/*
 * Inflates every listed layout resource under an AppCompat light theme, and checks that a
 * cancelled touch does not switch SlideSwitch on. Layouts whose root is a merge tag need a parent
 * to attach to, so they are kept in a separate list and inflated into a new FrameLayout. The
 * switch case delivers the touch events directly, advances the main looper, and then reads which
 * listener callbacks fired.
 */
package com.quavivik.hsview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.quavivik.framework.app.AppEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutsInflateTest {

    /**
     * These layouts are inflated with a null root, so each one needs an ordinary root element.
     */
    private static final int[] LAYOUTS = {
            R.layout.activity_base_action_bar_layout, R.layout.activity_base_action_bar_bottom_layout,
            R.layout.action_bar_activity_layout, R.layout.activity_main, R.layout.page_list_layout,
            R.layout.pull_refresh_listview_loadmore, R.layout.hsrv_pull_refresh_listview_loadmore,
            R.layout.layout_quick_return_view, R.layout.hsrv_layout_quick_return_view, R.layout.dialog_loading,
            R.layout.widget_common_dialog_alert, R.layout.popup_word_search_loading_window,
            R.layout.popup_word_search_window, R.layout.item_popup_up_search_window, R.layout.fragment_word_comment,
            R.layout.dropdown_list, R.layout.dropdown_list_item, R.layout.calendar_view_calander,
            R.layout.calendar_view_calendar_week_text, R.layout.calendar_item_day, R.layout.layout_hjanimtoast,
            R.layout.view_filter_item, R.layout.view_filter_sort_view, R.layout.dialog_empress,
            R.layout.layout_hjhorizontalscrollview, R.layout.fragment_channel, R.layout.channel_indicator_layout,
            R.layout.activity_sample_recyclerview, R.layout.setting_list_item, R.layout.setting_list_item_switch,
            R.layout.setting_list_item_tips, R.layout.setting_list_item_divider,
    };

    /**
     * These layouts have a merge root, and LayoutInflater throws for a merge root unless it is
     * given a parent and attachToRoot is true.
     */
    private static final int[] MERGE_LAYOUTS = {
            R.layout.view_hjbanner, R.layout.view_money, R.layout.view_time_picker, R.layout.indicated_view_pager,
    };

    @Test
    public void layoutsInflate() {
        AppEnvironment.getInstance().setApplication(RuntimeEnvironment.getApplication());
        // A plain application context carries no AppCompat theme, so the application is wrapped in
        // one before inflating.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int layout : LAYOUTS) {
            assertNotNull(inflater.inflate(layout, null));
        }
        for (int layout : MERGE_LAYOUTS) {
            // Each merge layout gets its own new FrameLayout, so children from earlier layouts do
            // not pile up in it.
            assertNotNull(inflater.inflate(layout, new FrameLayout(context), true));
        }
    }

    /** A scrolling parent that takes a vertical swipe sends the switch a cancel: that is no tap, the switch stays off. */
    @Test
    public void aCancelledTouchDoesNotToggleTheSettingSwitch() {
        SlideSwitch slide = new SlideSwitch(RuntimeEnvironment.getApplication());
        // The switch is given a measured size of 100x50 before any touch arrives.
        slide.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        final List<String> told = new ArrayList<>();
        slide.setOnSwitchListener(new SlideSwitch.OnSwitchListener() {
            @Override public void onOpened() { told.add("opened"); }
            @Override public void onClosed() { told.add("closed"); }
        });

        // The arguments are downTime, eventTime, action, x, y and metaState.
        slide.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The cancel comes 50 ms later, 30 px lower and 1 px to the right, like the events from a
        // parent that takes a vertical swipe.
        slide.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_CANCEL, 11, 40, 0));
        // The main looper is advanced 500 ms, so anything the switch posted runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Exactly one callback fires, and it is "closed": the switch reports its off state and
        // never reports "opened".
        assertEquals("[closed]", told.toString());
    }
}
