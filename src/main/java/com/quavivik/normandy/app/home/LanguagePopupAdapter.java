/*
 * Popup list of LanguageModel rows that marks one position as selected; the index comes from the
 * constructor and can be changed later with setSelectedIndex.
 */
package com.quavivik.normandy.app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hstask.lang.LanguageModel;
import com.quavivik.hsview.popup.BasePopupList;
import com.quavivik.normandy.R;

public class LanguagePopupAdapter extends BasePopupList<LanguageModel> {

    /**
     * -1 matches no position, so no row is marked selected.
     */
    private int selectedIndex = -1;

    public LanguagePopupAdapter(Context context, int selectIndex) {
        super(context, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        selectedIndex = selectIndex;
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.view_text_popup_up, null);
    }

    @Override
    public View getItemView(int position, LanguageModel item, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView; the row's text is marked
        // selected only at selectedIndex.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_popup_language, parent, false);
        TextView tvText = (TextView) view.findViewById(R.id.popup_text);
        tvText.setText(item.getTitle());
        tvText.setSelected(position == selectedIndex);
        return view;
    }

    public void setSelectedIndex(int index) {
        // The index is stored before refresh() so any rows built during the refresh see the new
        // value.
        selectedIndex = index;
        this.refresh();
    }
}
