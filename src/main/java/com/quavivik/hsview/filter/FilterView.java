/*
 * Shows a horizontal row of filter tabs, one per FilterData, each opening a PopupWindow that holds
 * a SecondaryMenuView with that tab's items and, when present, their children. Per-tab state lives
 * in parallel lists indexed by tab position: title view, chosen group, chosen child, whether a
 * choice exists, and whether the menu showed children. setFilterDataWithTags clears and rebuilds
 * all of these together, so it must run before any tab is shown. Moving through an open menu
 * reports to the change listener without touching state. Confirming an item dismisses the popup,
 * stores the indexes, notifies the select listener and retitles the tab.
 */
package com.quavivik.hsview.filter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.hsutils.CollectionUtils;
import com.quavivik.hsutils.ColorUtils;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsview.R;
import com.quavivik.hsview.filter.model.FilterData;
import com.quavivik.hsview.filter.model.FilterItem;
import com.quavivik.hsview.secondmenu.SecondaryMenuData;
import com.quavivik.hsview.secondmenu.SecondaryMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选组件
 */

public class FilterView extends LinearLayout implements PopupWindow.OnDismissListener {

    private List<TextView> titleViews = new ArrayList<>();
    private List<FilterData> filterData = new ArrayList<>();
    /**
     * Holds the same FilterData objects as filterData in a separate list; the menu callbacks,
     * getSelectedItems and title updates read from this one.
     */
    private List<FilterData> filterDataCopy = new ArrayList<>();
    /**
     * After setFilterDataWithTags, each selection list holds one entry per tab, reset to index 0
     * and false.
     */
    private List<Integer> selectedGroupIndexes = new ArrayList<>();
    private List<Integer> selectedChildIndexes = new ArrayList<>();
    private List<Boolean> hasSelection = new ArrayList<>();
    private List<Boolean> hasSubItems = new ArrayList<>();
    private OnFilterSelectListener selectListener;
    /**
     * The popup shown most recently; clearHighlights dismisses it before a new one is built.
     */
    PopupWindow popupWindow;
    private OnFilterSelectListener changeListener;

    public FilterView(Context context) {
        super(context);
        initView(context);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.lite_white_bottom_line_bg);
        setGravity(Gravity.CENTER_VERTICAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    /**
     * 设置筛选数据和选中回调监听器
     *
     * @param tags     不同筛选项对应的筛选数据集
     * @param listener 选中回调
     */
    public void setFilterData(List<FilterData> tags, OnFilterSelectListener listener) {
        setFilterDataWithTags(tags, null, null, null, listener);
    }

    /***
     * 设置筛选数据，并结合后面的三个参数选中相应的筛选项
     *
     * @param tags
     * @param kindTag
     * @param typeTag
     * @param levelTag
     * @param listener
     */
    public void setFilterDataWithTags(List<FilterData> tags, @Nullable String kindTag, @Nullable String typeTag, @Nullable String levelTag, OnFilterSelectListener listener) {
        // When CollectionUtils.isEmpty reports the list empty, the tabs, their state and the
        // listener all stay as they were.
        if (!CollectionUtils.isEmpty(tags)) {
            selectListener = listener;
            titleViews.clear();
            selectedGroupIndexes.clear();
            selectedChildIndexes.clear();
            hasSelection.clear();
            hasSubItems.clear();
            filterDataCopy.clear();
            filterData.clear();
            removeAllViews();
            //补全二级筛选为空的allItem
            for (FilterData data : tags) {
                // Fills a missing item list in the caller's own FilterData with a single "全部" item
                // whose id is "0"; such a tab has one item, so addFilterTab leaves it disabled.
                if (data.getList() == null) {
                    FilterItem item = new FilterItem("", "0", "全部");
                    List<FilterItem> list = new ArrayList<>();
                    list.add(item);
                    data.setList(list);
                }
            }

            for (int i = 0; i < tags.size(); i++) {
                selectedGroupIndexes.add(0);
                selectedChildIndexes.add(0);
                filterData.add(tags.get(i));
                filterDataCopy.add(tags.get(i));
                hasSelection.add(false);
                hasSubItems.add(false);
            }
            // Pre-selection runs after the state lists are sized and before the tabs exist, so
            // updateTitleAt can show the chosen title straight away.
            selectByTag("tagKind", kindTag);
            selectByTag("tagType", typeTag);
            selectByTag("tagLevel", levelTag);
            // Each tab view is added before updateTitleAt, which reads titleViews at the same
            // index.
            for (int i = 0; i < tags.size(); i++) {
                addFilterTab(i, tags.get(i).getTitle());
                updateTitleAt(i);
            }
        }
    }

    /***
     * 根据对应的key-value选中对应的filterData，不需要选择该tag的话将对应变量置null即可
     *
     * @param key
     * @param value
     */
    private void selectByTag(@Nullable String key, @Nullable String value) {
        // A null or empty key or value means no pre-selection for that key.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        for (int i = 0; i < filterData.size(); i++) {
            FilterData filterData = this.filterData.get(i);
            // The first match wins, and a group's own id is tried before its children. For
            // example, a value matching the third child of the second group sets group 1, child 2
            // and marks the tab selected. A null list on a tab with the matching key ends the
            // search, while a tab whose list lacks the value lets later tabs with the same key be
            // tried.
            if (key.equals(filterData.getKey())) {
                List<FilterItem> list = filterData.getList();
                if (list == null) {
                    return;
                }
                for (int j = 0; j < list.size(); j++) {
                    FilterItem filterItem = list.get(j);
                    if (value.equals(filterItem.getId())) {
                        // The child index keeps its current value, which is 0 right after
                        // setFilterDataWithTags resets it.
                        selectedGroupIndexes.set(i, j);
                        hasSelection.set(i, true);
                        return;
                    } else {
                        if(!CollectionUtils.isEmpty(filterItem.getList())){
                            for (int k = 0; k < filterItem.getList().size(); k++) {
                                if (value.equals(filterItem.getList().get(k).getId())) {
                                    selectedGroupIndexes.set(i, j);
                                    selectedChildIndexes.set(i, k);
                                    hasSelection.set(i, true);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void addFilterTab(final int position, String text) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_filter_item, this, false);
        final TextView title = (TextView) view.findViewById(R.id.filter_title);
        title.setText(text);
        titleViews.add(title);

        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // After the first tab only, an empty weighted view takes the leftover width, pushing every
        // later tab to the right end.
        if (position == 0) {
            addView(new TextView(getContext()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSecondaryMenu(position, view);
            }
        });
        // A tab with zero or one item cannot be clicked.
        view.setEnabled(filterData.get(position).getList() != null && filterData.get(position).getList().size() > 1);
    }

    private void showSecondaryMenu(final int position, final View view) {
        // Dismisses any open popup and unhighlights all titles before this tab is highlighted.
        clearHighlights();
        titleViews.get(position).setSelected(true);
        SecondaryMenuData popData = buildMenuData(position);
        SecondaryMenuView menu = new SecondaryMenuView(getContext());
        // -1 tells the menu nothing is chosen yet, so the default indexes of 0 are not shown as a
        // choice.
        menu.setSelectedPosition(!hasSelection.get(position) ? -1 : selectedGroupIndexes.get(position));
        menu.setSelectedChildPosition(selectedChildIndexes.get(position));
        boolean isSubMenuShown = hasChildItems(popData);
        hasSubItems.set(position, isSubMenuShown);
        popupWindow = createPopup(menu, popData, isSubMenuShown, new SecondaryMenuView.OnMenuItemSelectListener() {
            @Override
            public void onItemSelected(int pos, int childPos) {
                // Fires only when the move differs from the stored choice or the tab has none yet.
                // It passes the group item with its tab's key and a null child, and leaves stored
                // state unchanged.
                if (pos != selectedGroupIndexes.get(position) || selectedChildIndexes.get(position) != childPos || !hasSelection.get(position)) {
                    FilterItem filterItem = filterDataCopy.get(position).getList().get(pos);
                    filterItem.setKey(filterDataCopy.get(position).getKey());
                    if (changeListener != null) {
                        changeListener.onFilterSelected(filterItem, null);
                    }
                }
            }
        }, new SecondaryMenuView.OnMenuItemSelectListener() {
            @Override
            public void onItemSelected(int pos, int childPos) {
                // The popup closes on every confirm, but the state update, callback and retitle
                // run only for a new choice.
                popupWindow.dismiss();
                if (pos != selectedGroupIndexes.get(position) || selectedChildIndexes.get(position) != childPos || !hasSelection.get(position)) {
                    hasSelection.set(position, true);
                    selectedGroupIndexes.set(position, pos);
                    selectedChildIndexes.set(position, childPos);
                    FilterItem filterItem = filterDataCopy.get(position).getList().get(pos);
                    filterItem.setKey(filterDataCopy.get(position).getKey());
                    FilterItem childItem = null;
                    // A childPos beyond the group's children, or a group with no children, yields
                    // a null child in the callback.
                    if(filterItem.getList()!=null&&filterItem.getList().size()>childPos){
                        childItem = filterItem.getList().get(childPos);
                        childItem.setKey(filterDataCopy.get(position).getKey());
                    }
                    if (selectListener != null) {
                        selectListener.onFilterSelected(filterItem, childItem);
                    }
                    updateTitleAt(position);
                }
            }
        });
        popupWindow.showAsDropDown(view);
        // Every later close, including outside touches, runs onDismiss and clears the title
        // highlight.
        popupWindow.setOnDismissListener(this);
    }

    /**
     * True when any group has at least one child, which turns on the menu's child list through
     * setShowChildren.
     */
    private boolean hasChildItems(SecondaryMenuData data) {
        if (data != null && data.getItems() != null) {
            for (SecondaryMenuData.SecondaryMenuItem item : data.getItems()) {
                if (item.getChildren() != null && item.getChildren().size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private void cascadeSelect(int position, @NonNull FilterItem parent) {
        if (position < filterData.size()) {
            if (hasSelection.get(position) && !CollectionUtils.isEmpty(filterData.get(position).getList())) {
                FilterItem item = filterData.get(position).getList().get(selectedGroupIndexes.get(position));
                if (item != null && hasSelection.get(position) && isValidChild(position, item, parent)) {
                    hasSelection.set(position, true);
                    selectedGroupIndexes.set(position, 0);
                    updateTitleAt(position);
                    cascadeSelect(position + 1, item);
                }
            }
        }
    }

    private boolean isValidChild(int position, FilterItem item, FilterItem parent) {
        if (parent.getId().equals(item.getParentID()) || "0".equals(item.getParentID())) {
            for (FilterItem child : getItemsAt(position - 1)) {
                if (!parent.getId().equals(child.getParentID()) && !"0".equals(child.getParentID())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private List<FilterItem> getItemsAt(int position) {
        return filterData.get(position).getList();
    }

    private void clearHighlights() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        for (int i = 0; i < titleViews.size(); i++) {
            if (titleViews.get(i) != null) {
                titleViews.get(i).setSelected(false);
            }
        }
    }

    private SecondaryMenuData buildMenuData(int position) {
        SecondaryMenuData popData = new SecondaryMenuData();
        List<SecondaryMenuData.SecondaryMenuItem> parentItems = new ArrayList<>();
        for (FilterItem item : getItemsAt(position)) {
            SecondaryMenuData.SecondaryMenuItem parentItem = toMenuItem(item);
            // 只处理二级
            if (!CollectionUtils.isEmpty(item.getList())) {

                // Only one level of children is copied, and each menu item carries only id and
                // title.
                List<SecondaryMenuData.SecondaryMenuItem> subItems = new ArrayList<>();
                for (FilterItem subItem : item.getList()) {
                    subItems.add(toMenuItem(subItem));
                }
                parentItem.setChildren(subItems);
            }
            parentItems.add(parentItem);
        }
        popData.setItems(parentItems);
        return popData;
    }


    private SecondaryMenuData.SecondaryMenuItem toMenuItem(FilterItem item) {
        SecondaryMenuData.SecondaryMenuItem menuItem = new SecondaryMenuData.SecondaryMenuItem();
        menuItem.setId(item.getId());
        menuItem.setTitle(item.getTitle());
        return menuItem;
    }

    private PopupWindow createPopup(SecondaryMenuView menu, SecondaryMenuData popData, boolean hasChildren,
                                    SecondaryMenuView.OnMenuItemSelectListener onChange,
                                    SecondaryMenuView.OnMenuItemSelectListener onConfirm) {
        // With children, the group column gets a darker background than the child column; without
        // them, both group colors match.
        if (hasChildren) {
            menu.setGroupBackgroundColor("#EDEDED");
            menu.setGroupSelectedColor("#F8F8F8");
            menu.setChildBackgroundColor("#F8F8F8");
            menu.setChildSelectedColor("#F8F8F8");
        } else {
            menu.setGroupBackgroundColor("#F8F8F8");
            menu.setGroupSelectedColor("#F8F8F8");
        }
        menu.setShowChildren(hasChildren);
        menu.setData(popData);
        menu.setOnItemChangeListener(onChange);
        menu.setOnItemSelectListener(onConfirm);
        LinearLayout contentView = new LinearLayout(getContext());
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentView.setBackgroundColor(ColorUtils.parseColor("#00000000"));

        int maxPopupHeight = DensityUtils.dp2px(getContext(), 312);
        //超过6个选项时采用固定高度
        if (exceedsItemCount(popData, hasChildren, 6)) {
            contentView.addView(menu, LinearLayout.LayoutParams.MATCH_PARENT, maxPopupHeight);
        } else {
            contentView.addView(menu, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        View shadow = new View(getContext());
        shadow.setBackgroundResource(R.drawable.pic_menu_shadow);
        // An 8 dp shadow strip sits below the menu inside the transparent content view.
        contentView.addView(shadow, LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 8));
        //背景充满整个父容器
        final PopupWindow popup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popup.setAnimationStyle(R.style.SecondaryMenuAnimation);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // A non-null background drawable lets outside touches and the back key close the popup on
        // older platform versions.
        popup.setBackgroundDrawable(new BitmapDrawable());
        // The content view fills the window, so a tap on the transparent area below the menu lands
        // here and closes the popup.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        return popup;
    }

    /***
     * 二级后是否超过了6条数据
     * @param popData
     * @param hasChildren
     * @param limit
     * @return
     */
    private boolean exceedsItemCount(SecondaryMenuData popData, boolean hasChildren, int limit) {
        // This is true when there are more than limit groups, or, with children shown, when any group
        // has more than limit children. With limit = 6, for example, 4 groups with one of 8 children
        // returns true.
        if(popData.getItems()!=null&&(popData.getItems().size()>limit)){
            return true;
        }
        if (popData.getItems() != null && hasChildren) {
            // max starts at the group count, which the check above has left at or below limit, and
            // grows to the largest child count seen.
            int max = popData.getItems().size();
            for (SecondaryMenuData.SecondaryMenuItem subItem : popData.getItems()) {
                int childMax = 0;
                if(subItem!=null&&subItem.getChildren()!=null){
                    for (SecondaryMenuData.SecondaryMenuItem subSubItem : subItem.getChildren()) {
                        if (subSubItem.getChildren() != null) {
                            childMax = Math.max(max, subSubItem.getChildren().size());
                            if (childMax > limit) {
                                return true;
                            }
                        }
                    }
                }
                max = Math.max(max, subItem.getChildren() != null ? subItem.getChildren().size() : 0);
                if (max > limit) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDismiss() {
        // Runs on every popup close, clearing the highlighted title.
        clearHighlights();
    }

    public List<FilterItem> getSelectedItems() {
        List<FilterItem> result = new ArrayList<>();
        int i = 0;
        for (FilterData data : filterDataCopy) {
            // Only tabs with a stored or pre-selected choice contribute, in tab order. Each
            // contributes its child when the group has children, otherwise the group, and the
            // tab's key is written onto that shared object.
            if (hasSelection.get(i)) {
                FilterItem topItem = data.getList().get(selectedGroupIndexes.get(i));
                FilterItem item = !CollectionUtils.isEmpty(topItem.getList())
                        ? topItem.getList().get(selectedChildIndexes.get(i))
                        : topItem;
                item.setKey(data.getKey());
                result.add(item);
            }
            i++;
        }
        return result;
    }

    private void updateTitleAt(int i) {
        updateTitleText(i, false);
    }

    private void updateTitleText(int i, boolean cascade) {
        // An unselected tab shows the FilterData title; a selected one shows the child title when
        // its group has children, otherwise the group title.
        if (!hasSelection.get(i)) {
            titleViews.get(i).setText(filterDataCopy.get(i).getTitle());
        } else {
            FilterItem topItem = filterDataCopy.get(i).getList().get(selectedGroupIndexes.get(i));
            if (!CollectionUtils.isEmpty(topItem.getList())) {
                FilterItem subItem = topItem.getList().get(selectedChildIndexes.get(i));
                titleViews.get(i).setText(subItem.getTitle());
            } else {
                titleViews.get(i).setText(topItem.getTitle());
            }
        }
    }



    public List<FilterData> getFilterData() {
        // Returns the live list itself, so a caller's changes reach the view's own state.
        return filterData;
    }

    /**
     * 筛选项改变回调
     *
     * @param listener
     */
    public void setOnFilterChangeListener(OnFilterSelectListener listener) {
        // Receives menu moves before they are confirmed, always with a null child item.
        changeListener = listener;
    }

}
