/*
 * Shows a list of ActionItem labels in a popup that sizes itself to its content, since both
 * dimensions are WRAP_CONTENT. The window body comes from the dropdown_list layout. Each row is a
 * dropdown_list_item whose TextView is cached in a ViewHolder tag, so recycled rows skip the
 * lookup.
 */
package com.quavivik.hsview.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.framework.app.ActionItem;
import com.quavivik.hsview.R;

public class DropdownPopup extends BasePopupList<ActionItem> {

	public DropdownPopup(Context context) {
		super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	private class ViewHolder {
        TextView label;
    }

	@Override
	protected View createContentView() {
		return LayoutInflater.from(getContext()).inflate(R.layout.dropdown_list, null);
	}
	
	@Override
	public View getItemView(int position, ActionItem itemObj, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
            // Inflated without a parent, so rows carry no layout params and BasePopupList measures
            // them with its defaults.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.dropdown_list_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

			holder.label = (TextView) convertView.findViewById(R.id.textView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

		if (itemObj != null) {
			holder.label.setText(itemObj.getText());
		}

		return convertView;
	}
}
