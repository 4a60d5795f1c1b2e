package com.quavivik.hsview.loading;

/**
 * 数据加载状态
 */
public enum LoadingStatus {
    /** 加载中 */
    STATUS_LOADING,
    /** 加载失败, 点击重试 */
    STATUS_ERROR,
    /** 没有数据 */
    STATUS_NO_DATA,
    /** 加载成功, 状态视图隐藏 */
    STATUS_SUCCESS,
    /** 未开始加载, 状态视图隐藏 */
    STATUS_IDLE
}
