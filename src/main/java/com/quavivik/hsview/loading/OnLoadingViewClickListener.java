/*
 * Implemented by callers of LoadingView.setOnLoadingViewClickListener.
 */
package com.quavivik.hsview.loading;

/**
 * 点击状态视图(失败/无数据)时回调, 参数为点击时的状态
 */
public interface OnLoadingViewClickListener {
    void onLoadingViewClicked(LoadingStatus status);
}
