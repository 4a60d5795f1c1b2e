/*
 * Serializable holder for a group's title and numeric id, with plain getters and setters and no
 * validation.
 */
package com.quavivik.hsview.swiperefresh.model;

import java.io.Serializable;

@Deprecated
public class ExpGroupInfoModel implements Serializable {

    private String mGroupTitle;

    private int mGroupId;

    public String getGroupTitle() {
        return mGroupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        mGroupTitle = groupTitle;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        this.mGroupId = groupId;
    }
}
