/*
 * Plain holder for a two-level menu: a list of top items, each of which may carry child items of
 * the same type. Lists may be null; SecondaryMenuView treats a null list as empty.
 */
package com.quavivik.hsview.secondmenu;

import java.util.List;

/**
 * 二级菜单的数据: 一级项列表, 每个一级项可带二级项
 */
public class SecondaryMenuData {

    private List<SecondaryMenuItem> items;

    public List<SecondaryMenuItem> getItems() {
        return items;
    }

    public void setItems(List<SecondaryMenuItem> items) {
        this.items = items;
    }

    /**
     * One menu entry; its children list uses the same class, and SecondaryMenuView reads only the
     * first level below a group.
     */
    public static class SecondaryMenuItem {
        private String id;
        private String title;
        private List<SecondaryMenuItem> children;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<SecondaryMenuItem> getChildren() {
            return children;
        }

        public void setChildren(List<SecondaryMenuItem> children) {
            this.children = children;
        }
    }
}
