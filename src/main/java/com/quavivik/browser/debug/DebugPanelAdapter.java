/*
 * Renders JS log entries as rows of a debug panel list, using the drop-down base adapter's split
 * between creating and binding views. createView inflates a row and caches its two text views in a
 * ViewHolder stored as the view tag. bindView reads the holder back, shows the entry message, and
 * labels and colours the tag by the entry's level.
 */
package com.quavivik.browser.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.browser.R;
import com.quavivik.framework.adapter.BaseDropDownAdapter;
import com.quavivik.js.model.JsLogEntry;

import java.util.List;

/**
 * JS调试面板Adapter
 *
 */
public class DebugPanelAdapter extends BaseDropDownAdapter<JsLogEntry> {

    private Context context;
    
    public DebugPanelAdapter(Context context, List<JsLogEntry> list) {
        super(context, list);
        this.context = context;
    }

    class ViewHolder {
        TextView tagView;
        TextView contentView;
    }
    
    @Override
    protected View createView(LayoutInflater mInflater, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.debug_panel_list_item, null);
        ViewHolder holder = new ViewHolder();
        holder.tagView = (TextView) view.findViewById(R.id.tag_text_view);
        holder.contentView = (TextView) view.findViewById(R.id.textView);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindView(View view, JsLogEntry item, int position, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Level 0 is shown as a red "web" tag; any other level is shown as a blue "app" tag.
        holder.tagView.setText(item.getLevel() == 0 ? "web" : "app");
        holder.tagView.setBackgroundColor(item.getLevel() == 0 ? context.getResources()
                .getColor(R.color.debug_panel_red) : context.getResources().getColor(
                R.color.debug_panel_blue));
        holder.contentView.setText(item.getMessage());
    }
}
