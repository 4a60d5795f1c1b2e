/*
 * Contract for an item that owns a readable, replaceable list of sub-items.
 */
package com.quavivik.hsview.swiperefresh.model;

import java.util.List;

@Deprecated
public interface ISubListModel<SubItem> {
    List<SubItem> getSubList();

    void setSubList(List<SubItem> subList);
}
