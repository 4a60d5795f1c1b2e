/*
 * Builds popups of text rows through Factory.create. TextPopupList gives BasePopupList its content
 * view and row views from the dropdown layouts, and chooses which side of the anchor to open on
 * when shown.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hsview.popup.BasePopupList;

/**
 * Popups of plain text rows (a screen's "more" menu): setItems with the rows' texts, then show at
 * the anchor, below it (Direction.DOWN) or above it (Direction.UP).
 */
public class PopupHelper {

    private PopupHelper() {
    }

    public static class Factory {

        private Factory() {
        }

        public static BasePopupList<String> create(Context context, Direction direction) {
            return new TextPopupList(context, direction);
        }
    }

    private static class TextPopupList extends BasePopupList<String> {

        private final Direction direction;

        TextPopupList(Context context, Direction direction) {
            super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.direction = direction;
        }

        @Override
        protected View createContentView() {
            return LayoutInflater.from(getContext()).inflate(R.layout.dropdown_list, null);
        }

        @Override
        public View getItemView(int position, String text, View convertView, ViewGroup parent) {
            // A row passed in as convertView is reused, and only its text is set again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.dropdown_list_item, null);
            }
            ((TextView) convertView.findViewById(R.id.textView)).setText(text);
            return convertView;
        }

        @Override
        public void show(View anchor) {
            if (direction == Direction.UP) {
                // An offset of minus (anchor height + popup height) puts the popup's bottom edge
                // on the anchor's top edge: an anchor of 48 and a popup of 200 give a yoff of
                // -248.
                showAsDropDown(anchor, 0, -(anchor.getHeight() + getPopupHeight()));
            } else {
                // DOWN, and any other value, uses the base class's show.
                super.show(anchor);
            }
        }
    }
}
