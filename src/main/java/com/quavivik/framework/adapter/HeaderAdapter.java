/*
 * Adapts a list where the view handed out for position 0 is kept as a header and bound to item 0
 * late, when position 1 is requested, unless the list has at most one item.
 */
package com.quavivik.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class HeaderAdapter<Data> extends BaseListAdapter<Data> {

    private View headerView;

    public HeaderAdapter(Context context) {
        super(context);
    }

    public HeaderAdapter(Context context, List<Data> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike BaseListAdapter.getView, new views here come only from createView;
        // createViewForPosition is never consulted.
        View view = convertView != null ? convertView : createView(LayoutInflater.from(getContext()), parent);
        if (position == 0) {
            // headerView holds the view last returned for position 0; with getCount() of 3,
            // requesting position 0 leaves it unbound, and requesting position 1 then binds it to
            // getItem(0) before binding row 1.
            headerView = view;
            // 如果只有一项则直接绑定头部
            if (getCount() <= 1) {
                bindView(headerView, getItem(position), 0, parent);
            }
        } else if (position == 1) {
            // 在第二项绑定第一项数据
            if (headerView != null) {
                bindView(headerView, getItem(0), 0, parent);
            }
            bindView(view, getItem(position), position, parent);
        } else {
            bindView(view, getItem(position), position, parent);
        }

        return view;
    }

}
