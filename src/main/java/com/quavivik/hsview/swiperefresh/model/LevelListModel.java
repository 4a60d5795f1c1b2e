/*
 * Abstract holder of a top-level list whose items each expose a sub-list.
 */
package com.quavivik.hsview.swiperefresh.model;

import java.util.List;

@Deprecated
public abstract class LevelListModel<LevelItem extends ISubListModel> {
    public abstract List<? extends LevelItem> getLevelList();

    public abstract void setLevelList(List<? extends LevelItem> subList);
}
