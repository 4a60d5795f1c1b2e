/*
 * One group of a two-level list: its header info, of a chosen ExpGroupInfoModel subtype, plus its
 * child items, exposed through ISubListModel so BaseLevelAdapter can count and fetch children.
 */
package com.quavivik.hsview.swiperefresh.model;

import java.util.List;

@Deprecated
public class
        ExpGroupModel<GroupInfoItem extends ExpGroupInfoModel> implements ISubListModel<IExpBaseItemModel> {
    private GroupInfoItem groupInfo;
    private List<IExpBaseItemModel> subList;

    public GroupInfoItem getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfoItem groupInfo) {
        this.groupInfo = groupInfo;
    }

    @Override
    public List<IExpBaseItemModel> getSubList() {
        return subList;
    }

    @Override
    public void setSubList(List<IExpBaseItemModel> subList) {
        this.subList = subList;
    }
}
