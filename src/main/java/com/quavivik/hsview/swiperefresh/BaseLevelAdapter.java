/*
 * Adapts a list of level items, each holding its own sub-list, to a two-level expandable list.
 * Counts and lookups come straight from levelItems and each item's getSubList, while creating and
 * binding views is left to subclasses. getGroupView and getChildView inflate through
 * createGroupView or createChildView only when no recycled view is given, and then always bind.
 * Ids are plain positions and are reported as unstable, and children cannot be selected.
 */
package com.quavivik.hsview.swiperefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * @Function: 两级展开列表的适配器
 */
@Deprecated
public abstract class BaseLevelAdapter<LevelItem extends com.quavivik.hsview.swiperefresh.model.ISubListModel<SubItem>, SubItem> extends BaseExpandableListAdapter {

    /**
     * Used only to get a LayoutInflater when a new row has to be created.
     */
    protected Context context;
    /**
     * Held by reference, not copied, so after setLevelItems or edits to this list the caller must
     * call notifyDataSetChanged before the list redraws.
     */
    protected List<LevelItem> levelItems;

    protected BaseLevelAdapter(Context context, List<LevelItem> levelItems) {
        this.context = context;
        this.levelItems = levelItems;
    }

    public List<LevelItem> getLevelItems() {
        return levelItems;
    }

    public void setLevelItems(List<LevelItem> levelItems) {
        this.levelItems = levelItems;
    }

    @Override
    public int getGroupCount() {
        // A null list gives zero groups instead of failing.
        return levelItems != null ? levelItems.size() : 0;
    }

    @Override
    public int getChildrenCount(int i) {
        // Returns zero children when the whole list or this group's sub-list is null; the group
        // index itself is not range-checked here.
        return levelItems != null ? (levelItems.get(i).getSubList() != null ? levelItems
                .get(i).getSubList().size() : 0) : 0;
    }

    public LevelItem getLevelItem(int groupPosition) {
        return levelItems != null ? levelItems.get(groupPosition) : null;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getLevelItem(groupPosition);
    }

    @Override
    public SubItem getChild(int groupPosition, int childPosition) {
        // A group index or child index at or past the end of its list yields null instead of
        // throwing.
        return groupPosition >= levelItems.size() || childPosition >= getLevelItem(groupPosition).getSubList().size() ?
                null : levelItems != null ? (levelItems.get(groupPosition)
                .getSubList() != null ? (levelItems
                .get(groupPosition).getSubList().get(childPosition)) : null) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        View view = convertView;
        // Inflation happens only for a null convertView; a recycled view is reused as it is, so
        // binding must reset every field it shows.
        if (view == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            view = createGroupView(mInflater, groupPosition, parent);

        }
        // Binding runs for both new and recycled views.
        bindGroupView(view, getLevelItem(groupPosition), groupPosition, isExpanded, parent);
        return view;
    }

    protected abstract View createGroupView(LayoutInflater mInflater, int groupPosition,
                                            ViewGroup parent);

    protected abstract void bindGroupItem(View view, LevelItem levelItem, int groupPosition, ViewGroup parent);

    /**
     * Public hook that drops isExpanded before delegating to bindGroupItem; override it to draw
     * the expanded state.
     */
    public void bindGroupView(View view, LevelItem model, int groupPosition,
                              boolean isExpanded, ViewGroup parent) {
        bindGroupItem(view, model, groupPosition, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            view = createChildView(mInflater, groupPosition, childPosition, isLastChild, parent);
        }
        // getChild can pass null to bindChildView for an out-of-range position.
        bindChildView(view, getChild(groupPosition, childPosition),
                groupPosition, childPosition, isLastChild, parent);
        return view;
    }

    protected abstract View createChildView(LayoutInflater mInflater, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent);

    protected abstract void bindChildView(View view, SubItem subItem, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent);

}
