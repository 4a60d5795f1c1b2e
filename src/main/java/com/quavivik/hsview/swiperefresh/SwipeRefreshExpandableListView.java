/*
 * Supplies an ExpandableListView with a fixed id as the list in SwipeRefreshAdapterViewBase, so
 * its refresh, footer and quick-return logic work on grouped data. setAdapter casts the list back
 * to ExpandableListView; the cast holds as long as createListView returns the view from
 * createExpandableListView.
 */
package com.quavivik.hsview.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.quavivik.hsview.R;

public class SwipeRefreshExpandableListView extends SwipeRefreshAdapterViewBase<ListView> {
    public SwipeRefreshExpandableListView(Context context) {
        super(context);
    }

    public SwipeRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createListView() {
        return createExpandableListView();
    }

    protected ExpandableListView createExpandableListView() {
        ExpandableListView view = new ExpandableListView(getContext());
        view.setId(R.id.swipe_refresh_expandale_list_view);
        return view;
    }

    public void setAdapter(BaseLevelAdapter adapter) {
        ((ExpandableListView) getListView()).setAdapter(adapter);
    }
}
