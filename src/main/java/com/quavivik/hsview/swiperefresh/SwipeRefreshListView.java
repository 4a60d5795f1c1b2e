/*
 * Supplies a plain ListView with a fixed id as the scrolling child of SwipeRefreshAdapterViewBase,
 * which adds the refresh, load-more footer and quick-return behaviour around it; the view is built
 * once, during construction.
 */
package com.quavivik.hsview.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.quavivik.hsview.R;

public class SwipeRefreshListView extends SwipeRefreshAdapterViewBase<ListView> {
    public SwipeRefreshListView(Context context) {
        super(context);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createListView() {
        ListView view = new ListView(getContext());
        view.setId(R.id.swipe_refresh_list_view);
        return view;
    }
}
