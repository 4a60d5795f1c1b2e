package com.quavivik.league.utils.pagecontrol;

/**
 * 分页控制器链表Node节点
 */
@Deprecated
public class PageNode<T extends IPageControlItem> {

    /**
     * Node平凡数据类
     */
    public T item;

    /**
     * 前一个Node
     */
    public PageNode previous;

    /**
     * 后一个Node
     */
    public PageNode next;

    /***
     * 是否已经触及最前
     */
    public boolean reachedFirst;
    /***
     * 是否已经触及最后
     */
    public boolean reachedLast;
}
