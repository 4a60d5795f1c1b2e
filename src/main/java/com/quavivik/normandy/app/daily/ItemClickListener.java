/*
 * Callback for a tap on a list row, giving the tapped view, its position and the row's item.
 */
package com.quavivik.normandy.app.daily;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View itemView, int position, T item);
}
