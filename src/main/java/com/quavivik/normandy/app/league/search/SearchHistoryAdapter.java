/*
 * List adapter for past search strings. The base adapter calls createView to inflate a history
 * row, then calls bindView to write the item's string into that row's text view, which is found
 * with ViewHolder.get.
 */
package com.quavivik.normandy.app.league.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.hsview.ViewHolder;
import com.quavivik.normandy.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseListAdapter<String> {
    public SearchHistoryAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        // Passing false leaves attaching the row to the list, since an AdapterView throws if a row
        // is added to it directly.
        return inflater.inflate(R.layout.item_search_history, parent, false);
    }

    @Override
    protected void bindView(View v, String historyTitle, final int position, ViewGroup parent) {
        TextView title = ViewHolder.get(v, R.id.text);
        title.setText(historyTitle);
    }
}
