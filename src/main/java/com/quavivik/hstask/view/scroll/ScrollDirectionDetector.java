/*
 * Tracks whether a list's scroll offset is growing or shrinking and reports that, together with an
 * anchor view's height, to a ScrollDirectionListener. attach records the listener, posts a task
 * that reads the anchor's height, and installs a ScrollForwarder on the list. On each scroll the
 * forwarder turns the list position into an offset with ScrollUtils.getScrollY and feeds it to
 * dispatchScroll. It then passes the raw callback on to the listener given to attach. The detector
 * holds one listener at a time, so a later attach replaces the earlier one.
 */
package com.quavivik.hstask.view.scroll;

import android.view.View;
import android.widget.AbsListView;

import com.quavivik.hsutils.ScrollUtils;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;

/**
 * 用于检测ListView滚动的方向，给定一个参考控件，通知上下滚动方向。
 * attach ListView后使用
 */
public class ScrollDirectionDetector {
    /**
     * Starts false and is kept across equal offsets, so a pause mid-scroll does not flip the
     * reported direction.
     */
    private boolean scrollingDown;
    private int firstVisibleItem;
    /**
     * Stays 0 until the posted height task runs, and onScroll reports nothing while it is 0.
     */
    public int headerHeight;

    private ScrollDirectionListener directionListener;

    /**
     * Private, so newInstance is the only way to create a detector.
     */
    private ScrollDirectionDetector() {

    }

    public static ScrollDirectionDetector newInstance() {
        return new ScrollDirectionDetector();
    }

    public void attach(final AbsListView listView, final View anchor, ScrollDirectionListener directionListener) {
        attach(listView, anchor, directionListener, null);
    }

    public void attach(final AbsListView listView, final View anchor, ScrollDirectionListener directionListener,
                       AbsListView.OnScrollListener scrollListener) {
        this.directionListener = directionListener;

        // The posted task runs later on the UI thread, which gives the anchor a chance to be
        // measured before its height is read.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                // 未取到高度时使用之前的值，没有则默认50
                headerHeight = (anchor.getHeight() == 0) ?
                        (headerHeight == 0 ? 50 : headerHeight) :
                        anchor.getHeight();
            }
        });

        // This replaces any scroll listener already set on the list; pass that listener as
        // scrollListener to keep receiving its callbacks.
        listView.setOnScrollListener(new ScrollForwarder(scrollListener));

    }

    public void attach(final SwipeRefreshAdapterViewBase refreshView,
                       final View anchor,
                       ScrollDirectionListener directionListener,
                       AbsListView.OnScrollListener scrollListener) {
        this.directionListener = directionListener;

        anchor.post(new Runnable() {
            @Override
            public void run() {
                // 未取到高度时使用之前的值，没有则默认50
                headerHeight = (anchor.getHeight() == 0) ?
                        (headerHeight == 0 ? 50 : headerHeight) :
                        anchor.getHeight();
            }
        });

        // Same setup as the AbsListView variant, but the forwarder is installed through the
        // refresh view's own setter.
        refreshView.setScrollListener(new ScrollForwarder(scrollListener));

    }

    /**
     * Receives the offset from ScrollUtils.getScrollY, not the adapter position. Direction is
     * down when the value grows, e.g. 120 after 80. Equal values keep the previous direction.
     */
    private void dispatchScroll(int firstVisibleItem) {
        if (firstVisibleItem != this.firstVisibleItem) {
            scrollingDown = (firstVisibleItem > this.firstVisibleItem);
        }
        this.firstVisibleItem = firstVisibleItem;

        if (directionListener != null) {
            directionListener.onScrollChanged(firstVisibleItem, headerHeight, scrollingDown);
        }

    }

    private class ScrollForwarder implements AbsListView.OnScrollListener {
        private AbsListView.OnScrollListener delegate;

        ScrollForwarder(AbsListView.OnScrollListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegate != null) {
                delegate.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Skips direction tracking until an anchor height is known, because the offset
            // calculation takes that height as input.
            if (headerHeight > 0) {
                int scrollY = ScrollUtils.getScrollY(view, headerHeight);
                ScrollDirectionDetector.this.dispatchScroll(scrollY);
            }

            // The delegate is called after dispatchScroll, so the detector's state is already
            // updated when the delegate runs.
            if (delegate != null) {
                delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }

}
