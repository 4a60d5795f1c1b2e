package com.quavivik.hsbase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quavivik.framework.adapter.BaseDropDownAdapter;
import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hsview.R;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView.LoadDataType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = HSBaseApplication.class)
public class BasePageListActivityTest {

    /** A paged list screen; it records the requests it would send. */
    public static class PagingActivity extends BasePageListActivity<String> {
        final List<String> requests = new ArrayList<>();

        @Override
        protected void loadingData(LoadDataType loadDataType, int curPage, int pageSize) {
            requests.add(loadDataType + " page=" + curPage + " size=" + pageSize);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        protected BaseListAdapter<String> getAdapter(Context context, List<String> list) {
            return new BaseListAdapter<String>(context, list) {
                @Override
                protected View createView(LayoutInflater inflater, ViewGroup parent) {
                    return new TextView(parent.getContext());
                }

                @Override
                protected void bindView(View view, String item, int position, ViewGroup parent) {
                    ((TextView) view).setText(item);
                }
            };
        }
    }

    private PagingActivity activity;

    @Before
    public void setUp() {
        AppEnvironment.getInstance().setApplication(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(PagingActivity.class).setup().get();
    }

    private static List<String> items(int from, int count) {
        List<String> list = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            list.add("item " + i);
        }
        return list;
    }

    /** The list asks for the next page by itself when its end shows, or on the load-more button. */
    private String lastRequest() {
        return activity.requests.get(activity.requests.size() - 1);
    }

    private void pressLoadMore() {
        activity.mListView.findViewById(R.id.pull_refresh_load_more).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void loadMoreAsksForTheNextPageUntilTheLastPage() {
        assertEquals("INIT page=0 size=20", activity.requests.get(0));

        // First page of 10 out of 25 on the server.
        activity.mRefreshListView.setData(items(0, 10), 25);
        assertEquals(10, activity.mRefreshListView.getItemCount());
        assertFalse(activity.mRefreshListView.isLastPage());

        pressLoadMore();
        assertEquals("LOAD_MORE page=1 size=10", lastRequest());

        activity.mRefreshListView.appendData(items(10, 10));
        pressLoadMore();
        assertEquals("LOAD_MORE page=2 size=10", lastRequest());

        activity.mRefreshListView.appendData(items(20, 5));
        assertEquals(25, activity.mRefreshListView.getItemCount());
        assertTrue(activity.mRefreshListView.isLastPage());
    }

    @Test
    public void itemsAfterTheLastPageAreDroppedWithANotice() {
        activity.mRefreshListView.setData(items(0, 3), 3);
        assertTrue(activity.mRefreshListView.isLastPage());

        activity.mRefreshListView.appendData(items(3, 2));
        assertEquals(3, activity.mRefreshListView.getItemCount());
        assertEquals(activity.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshAsksForTheFirstPageAgain() {
        activity.mRefreshListView.setData(items(0, 10), 25);
        activity.onPullStartToRefresh(activity.mRefreshListView);
        assertEquals("REFRESH page=0 size=10", activity.requests.get(1));
    }

    @Test
    public void dropDownRowsComeFromCreateViewForPosition() {
        BaseDropDownAdapter<String> adapter = new BaseDropDownAdapter<String>(activity, items(0, 1)) {
            @Override
            protected View createViewForPosition(LayoutInflater inflater, int position, ViewGroup parent) {
                return new TextView(parent.getContext());
            }

            @Override
            protected void bindView(View view, String item, int position, ViewGroup parent) {
                ((TextView) view).setText(item);
            }
        };
        assertEquals("item 0", ((TextView) adapter.getDropDownView(0, null, activity.mListView)).getText().toString());
    }
}
