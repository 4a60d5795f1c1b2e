/*
 * Shows NavigatorInfo entries as single-line text rows in a popup that wraps to its content in
 * both dimensions; PopupList owns the window, adapter and click handling and calls createItemView
 * once per row.
 */
package com.quavivik.browser.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.browser.R;
import com.quavivik.js.model.NavigatorInfo;

public class NavigatorPopup extends PopupList<NavigatorInfo> {
    public NavigatorPopup(Context context) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View createItemView(int position, final NavigatorInfo item, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means there is no recycled row, so a new one is inflated and its TextView is
        // cached in a holder tag; recycled rows reuse that holder and skip the lookup.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.web_popup_list_item, null);
            holder = new ViewHolder();
            view.setTag(holder);

            holder.title = ((TextView) view.findViewById(R.id.textView));
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A null item leaves whatever title the recycled row already showed.
        if (item != null) {
            holder.title.setText(item.getTitle());
        }
        return view;
    }

    private class ViewHolder {
        TextView title;
    }
}
