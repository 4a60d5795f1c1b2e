/*
 * Checks with Robolectric that HSBaseFragment defers its data load. CountingFragment counts
 * onLoadData calls, and the fragment is added to a live activity. The count must stay 0 right
 * after the add, and must be exactly 1 once the main looper has run 100 ms of queued work.
 */
package com.quavivik.hsbase.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HSBaseFragmentTest {

    public static class CountingFragment extends HSBaseFragment {
        int loads;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare TextView gives the fragment a non-null view without needing any layout
            // resource.
            return new TextView(inflater.getContext());
        }

        @Override
        protected void onLoadData() {
            loads++;
        }
    }

    @Test
    public void loadsDataShortlyAfterTheVisibleViewIsCreated() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CountingFragment fragment = new CountingFragment();
        // commitNow runs the add and the view creation synchronously, so the first assertion sees
        // the state just after the view exists.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals(0, fragment.loads);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, fragment.loads);
    }
}
