/*
 * Tap callback for a content row; position counts items only, without headers.
 */
package com.quavivik.hsrecycleview.adapter;

import android.view.View;

/**
 * RecyclerView内容项的点击回调
 */
public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T item);
}
