/*
 * Two equal-width ListViews side by side, both fed by one inner adapter class that reads the menu
 * data live: the left one lists top-level items, the right one the children of mSelectedPosition.
 * Clicks update the selected positions, ask the adapters to redraw so the highlight colours
 * follow, and call one of two listeners. Because the child adapter derives its rows from
 * mSelectedPosition, a change to that position must be followed by notifying the child adapter
 * too.
 */
package com.quavivik.hsview.secondmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级菜单: 左列一级项, 右列所选一级项的二级项(setShowChildren(true)时显示)。
 * 点一级项: 有二级项时只切换右列并回调变化监听, 没有二级项时回调选中监听;
 * 点二级项: 回调选中监听(一级位置, 二级位置)。
 */
public class SecondaryMenuView extends LinearLayout {

    public interface OnMenuItemSelectListener {
        void onItemSelected(int position, int childPosition);
    }

    private final ListView mGroupList;
    private final ListView mChildList;
    private final MenuAdapter mGroupAdapter = new MenuAdapter(true);
    private final MenuAdapter mChildAdapter = new MenuAdapter(false);

    private SecondaryMenuData mData;
    private boolean mShowChildren;
    /**
     * -1 means nothing is selected; childrenOf then gives an empty list, so the right column shows
     * no rows.
     */
    private int mSelectedPosition = -1;
    private int mSelectedChildPosition = -1;
    private int mGroupBackgroundColor = Color.WHITE;
    private int mGroupSelectedColor = Color.WHITE;
    private int mChildBackgroundColor = Color.WHITE;
    private int mChildSelectedColor = Color.WHITE;
    /**
     * Called with (group, -1) when a group click only opens that group's children.
     */
    private OnMenuItemSelectListener mOnItemChangeListener;
    /**
     * Called with (group, child) for a child click, or with (group, 0) for a group with no
     * children or while children are hidden.
     */
    private OnMenuItemSelectListener mOnItemSelectListener;

    public SecondaryMenuView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        mGroupList = new ListView(context);
        mChildList = new ListView(context);
        addView(mGroupList, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        addView(mChildList, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mGroupList.setAdapter(mGroupAdapter);
        mChildList.setAdapter(mChildAdapter);
        mGroupList.setOnItemClickListener((parent, view, position, id) -> onGroupClick(position));
        // Leaves the group selection as it is and reports both positions.
        mChildList.setOnItemClickListener((parent, view, position, id) -> {
            mSelectedChildPosition = position;
            mChildAdapter.notifyDataSetChanged();
            if (mOnItemSelectListener != null) {
                mOnItemSelectListener.onItemSelected(mSelectedPosition, position);
            }
        });
        // Starts with the right column hidden, so group clicks go to the select listener until
        // setShowChildren(true).
        setShowChildren(false);
    }

    private void onGroupClick(int position) {
        mSelectedPosition = position;
        mGroupAdapter.notifyDataSetChanged();
        List<SecondaryMenuData.SecondaryMenuItem> children = childrenOf(position);
        // Example: children hidden and group 2 clicked, the select listener gets (2, 0) even if
        // group 2 has children.
        if (mShowChildren && !children.isEmpty()) {
            // The old child highlight belongs to the previous group, so it is cleared before the
            // right column is refreshed.
            mSelectedChildPosition = -1;
            mChildAdapter.notifyDataSetChanged();
            if (mOnItemChangeListener != null) {
                mOnItemChangeListener.onItemSelected(position, -1);
            }
        } else if (mOnItemSelectListener != null) {
            mOnItemSelectListener.onItemSelected(position, 0);
        }
    }

    /**
     * A fresh empty list when there is no data, so the adapters report zero rows.
     */
    private List<SecondaryMenuData.SecondaryMenuItem> groups() {
        return mData == null || mData.getItems() == null
                ? new ArrayList<SecondaryMenuData.SecondaryMenuItem>() : mData.getItems();
    }

    private List<SecondaryMenuData.SecondaryMenuItem> childrenOf(int position) {
        List<SecondaryMenuData.SecondaryMenuItem> groups = groups();
        // Out-of-range positions, including -1, and a null children list all give an empty list.
        if (position < 0 || position >= groups.size() || groups.get(position).getChildren() == null) {
            return new ArrayList<>();
        }
        return groups.get(position).getChildren();
    }

    /**
     * Selected positions are kept; only the rows are redrawn from the new data.
     */
    public void setData(SecondaryMenuData data) {
        mData = data;
        mGroupAdapter.notifyDataSetChanged();
        mChildAdapter.notifyDataSetChanged();
    }

    public void setShowChildren(boolean showChildren) {
        mShowChildren = showChildren;
        mChildList.setVisibility(showChildren ? VISIBLE : GONE);
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        mGroupAdapter.notifyDataSetChanged();
        mChildAdapter.notifyDataSetChanged();
    }

    public void setSelectedChildPosition(int childPosition) {
        mSelectedChildPosition = childPosition;
        mChildAdapter.notifyDataSetChanged();
    }

    public void setGroupBackgroundColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, leaving
        // the old colour in place.
        mGroupBackgroundColor = Color.parseColor(color);
        mGroupAdapter.notifyDataSetChanged();
    }

    public void setGroupSelectedColor(String color) {
        mGroupSelectedColor = Color.parseColor(color);
        mGroupAdapter.notifyDataSetChanged();
    }

    public void setChildBackgroundColor(String color) {
        mChildBackgroundColor = Color.parseColor(color);
        mChildAdapter.notifyDataSetChanged();
    }

    public void setChildSelectedColor(String color) {
        mChildSelectedColor = Color.parseColor(color);
        mChildAdapter.notifyDataSetChanged();
    }

    public void setOnItemChangeListener(OnMenuItemSelectListener listener) {
        mOnItemChangeListener = listener;
    }

    public void setOnItemSelectListener(OnMenuItemSelectListener listener) {
        mOnItemSelectListener = listener;
    }

    private class MenuAdapter extends BaseAdapter {
        private final boolean mGroup;

        MenuAdapter(boolean group) {
            mGroup = group;
        }

        private List<SecondaryMenuData.SecondaryMenuItem> items() {
            // Read on every call, so the child rows always match the current group selection.
            return mGroup ? groups() : childrenOf(mSelectedPosition);
        }

        @Override
        public int getCount() {
            return items().size();
        }

        @Override
        public Object getItem(int position) {
            return items().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row only if it is a TextView; the padding is 12 dp converted to
            // pixels.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            view.setPadding(padding, padding, padding, padding);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setText(items().get(position).getTitle());
            boolean selected = mGroup ? position == mSelectedPosition : position == mSelectedChildPosition;
            // Setting the selected state lets state-dependent text colours react, alongside the
            // background colour chosen below.
            view.setSelected(selected);
            view.setBackgroundColor(mGroup ? (selected ? mGroupSelectedColor : mGroupBackgroundColor)
                    : (selected ? mChildSelectedColor : mChildBackgroundColor));
            return view;
        }
    }
}
