/*
 * Supplies a refresh-and-load-more list whose inner list is an ExpandableListView that can pass
 * touch events to an interceptor first. The base class obtains its list from createListView, which
 * here returns a TouchListView, and setAdapter reaches that list through getListView.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.quavivik.hsview.swiperefresh.BaseLevelAdapter;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;

/**
 * 带有滑动，下拉刷新，上拉加载更多的可以二级展开的ListView.
 */
public class SwipeRefreshTouchExpandableListView extends SwipeRefreshAdapterViewBase {
    public SwipeRefreshTouchExpandableListView(Context context) {
        super(context);
    }

    public SwipeRefreshTouchExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list must be a TouchListView, because setAdapter casts getListView() to
     * it.
     */
    protected TouchListView createTouchListView() {
        return new TouchListView(getContext());
    }

    public void setAdapter(BaseLevelAdapter adapter) {
        ((TouchListView)(getListView())).setAdapter(adapter);
    }



    /**
     * Returning true keeps the event away from the list's own touch handling.
     */
    public interface TouchInterceptor {
        boolean interceptTouch(MotionEvent ev);
    }

    @Override
    protected ListView createListView() {
        return createTouchListView();
    }

    /**
     * Inner class, so each instance is bound to an enclosing SwipeRefreshTouchExpandableListView.
     */
    public class TouchListView extends ExpandableListView {

        private TouchInterceptor interceptor;
        public TouchListView(Context context) {
            super(context);
        }

        public TouchListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public TouchListView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // When the interceptor claims the event the method reports it unhandled and the list
            // neither scrolls nor clicks for it; without an interceptor the list behaves as usual.
            return interceptor != null && interceptor.interceptTouch(ev) ? false : super.onTouchEvent(ev);
        }
        public void setTouchInterceptor(TouchInterceptor touchInterceptor) {
            interceptor = touchInterceptor;
        }
    }

}
