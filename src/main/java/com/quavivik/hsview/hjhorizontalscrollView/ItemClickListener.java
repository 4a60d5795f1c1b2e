/*
 * Receives the clicked item together with the view that showed it.
 */
package com.quavivik.hsview.hjhorizontalscrollView;

import android.view.View;

public interface ItemClickListener<T> {

    void onItemClick(T t, View itemView);
}
