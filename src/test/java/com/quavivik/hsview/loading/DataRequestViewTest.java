/*
 * DataRequestView is built fresh for each test with a listener that records the status it reports.
 * showStatus and showStatusWithMessage set the view's visibility and decide whether a click
 * reaches that listener.
 */
package com.quavivik.hsview.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataRequestViewTest {

    private DataRequestView view;
    /**
     * This stays null until the listener fires, so assertNull proves that no click got through.
     */
    private LoadingStatus clicked;

    @Before
    public void setUp() {
        view = new DataRequestView(RuntimeEnvironment.getApplication());
        view.setOnLoadingViewClickListener(new OnLoadingViewClickListener() {
            @Override
            public void onLoadingViewClicked(LoadingStatus status) {
                clicked = status;
            }
        });
    }

    @Test
    public void loadingShowsTheViewAndSuccessHidesIt() {
        view.showStatus(LoadingStatus.STATUS_LOADING);
        assertEquals(View.VISIBLE, view.getVisibility());

        view.showStatus(LoadingStatus.STATUS_SUCCESS);
        // Success hides the view with GONE, not INVISIBLE.
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void errorIsClickableForRetry() {
        view.showStatusWithMessage(LoadingStatus.STATUS_ERROR, "failed, tap to retry");
        assertEquals(View.VISIBLE, view.getVisibility());

        // performClick goes through the view's click handling. The listener receives the status
        // that is currently shown.
        view.performClick();
        assertEquals(LoadingStatus.STATUS_ERROR, clicked);
    }

    @Test
    public void clickWhileLoadingIsIgnored() {
        view.showStatus(LoadingStatus.STATUS_LOADING);
        view.performClick();
        assertNull(clicked);
    }
}
