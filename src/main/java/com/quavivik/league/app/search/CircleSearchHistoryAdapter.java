/*
 * Lists search-history strings from a plain array that it holds itself, instead of using the base
 * adapter's item list. getCount, getItem and binding all index that array, and setItems or clear
 * swap it and refresh the list. Each row's title TextView is stored as the view tag, so binding
 * needs no lookup.
 */
package com.quavivik.league.app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.league.R;
import com.quavivik.framework.adapter.BaseListAdapter;

public class CircleSearchHistoryAdapter extends BaseListAdapter {

    private String[] items;

    @Override
    protected void bindView(View view, Object itemData, int position, ViewGroup parent) {
        bindItemView(view, (String) itemData, position, parent);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public CircleSearchHistoryAdapter(Context context, String[] data) {

        super(context);
        // The array must not be null, since getCount reads its length.
        items = data;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item_circle_search_history, null);
        view.setTag(view.findViewById(R.id.title_text_view));
        return view;
    }

    protected void bindItemView(View view, String itemData, int position, ViewGroup parent) {
        TextView nameView = (TextView) view.getTag();
        // Reads the array by position instead of the passed itemData, so the array must stay in
        // step with getCount.
        nameView.setText(items[position]);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    public String getItemAt(int position) {
        return items[position];
    }

    public void setItems(String[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clear() {
        setItems(new String[0]);
    }

}
