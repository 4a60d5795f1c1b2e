/*
 * Provides a dropdown list in a PopupWindow whose rows come from the subclass's getItemView. The
 * constructor builds the window once, around either a plain ListView or a subclass-supplied view,
 * and wires the private adapter to the items list. Row taps go through onItemClick, which
 * dismisses the window before forwarding to the caller's listener. The add methods change the list
 * without refreshing, so notifyDataChanged must follow them for rows to update; setItems refreshes
 * on its own.
 */
package com.quavivik.account.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quavivik.account.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class PopupList<T> implements AdapterView.OnItemClickListener {
    private static final String TAG = "PopupList";

    private List<T> items;
    private Context context;
    private BaseAdapter adapter;
    private ListView listView;
    private PopupWindow popupWindow;
    private AdapterView.OnItemClickListener itemClickListener;

    public PopupList(Context context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public PopupList(Context context, int width, int height) {
        this.context = context;
        this.items = new ArrayList<T>();
        // Called from the constructor, so a subclass override runs before that subclass's own
        // field initializers and constructor body.
        View contentView = createCustomView();
        if (contentView == null) {
            listView = new ListView(context);
            popupWindow = new PopupWindow(listView, width, height);
        } else {
            // A custom view must contain a ListView with id listView. The whole custom view, not
            // just the list, becomes the window content.
            listView = (ListView) contentView.findViewById(R.id.listView);
            popupWindow = new PopupWindow(contentView, width, height);
        }
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Lets the soft keyboard be used while the popup is shown.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        adapter = new PopupAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    protected View createCustomView() {
        return null;
    }

    public void showAsDropDown(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }

    public void showAsDropDown(View anchor, int xOffset, int yOffset) {
        popupWindow.showAsDropDown(anchor, xOffset, yOffset);
    }

    public void setBackground(Drawable background) {
        popupWindow.setBackgroundDrawable(background);
    }

    public void setOutsideTouchable(boolean isOutside) {
        popupWindow.setOutsideTouchable(isOutside);
    }

    public void setTouchable(boolean isTouch) {
        popupWindow.setTouchable(isTouch);
    }

    public void setFocusable(boolean isFocus) {
        popupWindow.setFocusable(isFocus);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void addItems(T[] items) {
        // Appends without refreshing the adapter.
        Collections.addAll(this.items, items);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "onItemClick position = " + position);
        // The window is closed before the listener runs. With no listener set, a tap only
        // dismisses the popup.
        dismiss();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    public void addAllItems(List<T> list) {
        items.addAll(list);
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void setItems(List<T> list) {
        if (list != null) {
            // Keeps the caller's own list object, so later changes to that list show after the
            // next refresh. A null argument is ignored, and the current items stay.
            this.items = list;
            adapter.notifyDataSetChanged();
        }
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public int getContentHeight() {
        // Measures the content view first, so a height is available even before the popup has been
        // laid out.
        measureView(popupWindow.getContentView());
        return popupWindow.getContentView().getMeasuredHeight();
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 means unspecified with size 0. A fixed pixel width is therefore
        // measured exactly, while MATCH_PARENT or WRAP_CONTENT leave the width unconstrained.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A layout height of 300 is measured at exactly 300. MATCH_PARENT and WRAP_CONTENT are
        // negative, so they let the content choose its height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public Context getContext() {
        return context;
    }

    private final class PopupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public T getItem(int position) {
            // The position must be within the list; List.get throws for an out-of-range index.
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = getItemView(position, this.getItem(position), convertView, parent);
            // Each row gets its own click listener, which calls onItemClick with the position as
            // both position and id, matching getItemId.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupList.this.onItemClick(listView, v, position, position);
                }
            });
            return view;
        }
    }

    public abstract View getItemView(int position, T item, View convertView, ViewGroup parent);

}
