/*
 * Drop-down adapter that shows each ListItem's text in one TextView, inflated from an item layout.
 * createView builds a row and stores its ViewHolder as the view tag. bindView reads that tag back
 * to set the text, so every view it binds must come from createView.
 */
package com.quavivik.hsview.textview.wordselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.framework.adapter.BaseDropDownAdapter;
import com.quavivik.hsview.textview.wordselect.model.ListItem;

import java.util.List;

public class WordCommentAdapter extends BaseDropDownAdapter<ListItem> {
    public WordCommentAdapter(Context context, List<ListItem> list) {
        super(context, list);
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_popup_up_search_window, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.explanationView = (TextView) view.findViewById(R.id.explanation);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    protected void bindView(View view, ListItem listItem, int i, ViewGroup viewGroup) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.explanationView.setText(listItem.getText());
    }

    /**
     * Caches the explanation TextView so that bindView avoids a findViewById lookup on every bind.
     */
    class ViewHolder {
        TextView explanationView;
    }
}
